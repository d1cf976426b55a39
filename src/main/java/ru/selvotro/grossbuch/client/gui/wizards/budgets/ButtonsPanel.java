/*
 * Builds the wizard's Finish/Cancel bar and enables Finish only while the shared creation model
 * passes ButtonsValidator. A private presentation model re-validates on each bean change and
 * passes updateButtons a flag saying whether errors exist. Both buttons share one action class,
 * which dispatches on the button's text. Finish runs BudgetProcessor on the model and then closes
 * the window through IClose; Cancel closes it without processing.
 */
package ru.selvotro.grossbuch.client.gui.wizards.budgets;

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
import ru.selvotro.grossbuch.client.gui.wizards.budgets.models.BudgetCreationModel;
import ru.selvotro.grossbuch.client.gui.wizards.budgets.processors.BudgetProcessor;
import ru.selvotro.grossbuch.client.gui.wizards.budgets.validators.ButtonsValidator;
import ru.selvotro.grossbuch.client.gui.wizards.util.Helper;

public class ButtonsPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	
	// Actions for wizard
	private Action finish;
	private Action cancel;
	
	// Data access variables
	private BudgetCreationModel MoModel;
	private IClose cls;
	
	public ButtonsPanel(BudgetCreationModel model, IClose cls){
		this.MoModel = model;
		this.cls = cls;
		
		this.setLayout(new BorderLayout());
		// The actions must exist before the validation model is created, because its constructor
		// immediately calls updateButtons to enable or disable them. That model is not stored
		// anywhere; it keeps working through the listeners it registers on the bean.
		this.initComponents();
		
		// Keeps the button states in sync with validation
		new SimpleButtonModel(this.MoModel);
		
		JPanel resClicked = null;
		
		resClicked = ButtonBarFactory.buildOKCancelBar(
				new JButton(finish),
				new JButton(cancel));
		
		resClicked.setBorder(BorderFactory.createEtchedBorder());
		
		this.add(resClicked);
	}
	
	private void initComponents(){
		finish = new WizardButtonAction(Helper.getBudgetsTextStringByKey("wizard.button.finish"));
		cancel = new WizardButtonAction(Helper.getBudgetsTextStringByKey("wizard.button.cancel"));
	}
	
	private void finish(){
		BudgetProcessor processor = new BudgetProcessor(this.MoModel);
		// Processing comes before appClose, so if process throws, the close call is never reached
		// and the dialog stays open.
		processor.process();
		
		cls.appClose();
	}
	
	private void cancel(){
		cls.appClose();
	}
	
	/**
	 * res is true when validation found errors. In states 1 and 3, Cancel stays enabled and Finish
	 * is enabled only when there are no errors; for example, state 3 with no errors enables both.
	 * Any other state disables both buttons.
	 */
	private void updateButtons(boolean res){
		int state = this.MoModel.getCurrState();
		
		switch(state){
			case 1:{				
				if (!res){
					this.finish.setEnabled(true);
					cancel.setEnabled(true);
				}else{
					this.finish.setEnabled(false);
					cancel.setEnabled(true);
				}
				
				break;
			}case 3:{	
				if (!res){
					this.finish.setEnabled(true);
					cancel.setEnabled(true);
				}else{
					this.finish.setEnabled(false);
					cancel.setEnabled(true);
				}
				
				break;
			}default:{
				this.finish.setEnabled(false);
				cancel.setEnabled(false);
				break;
			}
		}
	}
	
	public class WizardButtonAction extends AbstractAction
	{
		private static final long serialVersionUID = 1L;

		public WizardButtonAction(String st){
			super(st);
		}
		
		@Override
		public void actionPerformed(ActionEvent ev) {
			// A button built from an Action with no command key reports its text as the action
			// command, which is the action's name. So this compares against the same localized
			// texts used in initComponents, with Finish checked first.
			String aCommand = ev.getActionCommand();
			
			if (aCommand.equalsIgnoreCase(Helper.getBudgetsTextStringByKey("wizard.button.finish")))
				finish();
			else if (aCommand.equalsIgnoreCase(Helper.getBudgetsTextStringByKey("wizard.button.cancel")))
				cancel();
		}
	}
	
	private class SimpleButtonModel extends PresentationModel<BudgetCreationModel> {

		private static final long serialVersionUID = 1L;

		private final ValidationResultModel validationResultModel = new DefaultValidationResultModel();		

		public SimpleButtonModel(BudgetCreationModel bean) {
			super(bean);
			initEventHandling();
			// Runs once at construction so that the buttons start in the correct state before any
			// property changes.
			updateValidationResult();
		}

		public ValidationResultModel getValidationResultModel() {
			return validationResultModel;
		}

		private void initEventHandling() {
			ValidationUpdateHandler handler = new ValidationUpdateHandler();
			addBeanPropertyChangeListener(handler);
			// Also listening on the bean channel re-validates when the whole bean is replaced, not
			// only when one of its properties changes.
			getBeanChannel().addValueChangeListener(handler);
		}

		private void updateValidationResult() {
			BudgetCreationModel bean = (BudgetCreationModel) getBean();
			
			ButtonsValidator validator = new ButtonsValidator(bean);
			
			ValidationResult result = validator.validate();
			
			validationResultModel.setResult(result);
			
			updateButtons(getValidationResultModel().hasErrors());
		}

		private final class ValidationUpdateHandler implements PropertyChangeListener {
			public void propertyChange(PropertyChangeEvent evt) {
				updateValidationResult();
			}
		}
	}
}
