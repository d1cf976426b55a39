/*
 * Lays out the mobile help wizard's header, body and button bar in one column. The close callback
 * is passed through to ButtonsPanel.
 */
package ru.selvotro.grossbuch.client.gui.wizards.mhelp;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import ru.selvotro.grossbuch.client.gui.wizards.IClose;

/**
 * Main screen of MHelp wizard
 * 
 */
public class MainScreen extends JPanel {
	private static final long serialVersionUID = 1L;
	private JPanel holder;

	public MainScreen(IClose cls) {
		super();
		// Must run before the layout is filled, because holder is added below.
		initComponents();
		// Row 2 holds the header, row 4 holds the body and is the only row that grows, and row 6
		// holds the buttons. The remaining rows are 2 DLU spacers.
		FormLayout layout = new FormLayout(
				"FILL:4DLU:NONE,FILL:290DLU:GROW,FILL:4DLU:NONE",
				"CENTER:2DLU:NONE,FILL:P:NONE,CENTER:2DLU:NONE,FILL:P:GROW,CENTER:2DLU:NONE,CENTER:PREF:NONE,CENTER:2DLU:NONE");
		CellConstraints cc = new CellConstraints();
		setLayout(layout);
		add(new WizardHeader(), new CellConstraints(2, 2, 1, 1,
				CellConstraints.FILL, CellConstraints.FILL));
		add(holder, cc.xy(2, 4));
		add(new ButtonsPanel(cls), cc.xy(2, 6));
	}

	private void initComponents() {
		holder = new JPanel();
		holder.setLayout(new BorderLayout());
		holder.add(new FormMHelp());
	}
}
