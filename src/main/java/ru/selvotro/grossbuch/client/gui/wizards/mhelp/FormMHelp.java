/*
 * Body panel of the mobile help wizard. It stacks a button built from GBMobileAppGetAction above a
 * table of GBs. Below them it adds a scrollable HTML help pane when the environment setting allows
 * it.
 */
package ru.selvotro.grossbuch.client.gui.wizards.mhelp;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import ru.selvotro.grossbuch.client.envs.EnvEngine;
import ru.selvotro.grossbuch.client.gui.wizards.util.Helper;
import ru.selvotro.grossbuch2.gui.buttons.GBMobileAppGetAction;

/**
 * Main working window class for mobile help wizard
 * 
 */
public class FormMHelp extends JPanel {
	private static final long serialVersionUID = 1L;
	private JEditorPane helpPane;
	private JButton gotoWEbSiteBtn;
	private JScrollPane scrollableHelpPane;
	private GBTable grossbuchList;
	/**
	 * Read once, and because it is a field initializer its value is set before the constructor
	 * body runs. It decides both whether the help pane is created and whether it is added.
	 */
	private boolean helpPanel = EnvEngine.getInstance().isHelpInDialogVisible();

	/**
	 * Constructs FormMHelp
	 * 
	 */
	public FormMHelp() {
		super();
		initComponents();
		CellConstraints cc = new CellConstraints();
		// Row 1 holds the button, row 3 the table (60 DLU high) and row 5 the help pane. The other
		// rows are spacers.
		setLayout(new FormLayout("2DLU,FILL:DEFAULT:GROW,2DLU",
				"CENTER:13DLU:NONE,CENTER:6DLU:NONE,CENTER:60DLU:NONE,CENTER:4DLU:NONE,[DEFAULT,100DLU]:GROW,FILL:2DLU:NONE"));
		add(gotoWEbSiteBtn, cc.xy(2, 1, CellConstraints.FILL, CellConstraints.FILL));
		add(grossbuchList.toScrollPane(), cc.xy(2, 3, CellConstraints.FILL, CellConstraints.FILL));
		// When helpPanel is false, scrollableHelpPane stays null and row 5 is left empty.
		if (helpPanel)
			add(scrollableHelpPane, cc.xy(2, 5, CellConstraints.FILL, CellConstraints.FILL));
	}

	private void initComponents() {
		gotoWEbSiteBtn = new JButton(new GBMobileAppGetAction());
		grossbuchList = new GBTable();
		if (helpPanel) {
			// The HTML content is loaded from a classpath resource and shown read-only.
			helpPane = new JEditorPane("text/html", Helper
					.getHTMLStringByPath("/ru/selvotro/grossbuch/client/gui/wizards/mhelp/resources/MHelp_help.res"));
			helpPane.setEditable(false);
			// Moving the caret to 0 keeps the view scrolled to the top of the text.
			helpPane.setCaretPosition(0);
			scrollableHelpPane = new JScrollPane();
			scrollableHelpPane.setViewportView(helpPane);
			scrollableHelpPane
					.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
			scrollableHelpPane
					.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		}
	}
}
