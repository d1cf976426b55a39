/*
 * Shows the password wizard as a modal, non-resizable dialog owned by the given frame. It
 * implements IClose, so the buttons panel can hide or dispose it.
 */
package ru.selvotro.grossbuch.client.gui.wizards.pw;

import javax.swing.JDialog;
import javax.swing.JFrame;

import ru.selvotro.grossbuch.client.gui.wizards.IClose;
import ru.selvotro.grossbuch.client.gui.wizards.pw.models.MainPwModel;
import ru.selvotro.grossbuch.client.gui.wizards.util.Helper;

public class PwWizardDialog extends JDialog implements IClose 
{
	
	private static final long serialVersionUID = 1L;

	/**
	 * The constructor both builds and shows the dialog; because the dialog is modal, it returns
	 * only after the dialog has been hidden.
	 */
	public PwWizardDialog(JFrame frame, MainPwModel mainModel) 
	{
		super(frame);
		setResizable(false);	
    
    	//формируем основную панель...
		MainScreen main = new MainScreen(mainModel, this);
		
		getContentPane().add(main);
		
		//делаем диалору мадальной...
		setModal(true);
		// Packing before centering gives the dialog its final size, which the centering step uses.
		pack();
		//центрируем...
		Helper.locateOnScreenCenter(this);
		//показываем,
		this.setVisible(true);
	}

	@Override
	public void appClose() {
		// The dialog is hidden first, then dispose releases its window resources.
		setVisible(false);
		dispose();		
	}

	@Override
	public void appDispose() {
		dispose();		
	}

	@Override
	public void appHide() {		
		setVisible(false);
	}
}
