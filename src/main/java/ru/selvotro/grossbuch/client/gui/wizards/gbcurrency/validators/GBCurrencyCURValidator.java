/*
 * Validates the currency step of the wizard by delegating entirely to
 * MainValidator.validateCurrency, which reports an error until a new currency is selected.
 */
package ru.selvotro.grossbuch.client.gui.wizards.gbcurrency.validators;

import com.jgoodies.validation.Validatable;
import com.jgoodies.validation.ValidationResult;

import ru.selvotro.grossbuch.client.gui.wizards.gbcurrency.models.GBCurrencyAddModel;

public class GBCurrencyCURValidator extends MainValidator implements Validatable {

	public GBCurrencyCURValidator(GBCurrencyAddModel m) {
		super(m);
	}
	
	public ValidationResult validate() {
		return validateCurrency();
	}
	
}
