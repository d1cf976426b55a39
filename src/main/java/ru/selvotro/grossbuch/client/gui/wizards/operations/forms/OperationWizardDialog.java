/*
 * Modal, fixed-size dialog that holds a MainScreen and gives it close, dispose and hide callbacks
 * through IClose.
 */
package ru.selvotro.grossbuch.client.gui.wizards.operations.forms;

import javax.swing.JDialog;
import javax.swing.JFrame;

import ru.selvotro.grossbuch.client.gui.wizards.IClose;
import ru.selvotro.grossbuch.client.gui.wizards.operations.models.MainOperationModel;
import ru.selvotro.grossbuch.client.gui.wizards.util.Helper;

public class OperationWizardDialog
    extends JDialog  implements IClose{

	private static final long serialVersionUID = 1L;

	public OperationWizardDialog(final JFrame owner, final MainOperationModel MoModel) {
        super(owner);

        setResizable(false);

        // The dialog passes itself as IClose so the wizard's buttons can close it.
        MainScreen main = new MainScreen(MoModel, this);

        getContentPane().add(main);

        setModal(true);

        // pack sets the size first so that centering on the screen uses the final size.
        pack();
        Helper.locateOnScreenCenter(this);

        // Since the dialog is modal, this call returns only after the dialog is hidden.
        setVisible(true);
    }

	public void appClose() {
		setVisible(false);
		dispose();
	}

	public void appDispose() {
		dispose();
	}

	/**
	 * Hides without disposing, so the dialog and its components stay available.
	 */
	public void appHide() {
		setVisible(false);
	}
}
