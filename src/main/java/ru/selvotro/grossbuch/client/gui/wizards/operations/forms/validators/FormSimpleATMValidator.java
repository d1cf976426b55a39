/*
 * Checks an OperationTransferForm and gathers every failed rule into one JGoodies
 * ValidationResult, rather than stopping at the first failure.
 */
package ru.selvotro.grossbuch.client.gui.wizards.operations.forms.validators;

import com.jgoodies.validation.Validatable;
import com.jgoodies.validation.ValidationResult;
import com.jgoodies.validation.util.PropertyValidationSupport;
import com.jgoodies.validation.util.ValidationUtils;

import ru.selvotro.grossbuch.client.gui.wizards.common.models.AccountItem;
import ru.selvotro.grossbuch.client.gui.wizards.operations.models.form.OperationTransferForm;
import ru.selvotro.grossbuch.client.gui.wizards.util.Helper;

public class FormSimpleATMValidator implements Validatable {

	private OperationTransferForm oi;
	
	public FormSimpleATMValidator (OperationTransferForm oi) {
		this.oi = oi;
	}

	public ValidationResult validate() {
		PropertyValidationSupport support = new PropertyValidationSupport(oi, Helper.getOperationsTextStringByKey("validation.name"));
		// An account equal to a freshly built AccountItem counts as not chosen, so
		// AccountItem.equals decides what is blank.
		if (oi.getAccountFrom().equals(new AccountItem())) {
			support.addError(oi.getLebel_FieldAccFrom(), Helper.getOperationsTextStringByKey("validation.rool.mandatory"));
		}
		if (oi.getAccountTo().equals(new AccountItem())) {
			support.addError(oi.getLebel_FieldAccTo(), Helper.getOperationsTextStringByKey("validation.rool.mandatory"));
		}
		// Only an exact zero fails; a negative sum passes this check.
		if (oi.getSumFrom().floatValue() == 0f) {
			support.addError(oi.getLebel_FieldSumFrom(), Helper.getOperationsTextStringByKey("validation.rool.mandatory"));
		}
		// Template type 1 requires a date after today, so today itself fails.
		if (oi.getTemplateType() == 1) {
		    if (!ValidationUtils.isFutureDay(oi.getOperationDate())) {
			    support.addError(Helper.getOperationsTextStringByKey("validation..field.date"), 
			    				Helper.getOperationsTextStringByKey("validation.rool.mandatory.future"));
		    }
		}
		
		// The rate is checked only when exchRateSet is on; otherwise any rate, including zero, is
		// accepted.
		if (oi.getExchRateSet() && (oi.getExchRate().floatValue() == 0f)) {
			support.addError(Helper.getOperationsTextStringByKey("validation.field.exchange"), 
					Helper.getOperationsTextStringByKey("validation.rool.null"));
		}
		
		// An empty result, with no errors, means the form passed.
		return support.getResult(); 
	}

}
