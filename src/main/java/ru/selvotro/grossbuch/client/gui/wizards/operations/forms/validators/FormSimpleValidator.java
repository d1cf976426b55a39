/*
 * Validates an OperationItemSAForm by collecting one error per failed rule. The account, currency
 * and category must each be chosen, and template type 1 needs a future date. The sum and exchange
 * rate are not checked here.
 */
package ru.selvotro.grossbuch.client.gui.wizards.operations.forms.validators;

import com.jgoodies.validation.Validatable;
import com.jgoodies.validation.ValidationResult;
import com.jgoodies.validation.util.PropertyValidationSupport;
import com.jgoodies.validation.util.ValidationUtils;

import ru.selvotro.grossbuch.client.database.objects.CurrencyItem;
import ru.selvotro.grossbuch.client.gui.wizards.common.models.AccountItem;
import ru.selvotro.grossbuch.client.gui.wizards.common.models.CategoryItem;
import ru.selvotro.grossbuch.client.gui.wizards.operations.models.form.OperationItemSAForm;
import ru.selvotro.grossbuch.client.gui.wizards.util.Helper;

public class FormSimpleValidator implements Validatable {

	private OperationItemSAForm oi;
	
	public FormSimpleValidator (OperationItemSAForm oi) {
		this.oi = oi;
	}

	public ValidationResult validate() {
		// Each error is keyed by a resource text naming the field, and the support object labels
		// the whole result with the validation.name text.
		PropertyValidationSupport support = new PropertyValidationSupport(oi, Helper.getOperationsTextStringByKey("validation.name"));
		// Blank selections are found by equality with default-constructed items, so each item
		// class's equals decides what counts as empty.
		if (oi.getOperationAccount().equals(new AccountItem())) {
			support.addError(Helper.getOperationsTextStringByKey("validation.field.account"), 
							Helper.getOperationsTextStringByKey("validation.rool.mandatory"));
		}
		if (oi.getCurr().equals(new CurrencyItem())) {
			support.addError(Helper.getOperationsTextStringByKey("validation.field.currency"), 
							Helper.getOperationsTextStringByKey("validation.rool.mandatory"));
		}
		if (oi.getCategory().equals(new CategoryItem())) {
			support.addError(Helper.getOperationsTextStringByKey("validation.field.category"), 
							Helper.getOperationsTextStringByKey("validation.rool.mandatory"));
		}
		if (oi.getTemplateType() == 1) {
		    // A date of today fails; only a later day passes.
		    if (!ValidationUtils.isFutureDay(oi.getOperationDate())) {
			    support.addError(Helper.getOperationsTextStringByKey("validation..field.date"), 
			    				Helper.getOperationsTextStringByKey("validation.rool.mandatory.future"));
		    }
		}
		
		// Errors accumulate, so several fields can be reported in one result.
		return support.getResult(); 
	}

}
