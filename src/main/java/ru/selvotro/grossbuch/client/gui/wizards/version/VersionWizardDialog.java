/*
 * Non-resizable modal dialog that hosts MainScreen and acts as its IClose, so the close button
 * hides and disposes it.
 */
package ru.selvotro.grossbuch.client.gui.wizards.version;

import javax.swing.JDialog;
import javax.swing.JFrame;

import ru.selvotro.grossbuch.client.gui.wizards.IClose;
import ru.selvotro.grossbuch.client.gui.wizards.util.Helper;

public class VersionWizardDialog extends JDialog implements IClose {
	
	private static final long serialVersionUID = 1L;

	public VersionWizardDialog(JFrame parent,String versionData) {
		super(parent);
		this.setResizable(false);
		MainScreen screen = new MainScreen(this,versionData);
		this.getContentPane().add(screen);
		this.setModal(true);
		this.pack();
		Helper.locateOnScreenCenter(this);
		// The dialog is modal, so this call blocks and the constructor returns only after the
		// dialog is hidden.
		this.setVisible(true);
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

}
