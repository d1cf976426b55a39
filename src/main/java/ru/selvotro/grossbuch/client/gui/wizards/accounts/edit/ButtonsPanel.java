/*
 * Provides the Finish/Cancel bar for the account edit dialog. SimpleButtonModel watches the shared
 * AccountEditModel, reruns ButtonsValidator on each change and enables Finish only when the result
 * has no errors. Finish sends a single account update through Processor_SimpleActionPlan and then
 * closes the dialog through IClose. Cancel only closes it. With no IClose handle, both buttons
 * leave the window open.
 */
package ru.selvotro.grossbuch.client.gui.wizards.accounts.edit;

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
import javax.swing.JPanel;

import ru.selvotro.grossbuch.client.bottompart.database.actions.AbstractSingleAction;
import ru.selvotro.grossbuch.client.bottompart.database.actions.ActionFactory;
import ru.selvotro.grossbuch.client.bottompart.database.actions.SingleAction;
import ru.selvotro.grossbuch.client.gui.wizards.IClose;
import ru.selvotro.grossbuch.client.gui.wizards.accounts.edit.models.AccountEditModel;
import ru.selvotro.grossbuch.client.gui.wizards.accounts.edit.validators.ButtonsValidator;
import ru.selvotro.grossbuch.client.gui.wizards.util.Helper;
import ru.selvotro.grossbuch2.gui.processor.Processor_SimpleActionPlan;

/**
 * 
 * Bottom button bar (Finish|Cancel) containing 
 * all the handling logic.
 *
 */
public class ButtonsPanel extends JPanel{
	private static final long serialVersionUID = 1L;

	private AccountEditModel model;
	private Action finish;
	private Action cancel;
	
	private IClose closer;
	
	public ButtonsPanel(AccountEditModel model,IClose i) {
		// The one-argument constructor leaves closer null, so the handle is set afterwards.
		this(model);
		closer = i;
		setBorder(BorderFactory.createEtchedBorder());
	}
	
	public ButtonsPanel(AccountEditModel model) {
		this.model = model;
		setLayout(new BorderLayout());
		// Must come before SimpleButtonModel: its first validation calls updateButtons, which
		// dereferences finish and cancel.
		initComponents();
        // The model is not kept in a field. It stays active because the listeners it registers on
        // the bean reference it.
        new SimpleButtonModel(this.model);
		
		JPanel buttons = ButtonBarFactory.buildOKCancelBar(new JButton(finish),new JButton(cancel));
		buttons.setBorder(BorderFactory.createEtchedBorder());
		add(buttons);
	}
	
	 /**
	  * Only Finish depends on the validation result. Cancel is enabled in both branches, so the
	  * user can always leave.
	  */
	 private void updateButtons(boolean errors) {
	        if (!errors) {
	        	finish.setEnabled(true);
	        	cancel.setEnabled(true);
	        } else {
	        	finish.setEnabled(false);
	        	cancel.setEnabled(true);
	        }
	    }
	
	private void initComponents() {
		finish = new WizardButtonAction(Helper.getAccountTextStringByKey("wizard.button.finish.edit")); //$NON-NLS-1$
		cancel = new WizardButtonAction(Helper.getGbTextStringByKey("wizard.button.cancel")); //$NON-NLS-1$ 
	}

	/**
	 * Finish - update parameters of account
	 */
	private void finish()
	{	
		AbstractSingleAction a = null;
		// Compares as floats to choose an overload. An old limit of 100.0 with a new one of 100.0
		// sends a name-only update. A new limit of 150.5 sends an update carrying 150.5 as well.
		if(model.getOldLimit().floatValue() == model.getLimit().floatValue())
			a = ActionFactory.getSimpleAccountUpdate(model.getGbUID(), model.getPath(), model.getName());
		else
			a = ActionFactory.getSimpleAccountUpdate(model.getGbUID(), model.getPath(), model.getName(),model.getLimit().floatValue());
		// The update runs synchronously through a one-element action plan before the dialog
		// closes.
		Processor_SimpleActionPlan p = new Processor_SimpleActionPlan(new SingleAction[]{a});
		p.process();
		if (closer != null)
			closer.appClose();
	}
	
	/**
	 * cancel - close dialog
	 */
	private void cancel()
	{
		if (closer != null)
			closer.appClose();
	}

	/**
	 * Listen to button action (Finish|Cancel)
	 */
	public class WizardButtonAction extends AbstractAction
    {
		private static final long serialVersionUID = 1L;

		public WizardButtonAction(String name) {
			super(name);
		}

		public void actionPerformed(ActionEvent ev)
		{
			// The buttons get no explicit action command, so the command is the button text, which
			// is the localized label. It is matched against the same resource keys, ignoring case,
			// and Finish is checked first.
			String command = ev.getActionCommand();
			if (command.equalsIgnoreCase(Helper.getAccountTextStringByKey("wizard.button.finish.edit"))) //$NON-NLS-1$
				finish();
			else
				if (command.equalsIgnoreCase(Helper.getGbTextStringByKey("wizard.button.cancel"))) //$NON-NLS-1$
					cancel();
		}
    }
	
	/**
	 * 
	 * model class to support validation
	 *
	 */
	private class SimpleButtonModel extends PresentationModel<AccountEditModel> {
		private static final long serialVersionUID = 1L;
		
		private final ValidationResultModel validationResultModel = new DefaultValidationResultModel();

        public SimpleButtonModel(AccountEditModel bean) {
            super(bean);
            initEventHandling();
            updateValidationResult();
        }

        public ValidationResultModel getValidationResultModel() {
            return validationResultModel;
        }
        
        private void initEventHandling() {
        	ValidationUpdateHandler handler = new ValidationUpdateHandler();
            addBeanPropertyChangeListener(handler);
            getBeanChannel().addValueChangeListener(handler);
        }
        
        private void updateValidationResult() {
        	AccountEditModel simpleForm = getBean();
            final ButtonsValidator validator = new ButtonsValidator(simpleForm);
            final ValidationResult validate = validator.validate();
            validationResultModel.setResult(validate);
            // Runs after setResult so that hasErrors reflects the validation just performed.
            updateButtons(getValidationResultModel().hasErrors());
        }

        /**
         * Updates the ValidationResult whenever a property of the form model changes.
         */
        private final class ValidationUpdateHandler implements PropertyChangeListener {
            public void propertyChange(PropertyChangeEvent evt) {
                updateValidationResult();
            }
        }
	}
}
