/*
 * Checks one payment row of a credit or deposit schedule from the values passed to the
 * constructor. The validator itself is the validation target, and all errors are returned together
 * under the dialog header.
 */
package ru.selvotro.grossbuch.client.gui.wizards.accounts.validators;

import com.jgoodies.validation.Validatable;
import com.jgoodies.validation.ValidationResult;
import com.jgoodies.validation.util.PropertyValidationSupport;

import java.util.Date;

import ru.selvotro.grossbuch.client.gui.wizards.common.models.AccountItem;
import ru.selvotro.grossbuch.client.gui.wizards.util.Helper;

/**
 * Проверка платежа графика: дата и счет заданы, сумма больше нуля, остаток не меньше нуля.
 * Напоминание ограничивает сам счетчик (1..20).
 */
public class PaymentValidator implements Validatable {

	private Date date;
	private Double sum;
	private Double balance;
	private AccountItem account;

	public PaymentValidator(Date date, Double sum, Double balance, AccountItem account, Integer reminder) {
		this.date = date;
		this.sum = sum;
		this.balance = balance;
		this.account = account;
	}

	/**
	 * The rules are independent, so one row can collect up to four errors at once.
	 */
	public ValidationResult validate() {
		PropertyValidationSupport support = new PropertyValidationSupport(this,
				Helper.getAccountTextStringByKey("account.credit.dialog.header"));
		String mandatory = Helper.getAccountTextStringByKey("account.details.validation.rool.mandatory");
		if (date == null)
			support.addError(Helper.getAccountTextStringByKey("account.creadit.table.col.header.date"), mandatory);
		// A zero sum fails here, unlike the balance below, where zero passes.
		if (sum == null || sum.doubleValue() <= 0)
			support.addError(Helper.getAccountTextStringByKey("account.creadit.table.col.header.sum"),
					Helper.getAccountTextStringByKey("account.details.validation.rool.positive"));
		if (balance == null || balance.doubleValue() < 0)
			support.addError(Helper.getAccountTextStringByKey("account.creadit.table.col.header.balance"),
					Helper.getAccountTextStringByKey("account.details.validation.rool.negative"));
		// An AccountItem equal to a fresh one counts as no account chosen.
		if (account == null || account.equals(new AccountItem()))
			support.addError(Helper.getAccountTextStringByKey("account.creadit.table.col.header.account"), mandatory);
		return support.getResult();
	}
}
