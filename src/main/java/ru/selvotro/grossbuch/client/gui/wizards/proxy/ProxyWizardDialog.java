/*
 * Shows the proxy wizard in a modal, non-resizable dialog around MainScreen. The constructor
 * packs, centres and shows the dialog, so being modal it blocks until the dialog closes. appClose
 * hides and disposes, appDispose only disposes, and appHide only hides.
 */
package ru.selvotro.grossbuch.client.gui.wizards.proxy;

import javax.swing.JDialog;
import javax.swing.JFrame;

import ru.selvotro.grossbuch.client.gui.wizards.IClose;
import ru.selvotro.grossbuch.client.gui.wizards.proxy.models.MainProxyModel;
import ru.selvotro.grossbuch.client.gui.wizards.util.Helper;

public class ProxyWizardDialog extends JDialog implements IClose{
	private static final long serialVersionUID = 1L;
	public ProxyWizardDialog(JFrame owner,MainProxyModel mo) {
		super(owner);
		this.setResizable(false);
		MainScreen mScreen=new MainScreen(mo,this);
		this.getContentPane().add(mScreen);
		this.setModal(true);
		this.pack();
		Helper.locateOnScreenCenter(this);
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
