/*
 * Modal, fixed-size dialog that hosts the currency wizard's MainScreen. It implements IClose so
 * the screen's buttons can close it. All setup happens in the constructor, which ends with
 * setVisible(true).
 */
package ru.selvotro.grossbuch.client.gui.wizards.gbcurrency;

import javax.swing.JDialog;
import javax.swing.JFrame;

import ru.selvotro.grossbuch.client.gui.wizards.IClose;
import ru.selvotro.grossbuch.client.gui.wizards.gbcurrency.models.GBCurrencyAddModel;
import ru.selvotro.grossbuch.client.gui.wizards.util.Helper;

/**
 * Grossbuch currency wizard dialog realization.
 * 
 *
 */
public class GBCurrencyWizardDialog extends JDialog implements IClose {

    private static final long serialVersionUID = 1L;

    /**
     * 
     * @param frame
     *            - owner JFrame instance.
     * @param model
     *            - Model instance.
     */
    public GBCurrencyWizardDialog(final JFrame frame, final GBCurrencyAddModel model) {
        super(frame);
        
        setResizable(false);
        MainScreen screen = new MainScreen(model, this);
        getContentPane().add(screen);
        setModal(true);
        pack();
        
        Helper.locateOnScreenCenter(this);
        // Because the dialog is modal, this call blocks until the dialog is hidden, so the
        // constructor returns only after the wizard closes.
        setVisible(true);       
    }

    /**
     * closing method.
     */
    public void appClose() {
        // Hides the dialog first, then disposes it to release native resources. appHide only hides
        // it, so the dialog could be shown again.
        setVisible(false);
        dispose();
        
    }

    /**
     * disposing method.
     */
    public void appDispose() {
        dispose();
        
    }

    /**
     * hiding method.
     */
    public void appHide() {
        setVisible(false);
        
    }

}
