/*
 * Builds the Finish/Cancel bar of the category wizard. A presentation model reruns
 * ButtonsValidator on every bean change and enables Finish only while the result has no errors.
 * Finish sends one create or update action through a simple action plan and then closes the dialog
 * through IClose. Cancel only closes it.
 */
package ru.selvotro.grossbuch.client.gui.wizards.categories;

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
import ru.selvotro.grossbuch.client.gui.wizards.categories.models.CategoryCreationModel;
import ru.selvotro.grossbuch.client.gui.wizards.categories.validators.ButtonsValidator;
import ru.selvotro.grossbuch.client.gui.wizards.util.Helper;
import ru.selvotro.grossbuch2.gui.processor.Processor_SimpleActionPlan;

public class ButtonsPanel extends JPanel {
	
	private static final long serialVersionUID = 1L;
	private CategoryCreationModel model;
	private Action finish;
	private Action cancel;	
	private IClose cls;
	
	public ButtonsPanel(CategoryCreationModel cat, IClose cls) {
		this.cls = cls;
		model = cat;
		setLayout(new BorderLayout());
		// The actions must exist before SimpleButtonModel is built, because its constructor
		// validates at once and calls updateButtons on them.
		initComponents();		
		// The model is not stored in a field; the listeners it registers on the bean keep it
		// updating the buttons.
		new SimpleButtonModel(model);		
		JButton bt1 = new JButton(finish);
		JButton bt2 = new JButton(cancel);
		JPanel bPan = ButtonBarFactory.buildOKCancelBar(bt1,bt2);
		bPan.setBorder(BorderFactory.createEtchedBorder());
		add(bPan);
	}
	
	private void initComponents() {
		finish = new WizardButtonAction(Helper.getCatTextStringByKey("wizard.button.finish"));
		cancel = new WizardButtonAction(Helper.getCatTextStringByKey("wizard.button.cancel"));
	}
	
	public class WizardButtonAction extends AbstractAction {

		private static final long serialVersionUID = 1L;

		public WizardButtonAction(String name) {
			super(name);
		}
		
		public void actionPerformed(ActionEvent arg0) {
			String command = arg0.getActionCommand();
			// The action command defaults to the action's name, so dispatch depends on the
			// localized finish and cancel labels being different strings.
			if(command.equalsIgnoreCase(Helper.getCatTextStringByKey("wizard.button.finish"))) finish();
			else if(command.equalsIgnoreCase(Helper.getCatTextStringByKey("wizard.button.cancel"))) cancel();
		}		
	}
	
	/**
	 * Create or update the category and close dialog.
	 *
	 */
	private void finish() {		
		AbstractSingleAction action;
		boolean move = true;
		// An operation type of 0 creates a new category under the chosen parent's path. Any other
		// value updates the existing category at model.getPath().
		if(model.getOperType().intValue() == 0) {
			action = ActionFactory.getSimpleCategoryCreate(model.getParent().getMainPath(), 
					   model.getGb().getGuid(), model.getName(), model.getComment());
		} else {
			// move is true only when the chosen parent differs by equals() from the original one.
			// This tells the update whether the category changes position.
			if(model.getParent().equals(model.getParentOld())) move = false;
			action = ActionFactory.getComplexCategoryUpdate(model.getGb().getGuid(), model.getParent().getMainPath(), model.getPath(), model.getName(), model.getComment(), move);
		}		
		Processor_SimpleActionPlan plan = new Processor_SimpleActionPlan(new SingleAction[]{action});
		plan.process();
		// The dialog closes only after process() returns, so an exception from the plan leaves it
		// open.
		cls.appClose();
	}
	
	private void cancel() {
		cls.appClose();
	}
	
	private void updateButtons(boolean hasErrors) {
        // Cancel stays enabled in both branches, so the user can always leave the dialog.
        if (!hasErrors) {
        	finish.setEnabled(true);	        	
        	cancel.setEnabled(true);   	
        } else {
        	finish.setEnabled(false);
        	cancel.setEnabled(true);
        }
    }
	
	private class SimpleButtonModel extends PresentationModel<CategoryCreationModel> {
		 
		private static final long serialVersionUID = 1L;
		private final ValidationResultModel validationResultModel;
		 
		 public SimpleButtonModel(CategoryCreationModel bean) {
			 super(bean);
		     this.validationResultModel = new DefaultValidationResultModel();
		     initEventHandling();
		     updateValidationResult();
		 }		 
		 
		 public ValidationResultModel getValidationResultModel() {
		     return validationResultModel;
		 }		 
		 
		 private void initEventHandling() {
			 ValidationUpdateHandler handler = new ValidationUpdateHandler();
			 // Listening to both bean properties and the bean channel means a change of field and
			 // a swap of the whole bean both trigger revalidation.
			 addBeanPropertyChangeListener(handler);
			 getBeanChannel().addValueChangeListener(handler);
		 }		 
		 
		 private void updateValidationResult() {
		     CategoryCreationModel catModel = getBean();
		     ValidationResult result = new ButtonsValidator(catModel).validate();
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
