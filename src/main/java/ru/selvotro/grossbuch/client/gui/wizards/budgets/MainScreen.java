/*
 * Stacks the wizard's three parts from top to bottom: a header, the budget form inside a holder
 * panel, and the Finish/Cancel bar. All three receive the same BudgetCreationModel, so the button
 * bar validates the values the form writes. The dialog is handed on to the button bar, which
 * closes it.
 */
package ru.selvotro.grossbuch.client.gui.wizards.budgets;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import ru.selvotro.grossbuch.client.gui.wizards.IClose;
import ru.selvotro.grossbuch.client.gui.wizards.budgets.models.BudgetCreationModel;

public class MainScreen extends JPanel{
		
	private static final long serialVersionUID = 1L;
	private JPanel holder;
	private BudgetCreationModel MoModel;
	private IClose dialog;
	
	public MainScreen(BudgetCreationModel model, IClose dialog){
		this.MoModel = model;
		this.dialog = dialog;
		
		// Must run before the layout code, because the holder is added below.
		this.initComponents();
		
		// A single 700px column that may grow. Row 4 holds the form at 200DLU and takes all extra
		// height, while the header row is at least 80px high.
		FormLayout layout = new FormLayout(
				"FILL:4DLU:NONE,FILL:700PX:GROW(1.0),FILL:4DLU:NONE",
				"CENTER:2DLU:NONE,FILL:MIN(80PX;DEFAULT):NONE,CENTER:2DLU:NONE,FILL:200DLU:GROW(1.0),CENTER:2DLU:NONE,FILL:DEFAULT:NONE,CENTER:2DLU:NONE");
		CellConstraints cc = new CellConstraints();	

		this.setLayout(layout);
		
		// Place header for wizard
		WizardHeader myHead = new WizardHeader(this.MoModel);
		this.add(myHead, new CellConstraints(2, 2, 1, 1, CellConstraints.FILL, CellConstraints.FILL));
		
		// Place holder for main wizard content
		this.add(this.holder, cc.xy(2, 4));
		
		// Place buttons for wizard
		this.add(new ButtonsPanel(this.MoModel, this.dialog), cc.xy(2, 6));
	}
	
	private void initComponents(){
		// Create holder
		this.holder = new JPanel();
		this.holder.setLayout(new BorderLayout());
		this.holder.add(new FormBudget(this.MoModel));
	}
}
