/*
 * Shows version text as read-only HTML above a checkbox bound to EnvEngine's automatic version
 * check flag. The argument is either the HTML to show or the marker NOCHANGES, which loads a
 * bundled help resource instead; every checkbox toggle is written straight to the EnvEngine
 * singleton.
 */
package ru.selvotro.grossbuch.client.gui.wizards.version;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import ru.selvotro.grossbuch.client.envs.EnvEngine;
import ru.selvotro.grossbuch.client.gui.wizards.util.Helper;

public class FormVersion extends JPanel {
	private static final long serialVersionUID = 1L;
	private JEditorPane versionHTMLDescField;
	private JCheckBox checkVersionAutomaticField;
	private String versionData;
	
	public FormVersion(String versionData) {
		super();
		this.versionData = versionData;
		initComponents();
		
        final CellConstraints cc = new CellConstraints();
        final JPanel panel = this;
        // Rows are the 200 DLU editor, a 2 DLU gap, the 13 DLU checkbox and a 4 DLU margin, so
        // cells (2,1) and (2,3) hold the two widgets.
        String lmSpecs = "2DLU,LEFT:300DLU:GROW,2DLU";
        String cmSpecs = "CENTER:200DLU:NONE,CENTER:2DLU:NONE,CENTER:13DLU:NONE,CENTER:4DLU:NONE";
        panel.setLayout(new FormLayout(lmSpecs,cmSpecs));

        panel.add(new JScrollPane(versionHTMLDescField), 
        		cc.xy(2, 1,CellConstraints.FILL, 
	                    CellConstraints.FILL));
        
        panel.add(checkVersionAutomaticField, cc.xy(2, 3,
                     CellConstraints.FILL, CellConstraints.FILL));

	}

	private void initComponents() {
		// versionData must be non-null; the match ignores case, so nochanges also loads the help
		// resource.
		String initData = versionData.equalsIgnoreCase("NOCHANGES")?
				Helper.getHTMLStringByPath(
						"/ru/selvotro/grossbuch/client/gui/wizards/version/res/Version_help.res"):versionData;
		versionHTMLDescField = new JEditorPane("text/html", initData);

		versionHTMLDescField.setEditable(false);
		versionHTMLDescField.setCaretPosition(0);
		
        checkVersionAutomaticField = new JCheckBox();
        checkVersionAutomaticField.setText(
        		Helper.getVersionTextStringByKey(
        				"wizard.field.auto.label"));
        // Set before the listener is attached, so the initial value is not written back to
        // EnvEngine.
        checkVersionAutomaticField.setSelected(
        		EnvEngine.getInstance().isAutoVersionCheck());
        checkVersionAutomaticField.addItemListener(
        		new CheckListener());
	}
	
	class CheckListener implements ItemListener {

		public void itemStateChanged(ItemEvent itemEvent) {
			EnvEngine.getInstance().setAutoVersionCheck(
					((JCheckBox)itemEvent.getSource()).isSelected());
		}
		
	}

}
