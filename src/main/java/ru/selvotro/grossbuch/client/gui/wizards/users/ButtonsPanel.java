/*
 * Builds the wizard's back/next/finish/cancel bar and keeps the buttons' enabled states in step
 * with the model's current step and its validation. A private presentation model re-runs
 * ButtonsValidator whenever a bean property changes or the bean is replaced. It then calls
 * updateButtons, which chooses enabled flags from the step number (0, 1 or anything else) and
 * whether errors exist. A click is dispatched by matching its action command against the same
 * localized labels, and each branch sets a new step; finish also runs UserCreator on the model.
 */
package ru.selvotro.grossbuch.client.gui.wizards.users;

import com.jgoodies.binding.PresentationModel;
import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.validation.ValidationResult;
import com.jgoodies.validation.ValidationResultModel;
import com.jgoodies.validation.util.DefaultValidationResultModel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

import ru.selvotro.grossbuch.client.gui.wizards.users.models.UserCreationModel;
import ru.selvotro.grossbuch.client.gui.wizards.users.processors.UserCreator;
import ru.selvotro.grossbuch.client.gui.wizards.users.validators.ButtonsValidator;
import ru.selvotro.grossbuch.client.gui.wizards.util.Helper;

public class ButtonsPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	private UserCreationModel model;

	private Action next;
	private Action back;
	private Action finish;
	private Action cancel;

	public ButtonsPanel(UserCreationModel model) {
		this.model = model;
		setLayout(new BorderLayout());
		setBorder(BorderFactory.createEtchedBorder());
		// The actions must exist before SimpleButtonModel is built, because its constructor calls
		// updateButtons at once and that dereferences every action. The model object is not
		// stored; it stays reachable through the listeners it registers on the bean.
		initComponents();
		new SimpleButtonModel(this.model);
		// A JButton built from an Action takes the action's name as its text. With no explicit
		// command set, that text becomes the action command that actionPerformed compares.
		JComponent rootPane = ButtonBarFactory.buildWizardBar(new JButton(back), new JButton(next),
				new JButton(finish), new JButton(cancel));
		add(rootPane);
	}

	private void initComponents() {
		next = new WizardButtonAction(Helper.getUsersTextStringByKey("wizard.button.next"));
		back = new WizardButtonAction(Helper.getUsersTextStringByKey("wizard.button.back"));
		finish = new WizardButtonAction(Helper.getUsersTextStringByKey("wizard.button.finish"));
		cancel = new WizardButtonAction(Helper.getUsersTextStringByKey("wizard.button.cancel"));
	}

	public class WizardButtonAction extends AbstractAction {
		private static final long serialVersionUID = 1L;

		public WizardButtonAction(String label) {
			super(label);
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		public void actionPerformed(ActionEvent e) {
			// Matching ignores case and tests in the order finish, cancel, next, back. If two
			// labels were localized to the same text, the earlier branch would win.
			String command = e.getActionCommand();
			if (command.equalsIgnoreCase(Helper.getUsersTextStringByKey("wizard.button.finish"))) {
				finish();
			} else if (command.equalsIgnoreCase(Helper.getUsersTextStringByKey("wizard.button.cancel"))) {
				cancel();
			} else if (command.equalsIgnoreCase(Helper.getUsersTextStringByKey("wizard.button.next"))) {
				next();
			} else if (command.equalsIgnoreCase(Helper.getUsersTextStringByKey("wizard.button.back"))) {
				back();
			}
		}
	}

	private void next() {
		model.setCurrState(1);
	}

	private void back() {
		model.setCurrState(0);
	}

	private void finish() {

		// The step is set to 2 before UserCreator processes the model.
		model.setCurrState(2);
		new UserCreator(model).process();
	}

	private void cancel() {
		model.setCurrState(2);
	}

	/**
	 * Изменить состояние кнопок.
	 * 
	 * @param hasErrors
	 *            - есть ли ошибки валидации
	 */
	private void updateButtons(boolean hasErrors) {
		// Example: at step 0 with errors, only cancel is enabled. At step 1 without errors, back,
		// finish and cancel are enabled. Any step other than 0 or 1 disables all four, including
		// cancel.
		switch (model.getCurrState()) {
		case 0:
			if (!hasErrors) {
				back.setEnabled(false);
				next.setEnabled(true);
				finish.setEnabled(false);
				cancel.setEnabled(true);
			} else {
				back.setEnabled(false);
				next.setEnabled(false);
				finish.setEnabled(false);
				cancel.setEnabled(true);
			}
			break;
		case 1:
			if (!hasErrors) {
				back.setEnabled(true);
				next.setEnabled(false);
				finish.setEnabled(true);
				cancel.setEnabled(true);
			} else {
				back.setEnabled(true);
				next.setEnabled(false);
				finish.setEnabled(false);
				cancel.setEnabled(true);
			}
			break;
		case 2:
		default:
			back.setEnabled(false);
			next.setEnabled(false);
			finish.setEnabled(false);
			cancel.setEnabled(false);
			break;
		}
	}

	/**
	 * Модель для типовой кнопочной панели.
	 * 
	 * 
	 */
	private class SimpleButtonModel extends PresentationModel<UserCreationModel> {
		private static final long serialVersionUID = 1L;

		private final ValidationResultModel validationResultModel = new DefaultValidationResultModel();

		public SimpleButtonModel(UserCreationModel bean) {
			super(bean);
			initEventHandling();
			// Validates once at construction so the buttons match the initial model state before
			// any edit.
			updateValidationResult();
		}

		/**
		 * @return the ValidationResultModel for the whole form
		 */
		public ValidationResultModel getValidationResultModel() {
			return validationResultModel;
		}

		// Building ***********************************************************

		private void initEventHandling() {
			ValidationUpdateHandler handler = new ValidationUpdateHandler();
			addBeanPropertyChangeListener(handler);
			// Covers a replaced bean, not only property changes on the current one.
			getBeanChannel().addValueChangeListener(handler);
		}

		// Updating Domain and ValidationResult *******************************

		private void updateValidationResult() {
			UserCreationModel model = (UserCreationModel) getBean();
			ButtonsValidator validator = new ButtonsValidator(model);
			ValidationResult result = validator.validate();
			validationResultModel.setResult(result);
			// Calls the enclosing panel's updateButtons; hasErrors ignores warnings.
			updateButtons(getValidationResultModel().hasErrors());
		}

		private final class ValidationUpdateHandler implements PropertyChangeListener {
			public void propertyChange(PropertyChangeEvent evt) {
				updateValidationResult();
			}
		}
	}
}
