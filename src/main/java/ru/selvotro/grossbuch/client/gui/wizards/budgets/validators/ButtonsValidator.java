/*
 * Validates the budget wizard's button panel. In current states 1 and 3 it runs the full budget
 * checks. In any other state it returns an empty result, which leaves the buttons free.
 */
package ru.selvotro.grossbuch.client.gui.wizards.budgets.validators;

import com.jgoodies.validation.Validatable;
import com.jgoodies.validation.ValidationResult;
import com.jgoodies.validation.util.PropertyValidationSupport;

import ru.selvotro.grossbuch.client.gui.wizards.budgets.models.BudgetCreationModel;
import ru.selvotro.grossbuch.client.gui.wizards.util.Helper;

/**
 * Buttons panel validation criteria
 * 
 */
public class ButtonsValidator extends MainValidator implements Validatable {
	
	public ButtonsValidator(BudgetCreationModel model) {
		super(model);
	}	

	public ValidationResult validate() {
		ValidationResult result;
		// This empty result is kept only when the current state is neither 1 nor 3.
		PropertyValidationSupport support = new PropertyValidationSupport(model, Helper.getBudgetsTextStringByKey("validation.gb.name"));
		result = support.getResult();
		if(model.getCurrState().intValue() == 3) result = validateBudget();
		if(model.getCurrState().intValue() == 1) result = validateBudget();
		return result;
	}
	
}
