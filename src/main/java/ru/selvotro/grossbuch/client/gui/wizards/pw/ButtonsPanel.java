/*
 * Builds the password wizard's change/cancel bar and drives it. Both buttons share one action
 * class that branches on the button's command text: one branch runs the password change and then
 * closes through the IClose callback, the other only closes. A presentation model wrapped around
 * the shared MainPwModel revalidates on every bean change. It enables the change button only while
 * ButtonsValidator reports no errors, and cancel stays enabled.
 */
package ru.selvotro.grossbuch.client.gui.wizards.pw;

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
import ru.selvotro.grossbuch.client.gui.wizards.pw.models.MainPwModel;
import ru.selvotro.grossbuch.client.gui.wizards.pw.validators.ButtonsValidator;
import ru.selvotro.grossbuch.client.gui.wizards.util.Helper;
import ru.selvotro.grossbuch2.gui.processor.CommandPwChange;

public class ButtonsPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	private MainPwModel model;
	private Action finish;
	private Action cancel;
	/**
	 * This callback closes the hosting window after either button is used.
	 */
	private IClose cls;
	private JPanel buttonPan;
	
	public ButtonsPanel(MainPwModel model, IClose cls)
	{
		this.cls = cls;
		this.model = model;
		// The actions are created next, before the SimpleButtonModel, because that model validates
		// in its constructor and calls updateButtons, which needs both actions. The model object
		// is not kept in a field; it keeps working through the listeners it registers on the bean.
		this.setLayout(new BorderLayout());
        //Инициализируем компоненты панели    
		initComponents();
        //меняем состояние кнопки
        new SimpleButtonModel(this.model);
        // Each button takes its label and enabled state from its action, so enabling or disabling
        // an action does the same to its button.
        buttonPan = ButtonBarFactory.buildOKCancelBar(new JButton(this.finish),
				new JButton(this.cancel));
        buttonPan.setBorder(BorderFactory.createEtchedBorder());
        this.add(buttonPan);
	}
	
	private void initComponents(){
		finish = new WizardButtonAction(Helper.getPwTextStringByKey("wizard.button.change"));
		cancel = new WizardButtonAction(Helper.getPwTextStringByKey("wizard.button.cancel"));
	}
	
	public class WizardButtonAction extends AbstractAction {

		private static final long serialVersionUID = 1L;

		public WizardButtonAction(String name)
		{
			super(name);
		}
		
		public void actionPerformed(ActionEvent evt) {
			
			// A JButton built from an action with no explicit command reports its text as the
			// command, and that text is the action's name. Comparing it, ignoring case, with the
			// same localized labels picks the branch.
			String action = evt.getActionCommand();
			if(action.equalsIgnoreCase(Helper.getPwTextStringByKey("wizard.button.change")))
			{						
				finish();
			}
			else if (action.equalsIgnoreCase(Helper.getPwTextStringByKey("wizard.button.cancel"))){
				cancel();
			}
		}
	}
	
	//нажатие кнопки изменения праоля
	private void finish()
	{		
		//изменяем поролии
		CommandPwChange command = new CommandPwChange(model.getPassword_new());
		// Only the model's new password is given to the command, and the dialog closes once
		// change() returns.
		command.change();
		
		//закрываем приложение
		cls.appClose();
	}
	
	//нажатие кнопки отмена
	private void cancel()
	{
		// Cancel closes without touching the model or calling any command.
		cls.appClose();
	}

//	 Если форма не верно заполнена, делаем ее не активной
	private void updateButtons(boolean hasErrors) 
    {
		// Finish follows the validation result, while cancel is enabled in both branches so the
		// user can always leave.
		if (!hasErrors) 
		{
			finish.setEnabled(true);			
			cancel.setEnabled(true);
		} else 
		{
			finish.setEnabled(false);
			cancel.setEnabled(true);
		}
    }
	
  	/**
  	 * Reruns ButtonsValidator on any property change of the wrapped bean, or when the bean itself
  	 * is replaced. It stores the outcome in its result model and applies it to the buttons.
  	 */
  	private class SimpleButtonModel extends PresentationModel<MainPwModel> 
  	{

  	  private static final long serialVersionUID = 1L;
  	  private final ValidationResultModel validationResultModel; 

  	  
  	  public SimpleButtonModel(MainPwModel model) {
  	        super(model);
  	        this.validationResultModel = new DefaultValidationResultModel();
  	        initEventHandling();
  	        // Validating once during construction gives the buttons the right state before the
  	        // first edit.
  	        updateValidationResult();
  	    }
  	  
  	    /**
  	     * Returns the registry holding the ValidationResult.
  	     *
  	     * @return the registry that holds the current ValidationResult
  	     */
  	    public ValidationResultModel getValidationResultModel() {
  	        return validationResultModel;
  	    }
  	    //--------------- Implementation Part --------------------------------

  	    /**
  	     * Initializes the forwarding of model changes to the registry.
  	     */
  	    private void initEventHandling() {
  	        ValidationUpdateHandler handler = new ValidationUpdateHandler();
  	        // Two registrations are needed: one follows property changes of the current bean, the
  	        // other follows the bean channel, so swapping in another bean also triggers
  	        // revalidation.
  	        addBeanPropertyChangeListener(handler);
  	        getBeanChannel().addValueChangeListener(handler);
  	    }

  	    /**
  	     * Creates the validation result based on retrieved argument values
  	     * and updates the validation model.
  	     */
  	    private void updateValidationResult() {
  	    	MainPwModel oi = getBean();
  			// A new validator is built per change, and hasErrors is read back from the result
  			// model just set to decide the button state.
  			ValidationResult result = new ButtonsValidator(oi).validate();
  	        validationResultModel.setResult(result);
  	       
  	        // обновляем состояние кнопок по результату проверки
  	       updateButtons(getValidationResultModel().hasErrors());
  	    }


  	    private final class ValidationUpdateHandler implements PropertyChangeListener
  	    {
  	        public void propertyChange(PropertyChangeEvent e) {		
  	            updateValidationResult();
  	        }
  	    }
  	}
}
