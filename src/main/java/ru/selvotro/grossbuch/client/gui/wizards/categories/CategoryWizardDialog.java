/*
 * Hosts the category wizard in a modal, fixed-size dialog centered on screen, with MainScreen as
 * its only content. It acts as the IClose target that the wizard buttons call to hide and dispose
 * it.
 */
package ru.selvotro.grossbuch.client.gui.wizards.categories;

import javax.swing.JDialog;
import javax.swing.JFrame;

import ru.selvotro.grossbuch.client.gui.wizards.IClose;
import ru.selvotro.grossbuch.client.gui.wizards.categories.models.CategoryCreationModel;
import ru.selvotro.grossbuch.client.gui.wizards.util.Helper;

public class CategoryWizardDialog extends JDialog implements IClose {
	
	private static final long serialVersionUID = 1L;

	
	public CategoryWizardDialog(JFrame parent, CategoryCreationModel model) {
		super(parent);
		MainScreen ms = new MainScreen(model, this);
		getContentPane().add(ms);
		setModal(true);
		setResizable(false);
		pack();
		Helper.locateOnScreenCenter(this);
		// On a modal dialog this call blocks, so the constructor returns only after the dialog has
		// been hidden.
		setVisible(true);
	}

	
	public void appClose() {
		// Hiding before dispose releases the modal block in the constructor and then frees the
		// window's resources.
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
