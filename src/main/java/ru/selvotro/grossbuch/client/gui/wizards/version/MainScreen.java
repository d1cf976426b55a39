/*
 * Stacks the version dialog's content vertically: WizardHeader, a holder panel containing
 * FormVersion built from versionData, and a ButtonsPanel that reports closing to the given IClose.
 */
package ru.selvotro.grossbuch.client.gui.wizards.version;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import ru.selvotro.grossbuch.client.gui.wizards.IClose;

public class MainScreen extends JPanel {
	
	private static final long serialVersionUID = 1L;
	private JPanel holder;
	private String versionData; 
	
	public MainScreen(IClose close,String versionData) {
		this.versionData = versionData;
		initComponents();
		
	// Only the middle column and row 4 grow, so extra space goes to the version form; rows 2, 4
	// and 6 hold the three parts, separated by 2 DLU gaps.
	FormLayout layout = new FormLayout("FILL:4DLU:NONE,FILL:310DLU:GROW,FILL:4DLU:NONE", 
			"CENTER:2DLU:NONE,FILL:P:NONE,CENTER:2DLU:NONE,FILL:P:GROW,CENTER:2DLU:NONE,CENTER:PREF:NONE,CENTER:2DLU:NONE");
		CellConstraints cc = new CellConstraints();
		this.setLayout(layout);
		
		this.add(new WizardHeader(), 
				new CellConstraints(2,2,1,1,CellConstraints.FILL,CellConstraints.FILL));
		this.add(holder, cc.xy(2, 4));
		this.add(new ButtonsPanel(close), cc.xy(2, 6));
	}

	private void initComponents() {
		this.holder = new JPanel();
		this.holder.setLayout(new BorderLayout());
		holder.add(new FormVersion(versionData));
	}

}
