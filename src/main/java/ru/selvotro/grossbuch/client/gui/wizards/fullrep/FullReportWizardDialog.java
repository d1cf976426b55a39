/*
 * Hosts the whole full-report wizard in a modal, non-resizable dialog, and serves as the IClose
 * target its buttons call to close it. Because the dialog is modal, the constructor blocks at
 * setVisible(true) and returns only after the wizard has been closed.
 */
package ru.selvotro.grossbuch.client.gui.wizards.fullrep;

import javax.swing.JDialog;
import javax.swing.JFrame;

import ru.selvotro.grossbuch.client.gui.wizards.IClose;
import ru.selvotro.grossbuch.client.gui.wizards.fullrep.models.MainFullReportModel;
import ru.selvotro.grossbuch.client.gui.wizards.util.Helper;

/**
 * Class for main window wrapping all stuff.
 */
public class FullReportWizardDialog extends JDialog implements IClose {
    /**
     * UID.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Constructor.
     * 
     * @param owner
     *            Owner of the dialog.
     * 
     * @param model
     *            Model
     */
    public FullReportWizardDialog(final JFrame owner, final MainFullReportModel model) {
        super(owner);
        setResizable(false);

        // Passes itself as the IClose callback, so the finish and cancel buttons close this
        // dialog.
        MainScreen screen = new MainScreen(model, this);

        getContentPane().add(screen);
        
        setModal(true);
        
        // Packing first gives the dialog its final size, which centering needs.
        pack();
        Helper.locateOnScreenCenter(this);
        
        setVisible(true);
    }

    /** {@inheritDoc} */
    public void appClose() {
        // Hides the dialog, ending the modal wait in the constructor, then releases its native
        // resources.
        setVisible(false);
        dispose();
    }

    /** {@inheritDoc} */
    public void appDispose() {
        dispose();
    }

    /** {@inheritDoc} */
    public void appHide() {
        setVisible(false);
    }
}
