/*
 * Exposes the shared budget checks in MainValidator through the JGoodies Validatable interface, so
 * callers get the full result from validate().
 */
package ru.selvotro.grossbuch.client.gui.wizards.budgets.validators;

import com.jgoodies.validation.Validatable;
import com.jgoodies.validation.ValidationResult;

import ru.selvotro.grossbuch.client.gui.wizards.budgets.models.BudgetCreationModel;

public class BudgetBGValidator extends MainValidator implements Validatable {
	
	public BudgetBGValidator(BudgetCreationModel model) {
		super(model);
	}

	public ValidationResult validate() {
		return validateBudget();
	}
	
}
