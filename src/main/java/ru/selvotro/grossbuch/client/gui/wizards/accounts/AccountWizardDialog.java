/*
 * Shows the account wizard panel in a modal, non-resizable dialog centred on the screen, and gives
 * the panel three IClose callbacks to close, dispose or hide that dialog.
 */
package ru.selvotro.grossbuch.client.gui.wizards.accounts;

import javax.swing.JDialog;
import javax.swing.JFrame;

import ru.selvotro.grossbuch.client.gui.wizards.IClose;
import ru.selvotro.grossbuch.client.gui.wizards.util.Helper;

public class AccountWizardDialog extends JDialog implements IClose {

    private static final long serialVersionUID = 1L;

    public AccountWizardDialog(JFrame owner) {
        super(owner);
        
        MainScreen mScreen = new MainScreen();
        mScreen.setCOp(this);
        
        getContentPane().add(mScreen);
        
        this.setModal(true);
        this.setResizable(false);
        this.pack();
        Helper.locateOnScreenCenter(this);
        // Being modal, this call blocks until appClose or appHide hides the dialog.
        this.setVisible(true);
        
    }
    
    public void appClose(){
        setVisible(false);
        dispose();
    }
    
    public void appDispose(){
        dispose();
    }
    
    public void appHide(){
        setVisible(false);
    }

}
