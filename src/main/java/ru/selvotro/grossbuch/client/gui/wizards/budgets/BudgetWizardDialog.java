/*
 * Hosts the budget wizard in a fixed-size modal window centred over its owner, and implements
 * IClose so the wizard's buttons can hide or dispose it. The constructor builds the content and
 * then shows it.
 */
package ru.selvotro.grossbuch.client.gui.wizards.budgets;

import javax.swing.JDialog;
import javax.swing.JFrame;

import ru.selvotro.grossbuch.client.gui.wizards.IClose;
import ru.selvotro.grossbuch.client.gui.wizards.budgets.models.BudgetCreationModel;
import ru.selvotro.grossbuch.client.gui.wizards.util.Helper;
import ru.selvotro.grossbuch2.gui.bodys.budget.BudgetSaveModelWrapper;

public class BudgetWizardDialog extends JDialog implements IClose{

	private static final long serialVersionUID = 1L;
	
	public BudgetWizardDialog(JFrame owner, BudgetSaveModelWrapper wrapper){
		this(owner, new BudgetCreationModel(wrapper, 0f));
	}
	
	public BudgetWizardDialog(JFrame owner, BudgetCreationModel edModel){
		super(owner);
		
		this.setResizable(false);
		this.setModal(true);
		
		this.setSize(775, 500);
		
		Helper.locateOnScreenCenter(this);
		
		MainScreen myScreen = new MainScreen(edModel, this);
		this.getContentPane().add(myScreen);
		// On a modal dialog, setVisible(true) blocks here until appClose or appHide hides the
		// window, so the constructor returns only after the wizard closes; all content must be
		// added before this call.
		this.setVisible(true);
	}

	@Override
	public void appClose() {
		this.setVisible(false);
		this.dispose();
	}

	@Override
	public void appDispose() {
		this.dispose();
	}
	
	@Override
	public void appHide() {
		this.setVisible(false);
	}
}
