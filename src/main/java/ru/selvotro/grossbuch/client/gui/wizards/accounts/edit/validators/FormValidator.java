/*
 * Validates the account edit model each time a result is requested. Errors are collected in a
 * PropertyValidationSupport under the edit header and returned together, so several rules can fail
 * at once. The duplicate-name lookup goes to ComponentFactoryManager and differs for sub-accounts
 * and top-level accounts.
 */
package ru.selvotro.grossbuch.client.gui.wizards.accounts.edit.validators;

import com.jgoodies.validation.Validatable;
import com.jgoodies.validation.ValidationResult;
import com.jgoodies.validation.util.PropertyValidationSupport;
import com.jgoodies.validation.util.ValidationUtils;

import ru.selvotro.grossbuch.client.gui.wizards.ComponentFactoryManager;
import ru.selvotro.grossbuch.client.gui.wizards.accounts.edit.models.AccountEditModel;
import ru.selvotro.grossbuch.client.gui.wizards.util.Helper;

/**
 * Проверка измененного счета: имя задано и, если изменено, не повторяется (в ГБ для основного
 * счета, среди подсчетов родителя для подсчета); лимит не меньше нуля.
 */
public class FormValidator implements Validatable {

	protected AccountEditModel oi;

	public FormValidator(AccountEditModel model) {
		this.oi = model;
	}

	public ValidationResult validate() {
		PropertyValidationSupport support = new PropertyValidationSupport(oi,
				Helper.getAccountTextStringByKey("account.header.edit"));
		String nameField = Helper.getAccountTextStringByKey("account.details.validation.field.name");
		String name = oi.getName();
		// A blank name gives only the mandatory error. A name equal to the old one is not looked
		// up, so keeping the current name never counts as a duplicate; the comparison is exact and
		// case-sensitive.
		if (ValidationUtils.isBlank(name))
			support.addError(nameField, Helper.getAccountTextStringByKey("account.details.validation.rool.mandatory"));
		else if (!name.equals(oi.getOldName()) && (oi.isSubAccount()
				? ComponentFactoryManager.getInstance().isNameSubAccountDuplicates(oi.getParent(), name)
				: ComponentFactoryManager.getInstance().isNameMainAccountDuplicates(name, oi.getGb())))
			support.addError(nameField, Helper.getAccountTextStringByKey("account.details.validation.rool.unique"));
		// A null limit is an error as well as a negative one; zero passes.
		if (oi.getLimit() == null || oi.getLimit().floatValue() < 0)
			support.addError(Helper.getAccountTextStringByKey("account.details.validation.field.limit"),
					Helper.getAccountTextStringByKey("account.details.validation.rool.negative"));
		return support.getResult();
	}
}
