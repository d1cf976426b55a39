/*
 * Stacks the wizard header, the edit form and the button bar in one column. All three share the
 * same AccountEditModel, and only the button bar receives the close handle. Row 4, holding the
 * form, is the only row that grows.
 */
package ru.selvotro.grossbuch.client.gui.wizards.accounts.edit;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import ru.selvotro.grossbuch.client.gui.wizards.IClose;
import ru.selvotro.grossbuch.client.gui.wizards.accounts.edit.models.AccountEditModel;

public class MainScreen extends JPanel{
	
	private static final long serialVersionUID = 1L;
	
	public MainScreen(AccountEditModel model,IClose close) {
		// The model must be assigned before initComponents, because the form built there reads it.
		MoModel = model;
		initComponents();
	
		
		FormLayout layout = new FormLayout(
				"FILL:4DLU:NONE,FILL:255DLU:GROW,FILL:4DLU:NONE", // columns //$NON-NLS-1$
				"CENTER:2DLU:NONE,FILL:P:NONE,CENTER:2DLU:NONE,FILL:P:GROW,CENTER:2DLU:NONE,CENTER:PREF:NONE,CENTER:2DLU:NONE"); // rows //$NON-NLS-1$
		CellConstraints cc = new CellConstraints();
		
		// applying parameters to this JPanel
		setLayout(layout);

		// placing components
		add(new WizardHeader(MoModel),new CellConstraints(2,2,1,1,CellConstraints.FILL, CellConstraints.FILL)); 

		add(holder,cc.xy(2,4));
		
		add(new ButtonsPanel(MoModel,close),cc.xy(2,6));	
	}
	
	public MainScreen(AccountEditModel model) {
		// With a null close handle, Finish and Cancel still run but close nothing.
		this(model,null);
	}
	
	
	private void initComponents()
	{
		holder = new JPanel();
		holder.setLayout(new BorderLayout());
		holder.add(new AccountEditFrom(MoModel));
	}
	
	private JPanel holder;
	private AccountEditModel MoModel;
}
