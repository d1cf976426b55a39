/*
 * Stacks the category wizard's header, the form panel and the button bar in one column. All three
 * share the same CategoryCreationModel, and the IClose handle goes to the buttons so they can
 * close the dialog.
 */
package ru.selvotro.grossbuch.client.gui.wizards.categories;

import com.jgoodies.binding.PresentationModel;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import ru.selvotro.grossbuch.client.gui.wizards.IClose;
import ru.selvotro.grossbuch.client.gui.wizards.categories.models.CategoryCreationModel;

public class MainScreen extends JPanel {
			
	private static final long serialVersionUID = 1L;
	private CategoryCreationModel MoModel;
	private JPanel holder;

	public MainScreen(CategoryCreationModel gb, IClose cls) {
		MoModel = gb;
		initComponents();
		// Row 2 holds the header at its preferred size, row 4 holds the growing form and row 6
		// holds the button bar, with 2 DLU gaps between them.
		FormLayout layout = new FormLayout("FILL:4DLU:NONE,FILL:240DLU:GROW,FILL:4DLU:NONE",
				"CENTER:2DLU:NONE,FILL:P:NONE,CENTER:2DLU:NONE,FILL:P:GROW,CENTER:2DLU:NONE,CENTER:PREF:NONE,CENTER:2DLU:NONE");
		CellConstraints cc = new CellConstraints();
		setLayout(layout);
		
		add(new WizardHeader(MoModel), new CellConstraints(2,2,1,1,CellConstraints.FILL,CellConstraints.FILL));
		add(holder, cc.xy(2,4));
		add(new ButtonsPanel(MoModel, cls), cc.xy(2,6));
	}
	
	private void initComponents() {
		new PresentationModel(MoModel);
		holder = new JPanel();	
		holder.setLayout(new BorderLayout());
		// The form is placed inside a BorderLayout holder, so it fills the growing middle row.
		holder.add(new FormSimpleCategory(MoModel));
	}
}
