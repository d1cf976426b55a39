/*
 * Builds the wizard's button bar and the Swing actions behind it. Save runs
 * GlobalTypeProcessor.process, Process runs processPlan, and every button ends by closing the
 * wizard through IClose. The actions array keeps the button order, so forms turn buttons on and
 * off by index through updateActions.
 */
package ru.selvotro.grossbuch.client.gui.wizards.operations.models.form;

import com.jgoodies.forms.factories.ButtonBarFactory;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

import ru.selvotro.grossbuch.client.gui.wizards.IClose;
import ru.selvotro.grossbuch.client.gui.wizards.operations.models.MainOperationModel;
import ru.selvotro.grossbuch.client.gui.wizards.operations.processors.GlobalTypeProcessor;
import ru.selvotro.grossbuch.client.gui.wizards.util.Helper;

/**
 * Кнопки мастера операций: "Сохранить" и "Отмена"; при изменении плана (operType 3) между ними
 * "Провести" - план становится операцией. Формы включают кнопки через updateActions по порядку.
 */
public class ButtonModel {

	private final MainOperationModel model;
	private final IClose cl;
	/**
	 * Same order as the buttons: index 0 is Save, then Process (only when operType is 3), then
	 * Cancel last.
	 */
	private final Action[] actions;
	private final JPanel panel;

	public ButtonModel(MainOperationModel model, IClose cl) {
		this.model = model;
		this.cl = cl;
		Action save = new SaveAction();
		Action cancel = new CancelAction();
		JButton[] buttons;
		if (model.getOperType() == 3) {
			actions = new Action[] {save, new ProcessAction(), cancel};
			buttons = new JButton[] {new JButton(actions[0]), new JButton(actions[1]), new JButton(actions[2])};
		} else {
			actions = new Action[] {save, cancel};
			buttons = new JButton[] {new JButton(actions[0]), new JButton(actions[1])};
		}
		panel = ButtonBarFactory.buildRightAlignedBar(buttons);
		panel.setBorder(BorderFactory.createEtchedBorder());
	}

	public JComponent getButtonPanel() {
		return panel;
	}

	/** флаг i включает или выключает i-ю кнопку */
	public void updateActions(boolean[] actEnAb) {
		// The loop stops at the shorter array. With operType 3, {true, false, true} disables only
		// Process. With two actions a third flag is ignored, and a short array leaves the later
		// buttons as they were.
		for (int i = 0; i < actEnAb.length && i < actions.length; i++)
			actions[i].setEnabled(actEnAb[i]);
	}

	private class SaveAction extends AbstractAction {
		private static final long serialVersionUID = 1L;

		SaveAction() {
			super(Helper.getOperationsTextStringByKey("button.save"));
		}

		public void actionPerformed(ActionEvent e) {
			// The model is processed before appClose, so the wizard closes only after the
			// processor call returns.
			new GlobalTypeProcessor(model).process();
			cl.appClose();
		}
	}

	private class ProcessAction extends AbstractAction {
		private static final long serialVersionUID = 1L;

		ProcessAction() {
			super(Helper.getOperationsTextStringByKey("button.process"));
		}

		public void actionPerformed(ActionEvent e) {
			// Uses processPlan instead of process, and then closes the wizard the same way as
			// Save.
			new GlobalTypeProcessor(model).processPlan();
			cl.appClose();
		}
	}

	private class CancelAction extends AbstractAction {
		private static final long serialVersionUID = 1L;

		CancelAction() {
			super(Helper.getOperationsTextStringByKey("button.cancel"));
		}

		public void actionPerformed(ActionEvent e) {
			// Closes without running any processor on the model.
			cl.appClose();
		}
	}
}
