/*
 * Validator that decides whether the wizard buttons may be enabled; its result is whatever
 * MainValidator.validateCurrency returns for the shared model.
 */
package ru.selvotro.grossbuch.client.gui.wizards.gbcurrency.validators;

import com.jgoodies.validation.Validatable;
import com.jgoodies.validation.ValidationResult;
import com.jgoodies.validation.util.PropertyValidationSupport;

import ru.selvotro.grossbuch.client.gui.wizards.gbcurrency.models.GBCurrencyAddModel;
import ru.selvotro.grossbuch.client.gui.wizards.util.Helper;

public class ButtonsValidator extends MainValidator implements Validatable {

	public ButtonsValidator(GBCurrencyAddModel m) {
		super(m);
	}
	
	public ValidationResult validate() {

		PropertyValidationSupport support =
				new PropertyValidationSupport(model, Helper.getBudgetsTextStringByKey("validation.gb.name"));
		support.getResult();
		
		// An error appears only when no new currency has been selected.
		return validateCurrency();
	}
	
}
