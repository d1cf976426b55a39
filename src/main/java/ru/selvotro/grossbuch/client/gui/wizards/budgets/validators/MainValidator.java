/*
 * Holds the budget checks shared by the budget validators. validateBudget collects every failing
 * rule into one result keyed by field label, so several errors can appear at once. The checks
 * cover a positive sum, the sum against category allocations, date order and a name length of 1 to
 * 20.
 */
package ru.selvotro.grossbuch.client.gui.wizards.budgets.validators;

import com.jgoodies.validation.ValidationResult;
import com.jgoodies.validation.util.PropertyValidationSupport;
import com.jgoodies.validation.util.ValidationUtils;

import javax.swing.tree.DefaultMutableTreeNode;

import ru.selvotro.grossbuch.client.gui.wizards.budgets.models.BudgetCategoryObject;
import ru.selvotro.grossbuch.client.gui.wizards.budgets.models.BudgetCreationModel;
import ru.selvotro.grossbuch.client.gui.wizards.util.Helper;

/**
 * Main validation criteria
 * 
 */
public class MainValidator {
	
	protected BudgetCreationModel model;
	
	public MainValidator(BudgetCreationModel model) {
		this.model = model;
	}
	
	public ValidationResult validateBudget() {
		PropertyValidationSupport support = new PropertyValidationSupport(model, Helper.getBudgetsTextStringByKey("validation.gb.name"));
		// A zero sum fails here as well as a negative one.
		if(model.getBgSum() <= 0) {	
			support.addError(Helper.getBudgetsTextStringByKey("validation.field.bg.sum"), Helper.getBudgetsTextStringByKey("validation.rool.gb.sum.inc"));
		}
		// The allocation check runs only with a positive sum and a built tree. It starts at the
		// root category object with an offset of 0.
		if(model.getBgSum() > 0 && model.getRoot() != null) {
			DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();
			if(!model.checkSumAvaliable(model.getBgSum(), 0, (BudgetCategoryObject) root.getUserObject())) {
				support.addError(Helper.getBudgetsTextStringByKey("validation.field.bg.sum"), Helper.getBudgetsTextStringByKey("validation.rool.gb.sum.aggr"));
			}
		}
		if(!checkDateValues()) 
			support.addError(Helper.getBudgetsTextStringByKey("validation.field.bg.sdate"), Helper.getBudgetsTextStringByKey("validation.rool.bg.sdate"));
		if(ValidationUtils.isBlank(model.getBgName())) {
			support.addError(Helper.getBudgetsTextStringByKey("validation.field.bg.name"), Helper.getBudgetsTextStringByKey("validation.rool.bg.name.empty"));
		} else {
			// The bounds are inclusive, so a 20-character name passes and a 21-character name
			// fails.
			if(!ValidationUtils.hasBoundedLength(model.getBgName(), 1, 20)) {
				support.addError(Helper.getBudgetsTextStringByKey("validation.field.bg.name"), Helper.getBudgetsTextStringByKey("validation.rool.bg.name.length"));
			}
		}
		return support.getResult();
	}

	private boolean checkDateValues() {
		boolean result = false;
		// before() is strict, so equal start and end dates are rejected.
		if(model.getGbStartDate().before(model.getGbEndDate())) result = true;
		return result;
	}
	
}
