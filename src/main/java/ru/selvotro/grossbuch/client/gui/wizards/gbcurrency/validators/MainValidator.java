/*
 * Base of the wizard validators, holding the model they check and the shared currency rule.
 */
package ru.selvotro.grossbuch.client.gui.wizards.gbcurrency.validators;

import com.jgoodies.validation.ValidationResult;
import com.jgoodies.validation.util.PropertyValidationSupport;

import ru.selvotro.grossbuch.client.gui.wizards.gbcurrency.models.GBCurrencyAddModel;
import ru.selvotro.grossbuch.client.gui.wizards.util.Helper;

public class MainValidator {

	protected GBCurrencyAddModel model;
	
	public MainValidator(GBCurrencyAddModel m) {
		model = m;
	}
	
	public ValidationResult validateCurrency() {
		
		PropertyValidationSupport support =
			new PropertyValidationSupport(model, "");
		
		// Example: with newCurrencySelected false, the result holds one error made of the
		// localized field and rule texts; when it is true, the result holds no messages.
		if(!model.isNewCurrencySelected())
			support.addError(Helper.getGBCurrencyTextStringByKey("validation.field.gb.currency"),
	    		 Helper.getGBCurrencyTextStringByKey("validation.rool.gb.currency.empty"));
		
		return support.getResult();
		
	}
	
}
