/*
 * Builds the bottom bar of the version dialog: one close button in a JGoodies OK bar with an
 * etched border, whose click calls appClose on the IClose passed in.
 */
package ru.selvotro.grossbuch.client.gui.wizards.version;

import com.jgoodies.forms.factories.ButtonBarFactory;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;

import ru.selvotro.grossbuch.client.gui.wizards.IClose;
import ru.selvotro.grossbuch.client.gui.wizards.util.Helper;

public class ButtonsPanel extends JPanel  {

	private static final long serialVersionUID = 1L;
	private Action finish;
	private IClose cls;
	private JPanel buttonPan;

	public ButtonsPanel(IClose cls) {
		super();
		this.cls = cls;
		setLayout(new BorderLayout());
		// Must run before buildOKBar, otherwise finish is still null and the button gets no text
		// or action.
		initComponents();
		buttonPan = ButtonBarFactory.buildOKBar(new JButton(finish));
		buttonPan.setBorder(BorderFactory.createEtchedBorder());
		add(buttonPan);
	}

	private void initComponents() {
		finish = 
			new WizardButtonAction(
					Helper.getVersionTextStringByKey("wizard.button.close"));
	}

	private void finish() {
		cls.appClose();
	}

	public class WizardButtonAction extends AbstractAction {

		private static final long serialVersionUID = 1L;

		public WizardButtonAction(String name) {
			super(name);
		}

		public void actionPerformed(ActionEvent e) {
			// The button's action command defaults to its text, the localized close label, so this
			// matches clicks on this button.
			if(e.getActionCommand().equalsIgnoreCase(
					Helper.getVersionTextStringByKey("wizard.button.close"))) {
				finish();
			}
		}
	}
}
