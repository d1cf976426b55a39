/*
 * Provides the OK/Cancel bar of the proxy wizard and keeps OK enabled only while ButtonsValidator
 * finds no errors in the shared MainProxyModel. SimpleButtonModel re-validates whenever a bean
 * property changes or the bean is replaced, then calls updateButtons. OK writes the proxy settings
 * to EnvEngine, closes the dialog through IClose and then shows a warning message. Cancel only
 * closes the dialog.
 */
package ru.selvotro.grossbuch.client.gui.wizards.proxy;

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

import ru.selvotro.grossbuch.client.envs.EnvEngine;
import ru.selvotro.grossbuch.client.gui.ResourceManager;
import ru.selvotro.grossbuch.client.gui.wizards.IClose;
import ru.selvotro.grossbuch.client.gui.wizards.proxy.models.MainProxyModel;
import ru.selvotro.grossbuch.client.gui.wizards.proxy.validators.ButtonsValidator;
import ru.selvotro.grossbuch.client.gui.wizards.util.Helper;
import ru.selvotro.grossbuch.gui.Application;

public class ButtonsPanel extends JPanel{
	private static final long serialVersionUID = 1L;
	private MainProxyModel model;
	private Action finish;
	private Action cancel;
	private IClose cls;
	private JPanel buttonPan;
	

	public ButtonsPanel(MainProxyModel mo, IClose cls) {
		this.cls = cls;
		this.model = mo;
		this.setLayout(new BorderLayout());
		// initComponents must run before SimpleButtonModel is created. The model's constructor
		// already calls updateButtons, which would fail on null actions.
		this.initComponents();
		// registers itself as a listener on the model and keeps the buttons' state in sync
		new SimpleButtonModel(this.model);
		// The buttons are built from the actions, so enabling or disabling an action greys its
		// button too.
		buttonPan = ButtonBarFactory.buildOKCancelBar(new JButton(this.finish),
				new JButton(this.cancel));
		buttonPan.setBorder(BorderFactory.createEtchedBorder());
		this.add(buttonPan);
	}

	private void initComponents() {
		finish = new WizardButtonAction(Helper.getProxyTextStringByKey("wizard.button.ok"));
		cancel = new WizardButtonAction(Helper.getProxyTextStringByKey("wizard.button.cancel"));
	}

	private void finish() {
		// The proxyExists flag is passed on as the string "true" or "false". The settings are
		// stored before the dialog closes.
		EnvEngine.getInstance().updateProxyData(
				(new Boolean(model.isProxyExists())).toString(),
				model.getProxyHost(), model.getProxyPort(),
				model.getProxyUser(), model.getProxyPassword());
		this.cls.appClose();
		((Application)Application.getInstance()).showWarnMSG(ResourceManager.getInstance().getTextString("round.change.dlg.mess"),Helper.getProxyTextStringByKey("wizard.message.header"));
	}

	private void cancel() {
		this.cls.appClose();
	}

	
	/**
	 * Only OK follows the validation result; Cancel is enabled in both branches so the user can
	 * always leave.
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

	//classes
	public class WizardButtonAction extends AbstractAction{
		private static final long serialVersionUID = 1L;

		public WizardButtonAction(String string) {
			super(string);
		}

		public void actionPerformed(ActionEvent event) {
			String c=event.getActionCommand();
			// The action command defaults to the button text, so the handler dispatches by
			// matching it, ignoring case, against the two localized labels. If both labels were
			// the same text, OK would always win.
			if(c.equalsIgnoreCase(Helper.getProxyTextStringByKey("wizard.button.ok")))
				finish();
			else if(c.equalsIgnoreCase(Helper.getProxyTextStringByKey("wizard.button.cancel")))
				cancel();
		}
	
	}
	private class SimpleButtonModel extends PresentationModel<MainProxyModel>{
		private static final long serialVersionUID = 1L;

		public SimpleButtonModel(MainProxyModel bean) {
			super(bean);
			this.initEventHandling();
			this.updateValidationResult();
		}
		/**
		 * Field initializers run right after super(bean), so this model exists before the
		 * constructor body calls updateValidationResult.
		 */
		private final ValidationResultModel validationResultModel = new DefaultValidationResultModel();

		public ValidationResultModel getValidationResultModel() {
			return validationResultModel;
		}

		private void initEventHandling() {
			// One handler covers two cases: property changes on the current bean, and replacement
			// of the bean itself through the bean channel.
			ValidationUpdateHandler handler = new ValidationUpdateHandler();
			this.addBeanPropertyChangeListener(handler);
			this.getBeanChannel().addValueChangeListener(handler);
		}

		private void updateValidationResult() {
			MainProxyModel bean = (MainProxyModel) this.getBean();
			ValidationResult results = new ButtonsValidator(bean).validate();
			this.validationResultModel.setResult(results);
			ButtonsPanel.this.updateButtons(this.getValidationResultModel().hasErrors());
		}

		
		private final class ValidationUpdateHandler implements PropertyChangeListener {

			public void propertyChange(PropertyChangeEvent event) {
				SimpleButtonModel.this.updateValidationResult();
			}

		}
	}
}
