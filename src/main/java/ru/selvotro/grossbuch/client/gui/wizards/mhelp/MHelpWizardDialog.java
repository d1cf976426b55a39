/*
 * Modal dialog that hosts the mobile help wizard's MainScreen and acts as its IClose. The
 * constructor shows the dialog, so it returns only after the dialog is hidden.
 */
package ru.selvotro.grossbuch.client.gui.wizards.mhelp;

import javax.swing.JDialog;
import javax.swing.JFrame;

import ru.selvotro.grossbuch.client.gui.wizards.IClose;
import ru.selvotro.grossbuch.client.gui.wizards.util.Helper;

/**
 * dialog class for mobile help wizard
 * 
 */
public class MHelpWizardDialog extends JDialog implements IClose {
    private static final long serialVersionUID = 1L;

    /**
     * Constructs MHelpWizardDialog with modal options
     * 
     */
    public MHelpWizardDialog(JFrame parent) {
        super(parent);
        setResizable(false);
        MainScreen main = new MainScreen(this);
        getContentPane().add(main);
        // Modality must be set before setVisible(true). With it, setVisible blocks the constructor
        // until appClose or appHide hides the dialog.
        setModal(true);
        // The size is packed from the content before centring, so the centring uses the final
        // dimensions.
        pack();
        Helper.locateOnScreenCenter(this);
        setVisible(true);
    }

    public void appClose() {
        setVisible(false);
        dispose();
    }

    public void appDispose() {
        dispose();
    }

    public void appHide() {
        setVisible(false);
    }

}
