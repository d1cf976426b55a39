/*
 * Builds the OK/Cancel bar of the gross-book wizard and runs the chosen book operation when the
 * user finishes. Both buttons share one action class that dispatches on the button text. Finish
 * picks a command by the model's type id and then closes the wizard through the IClose callback. A
 * presentation model wrapping the same MainGbModel revalidates on bean changes and enables Finish
 * only while ButtonsValidator reports no errors; Cancel stays enabled.
 */
package ru.selvotro.grossbuch.client.gui.wizards.gbs;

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

import ru.selvotro.grossbuch.client.gui.wizards.IClose;
import ru.selvotro.grossbuch.client.gui.wizards.gbs.models.MainGbModel;
import ru.selvotro.grossbuch.client.gui.wizards.gbs.validators.ButtonsValidator;
import ru.selvotro.grossbuch.client.gui.wizards.util.Helper;
import ru.selvotro.grossbuch2.gui.processor.CommandAddGB;
import ru.selvotro.grossbuch2.gui.processor.CommandCleanGB;
import ru.selvotro.grossbuch2.gui.processor.CommandCloneGB;
import ru.selvotro.grossbuch2.gui.processor.CommandCreateNewGB;
import ru.selvotro.grossbuch2.gui.processor.CommandImportGB;

public class ButtonsPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	
	private MainGbModel model;

	private Action finish;
	private Action cancel;
	
	private IClose cls;

	public ButtonsPanel(MainGbModel mod, IClose cl) {

		cls = cl;
		model = mod;

		setLayout(new BorderLayout());		

		// The actions must exist before the presentation model is created, because its constructor
		// validates at once and calls updateButtons on them.
		initComponents();
		
		// The instance is not stored; its constructor registers the revalidation listeners and
		// sets the initial Finish state.
		new SimpleButtonModel(model);
		JPanel buttonBar = ButtonBarFactory.buildOKCancelBar(
				new JButton(finish),
				new JButton(cancel));
		buttonBar.setBorder(BorderFactory.createEtchedBorder());
		
    	add(buttonBar);

	}

	private void initComponents() {
		finish = new WizardButtonAction(model.getType().getFinishName());
		cancel = new WizardButtonAction(Helper.getGbTextStringByKey("wizard.button.cancel"));
	}

	private void finish() {

		// Type ids without a case here, for example 2, 3, 5 or 6, run no command, yet the wizard
		// still closes.
		final int toState = model.getType().getId();

		switch(toState) {
			case 0:
				new CommandCreateNewGB(model.getName(), model.getPassword(), model.getCurrencyList()).createGB();
				break;
			case 1:
				new CommandAddGB(model.getName(), model.getPassword(), model.getRegID()).addGB();
				break;
			case 4:
				new CommandCleanGB(model.getGb().getGuid(), model.getGbStartDate(), model.getGbEndDate()).cleanGB();
				break;
			case 7:
				new CommandCloneGB(model.getGb().getGuid(), model.getName(),
						model.getPassword(), "", model.getCloneType()).cloneGB();
				break;
			case 8:
				new CommandImportGB(model.getGb().getGuid(), model.getOldPassword(), model.getName(), model.getDtaHolder()).importGB();
				break;
		}

		cls.appClose();
	}

	private void cancel() {
		cls.appClose();
	}


	/**
	 * Cancel is enabled in both branches, so only Finish depends on the validation outcome.
	 */
	private void updateButtons(boolean hasErrors) {
		if (!hasErrors) {
			finish.setEnabled(true);
			cancel.setEnabled(true);
		} else {
			finish.setEnabled(false);
			cancel.setEnabled(true);
	   }
	}
	
    public class WizardButtonAction extends AbstractAction {

		private static final long serialVersionUID = 1L;

		public WizardButtonAction(String name) {
			super(name);
		}

		public void actionPerformed(ActionEvent e) {
			
			// For a button built from an Action, the action command defaults to the action name,
			// which is the button label, so dispatch depends on the labels staying distinct; if
			// the finish name matched the cancel text, finish would win.
			String ac = e.getActionCommand();

			if (ac.equalsIgnoreCase(model.getType().getFinishName())) {
				finish();
			} else if (ac.equalsIgnoreCase(Helper.getGbTextStringByKey("wizard.button.cancel"))) {
				cancel();
			}

		}
 
    }

    
    /**
     * Wraps the wizard model only to rerun ButtonsValidator and refresh the button states.
     */
    private class SimpleButtonModel extends PresentationModel<MainGbModel> {

		private static final long serialVersionUID = 1L;
		private final ValidationResultModel validationResultModel =
            new DefaultValidationResultModel();

        public SimpleButtonModel(MainGbModel bean) {
            super(bean);
            initEventHandling();
            updateValidationResult();
        }

        /**
         * Returns the ValidationResultModel for viewing by JGoodies Presentation
         * component for example.
         *
         * @return the PresentationModel ValidationResultModel for viewing.
         */
        public ValidationResultModel getValidationResultModel() {
            return validationResultModel;
        }

        // Event Handling *****************************************************

        private void initEventHandling() {
            ValidationUpdateHandler handler = new ValidationUpdateHandler();
            // Listening both to the bean's own properties and to the bean channel covers edits to
            // the current model as well as replacement of the whole model.
            addBeanPropertyChangeListener(handler);
            getBeanChannel().addValueChangeListener(handler);
        }

        // Private Helper Code ************************************************

        /**
         * Update the validation results based on the current form values.
         */
        private void updateValidationResult() {
            MainGbModel form = (MainGbModel) getBean();
            ValidationResult result = new ButtonsValidator(form).validate();
            validationResultModel.setResult(result);
            // Reads hasErrors back from the result model, so Finish stays disabled while any error
            // message is present.
            updateButtons(getValidationResultModel().hasErrors());
        }

        /**
         * We need to update the validation results after the bean or the
         * presentation model changes.
         */
        private final class ValidationUpdateHandler implements PropertyChangeListener {
            public void propertyChange(PropertyChangeEvent e) {
                updateValidationResult();
            }

        }

    }
	
}
