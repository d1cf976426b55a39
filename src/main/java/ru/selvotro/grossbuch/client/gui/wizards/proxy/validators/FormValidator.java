/*
 * Runs the shared proxy checks with the localized "wizard.validation" text as the validation role
 * and returns a fresh result on each call. The role is its only difference from ButtonsValidator.
 */
package ru.selvotro.grossbuch.client.gui.wizards.proxy.validators;

import com.jgoodies.validation.ValidationResult;
import com.jgoodies.validation.util.PropertyValidationSupport;

import ru.selvotro.grossbuch.client.gui.wizards.proxy.models.MainProxyModel;
import ru.selvotro.grossbuch.client.gui.wizards.util.Helper;

public class FormValidator extends BaseValidator {

	public FormValidator(MainProxyModel oi) {
		super(oi);
    }    
	   
    public ValidationResult validate() {

        // The role text is looked up through Helper each time validate runs.
        PropertyValidationSupport support = new PropertyValidationSupport(oi,
        	Helper.getProxyTextStringByKey("wizard.validation")); 
        createValidate(support);
        return support.getResult();
    } 	
}
