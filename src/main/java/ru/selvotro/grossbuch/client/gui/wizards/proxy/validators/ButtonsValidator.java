/*
 * Runs the shared proxy checks with an empty role for the validation target, and returns the
 * collected result.
 */
package ru.selvotro.grossbuch.client.gui.wizards.proxy.validators;

import com.jgoodies.validation.ValidationResult;
import com.jgoodies.validation.util.PropertyValidationSupport;

import ru.selvotro.grossbuch.client.gui.wizards.proxy.models.MainProxyModel;

public class ButtonsValidator extends BaseValidator{
	
	public ButtonsValidator(MainProxyModel oi) {		
		super(oi);
	}
	

	public ValidationResult validate() {
		// A new support is created on every call, so each result holds only the messages from this
		// run.
		PropertyValidationSupport support = new PropertyValidationSupport(oi, "");		
		createValidate(support);
		return support.getResult();
	}
	
	
}
