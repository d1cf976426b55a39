/*
 * Validates the details of a new top-level account. The role string heads the messages, and the
 * other constructor fields switch individual rules on. All failed rules are collected and returned
 * in one result.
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
 * Проверка счета верхнего уровня: имя задано и не повторяется в ГБ, лимит (если он есть) не
 * меньше нуля, у кредита и вклада выбран счет перевода.
 */
public class AccountDetatilsValidator implements Validatable {

	private AccountDetails oi;
	/** роль сообщений - вид счета */
	private String role;
	/** подпись поля лимита (овердрафта); пустая - лимита у счета нет */
	private String limitField;
	/** 1 - кредит или вклад: нужен счет, с которого (на который) идет перевод */
	private int type;

	public AccountDetatilsValidator(AccountDetails oi, String role, String limitField) {
		// Type 0 turns the payment-account rule off.
		this(oi, role, limitField, 0);
	}

	public AccountDetatilsValidator(AccountDetails oi, String role, String limitField, int type) {
		this.oi = oi;
		this.role = role;
		this.limitField = limitField;
		this.type = type;
	}

	public ValidationResult validate() {
		PropertyValidationSupport support = new PropertyValidationSupport(oi, role);
		String nameField = Helper.getAccountTextStringByKey("account.details.validation.field.name");
		// The uniqueness check runs only for a non-blank name and searches the whole book, since
		// this validator handles top-level accounts only.
		if (ValidationUtils.isBlank(oi.getAccName()))
			support.addError(nameField, Helper.getAccountTextStringByKey("account.details.validation.rool.mandatory"));
		else if (ComponentFactoryManager.getInstance().isNameMainAccountDuplicates(oi.getAccName(), oi.getGb()))
			support.addError(nameField, Helper.getAccountTextStringByKey("account.details.validation.rool.unique"));
		// The limit rule runs only when a limit label was given. In that case a null limit fails
		// as well as a negative one, and zero passes.
		if (limitField.length() > 0 && (oi.getAccLimit() == null || oi.getAccLimit().doubleValue() < 0))
			support.addError(limitField, Helper.getAccountTextStringByKey("account.details.validation.rool.negative"));
		// A freshly created AccountItem counts as nothing selected, so both null and an item equal
		// to a default one fail.
		if (type == 1 && (oi.getAcc2Acc() == null || oi.getAcc2Acc().equals(new AccountItem())))
			support.addError(Helper.getAccountTextStringByKey("account.details.validation.field.account"),
					Helper.getAccountTextStringByKey("account.details.validation.rool.mandatory"));
		return support.getResult();
	}
}
