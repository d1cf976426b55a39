/*
 * Hosts the user-creation wizard in a modal, non-resizable dialog: the constructor wraps a
 * MainScreen built on a fresh UserCreationModel, passes itself as the IClose callback, then sizes,
 * centres and shows itself.
 */
package ru.selvotro.grossbuch.client.gui.wizards.users;

import java.awt.Container;

import javax.swing.JDialog;
import javax.swing.JFrame;

import ru.selvotro.grossbuch.client.gui.wizards.IClose;
import ru.selvotro.grossbuch.client.gui.wizards.users.models.UserCreationModel;
import ru.selvotro.grossbuch.client.gui.wizards.util.Helper;

public class UserWizardDialog extends JDialog implements IClose {
	
	public UserWizardDialog( JFrame pancetta){
		super(pancetta);
		
		MainScreen ms = new MainScreen(new UserCreationModel(), this);

		Container container = getContentPane();
		container.add(ms);

		setModal(true);
		setResizable(false);
		pack();

		Helper.locateOnScreenCenter(this);
		
		// The dialog is modal, so this call blocks until the dialog is hidden or disposed, and the
		// constructor returns only after the wizard ends.
		setVisible(true);
	}

	public void appClose() {
		this.setVisible(false);
		this.dispose();
	}

	public void appDispose() {
		this.dispose();
	}

	public void appHide() {
		this.setVisible(false);
	}
	
	private static final long serialVersionUID = 1L;
}
