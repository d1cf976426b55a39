/*
 * Bottom bar of the mobile help wizard, holding a single close button. Pressing it calls appClose
 * on the IClose owner passed to the constructor.
 */
package ru.selvotro.grossbuch.client.gui.wizards.mhelp;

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

/**
 * Buttons panel for mobile help wizard
 * 
 */
public class ButtonsPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	private Action cancel;
	private JPanel buttonPan;
	/**
	 * The owning window, which closes when cancel is chosen.
	 */
	private IClose cls;

	/**
	 * Constructs panel
	 * 
	 */
	public ButtonsPanel(IClose cls) {
		super();
		this.cls = cls;
		setLayout(new BorderLayout());
		// Must run before the bar is built, because the button is created from the cancel action.
		initComponents();
		buttonPan = ButtonBarFactory.buildCloseBar(new JButton(cancel));
		buttonPan.setBorder(BorderFactory.createEtchedBorder());
		add(buttonPan);
	}

	private void initComponents() {
		cancel = new WizardButtonAction(Helper.getMHelpTextStringByKey("wizard.button.cancel"));
	}

	private void cancel() {
		cls.appClose();
	}

	/**
	 * Action class for panel's buttons
	 * 
	 */
	public class WizardButtonAction extends AbstractAction {
		private static final long serialVersionUID = 1L;

		/**
		 * Constructs WizardButtonAction
		 * 
		 */
		public WizardButtonAction(String caption) {
			super(caption);
		}

		/**
		 * Swing's button action command defaults to its text, which is taken from the action name.
		 * So the command equals the localized cancel caption, compared here without regard to
		 * case.
		 */
		public void actionPerformed(ActionEvent pE) {
			if (pE.getActionCommand().equalsIgnoreCase(
					Helper.getMHelpTextStringByKey("wizard.button.cancel"))) {
				cancel();
			}
		}
	}
}
