/*
 * Validates a new sub-account: first the chosen parent account, then the name. The name is checked
 * for duplicates among the parent's sub-accounts through ComponentFactoryManager, and all errors
 * come back in one result.
 */
package ru.selvotro.grossbuch.client.gui.wizards.accounts.validators;

import com.jgoodies.validation.Validatable;
import com.jgoodies.validation.ValidationResult;
import com.jgoodies.validation.util.PropertyValidationSupport;
import com.jgoodies.validation.util.ValidationUtils;

import ru.selvotro.grossbuch.client.gui.wizards.ComponentFactoryManager;
import ru.selvotro.grossbuch.client.gui.wizards.accounts.models.AccountDetails;
import ru.selvotro.grossbuch.client.gui.wizards.common.models.AccountItem;
import ru.selvotro.grossbuch.client.gui.wizards.util.Helper;

/**
 * Проверка подсчета: выбран основной счет (acc2Acc), имя задано и не повторяется среди его
 * подсчетов.
 */
public class SubAccountDetatilsValidator implements Validatable {

	private AccountDetails oi;

	public SubAccountDetatilsValidator(AccountDetails oi) {
		this.oi = oi;
	}

	public ValidationResult validate() {
		PropertyValidationSupport support = new PropertyValidationSupport(oi,
				Helper.getAccountTextStringByKey("account.screen2.subacc.header"));
		String mandatory = Helper.getAccountTextStringByKey("account.details.validation.rool.mandatory");
		// A null or default AccountItem means no parent is chosen; the flag is reused by the name
		// check below.
		boolean noParent = oi.getAcc2Acc() == null || oi.getAcc2Acc().equals(new AccountItem());
		if (noParent)
			support.addError(Helper.getAccountTextStringByKey("account.details.validation.field.base"), mandatory);
		String nameField = Helper.getAccountTextStringByKey("account.details.validation.field.name");
		// A blank name gives only the mandatory error. Without a parent the duplicate lookup is
		// skipped, because there is no parent to search under.
		if (ValidationUtils.isBlank(oi.getAccName()))
			support.addError(nameField, mandatory);
		else if (!noParent && ComponentFactoryManager.getInstance().isNameSubAccountDuplicates(oi.getAcc2Acc(), oi.getAccName()))
			support.addError(nameField, Helper.getAccountTextStringByKey("account.details.validation.rool.unique"));
		return support.getResult();
	}
}
