/*
 * Shows a modal, fixed-size dialog that holds a MainScreen built for the given model. The dialog
 * passes itself as the IClose handle, so the button bar can close it.
 */
package ru.selvotro.grossbuch.client.gui.wizards.accounts.edit;

import javax.swing.JDialog;
import javax.swing.JFrame;

import ru.selvotro.grossbuch.client.gui.wizards.IClose;
import ru.selvotro.grossbuch.client.gui.wizards.accounts.edit.models.AccountEditModel;
import ru.selvotro.grossbuch.client.gui.wizards.util.Helper;

/**
 * 
 * Dialog for editing an account
 *
 */
public class AccountEditWizardDialog extends JDialog implements IClose{
	private static final long serialVersionUID = 1L;

	public AccountEditWizardDialog(JFrame parent,AccountEditModel model) 
	{
		super(parent);
		
		MainScreen Mo = new MainScreen(model,this);
	    this.getContentPane().add(Mo);
		
		this.setModal(true);
		this.setResizable(false);
		
		// Packing first gives the dialog its size, which centering needs.
		pack();
		Helper.locateOnScreenCenter(this);
		// For a modal dialog this call blocks, so the constructor returns only after the dialog is
		// hidden or disposed.
		setVisible(true);
	}

	public void appClose()
	{
	    setVisible(false);
		dispose();	
	}
	
	public void appDispose()
	{
		dispose();	
	}
	
	public void appHide()
	{
		// Hides without disposing, so the same dialog can be shown again.
		setVisible(false);	
	}

}
