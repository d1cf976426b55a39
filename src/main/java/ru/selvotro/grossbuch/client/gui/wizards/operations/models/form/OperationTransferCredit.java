/*
 * Sets the labels for a credit payment form, including the credit balance, on top of
 * OperationTransferForm's behavior. It also overrides the sign conversion that
 * OperationTransferData applies to the balance between model and form.
 */
package ru.selvotro.grossbuch.client.gui.wizards.operations.models.form;

import ru.selvotro.grossbuch.client.gui.wizards.operations.models.MainOperationModel;
import ru.selvotro.grossbuch.client.gui.wizards.util.Helper;

/**
 * Подписи формы платежа по кредиту: счет "с" - кредит (его гасят), счет "на" - счет, с которого платят.
 */
public class OperationTransferCredit extends OperationTransferForm {

	private static final long serialVersionUID = 1l;

	public OperationTransferCredit(MainOperationModel model) {
		super(model);
		lebel_Date = Helper.getOperationsTextStringByKey("lebel.date");
		lebel_BankAccount = Helper.getOperationsTextStringByKey("lebel.account.credit");
		lebel_CashAccount = Helper.getOperationsTextStringByKey("lebel.account.payer");
		lebel_Withdraw = Helper.getOperationsTextStringByKey("lebel.sum.credit");
		lebel_Recieved = Helper.getOperationsTextStringByKey("lebel.sum.paid");
		lebel_Balance = Helper.getOperationsTextStringByKey("lebel.balance.credit");
		lebel_Comment = Helper.getOperationsTextStringByKey("lebel.comment");
		lebel_Exchange = Helper.getOperationsTextStringByKey("lebel.er");
		lebel_ExchangeCheck = Helper.getOperationsTextStringByKey("lebel.er.check");
		lebel_ExchangeCheckType = Helper.getOperationsTextStringByKey("lebel.er.check.type");
		lebel_Info = Helper.getOperationsTextStringByKey("lebel.info");
		// имена полей в сообщениях проверки
		lebel_FieldAccFrom = Helper.getOperationsTextStringByKey("validation.field.account.credit");
		lebel_FieldAccTo = Helper.getOperationsTextStringByKey("validation.field.account.payer");
		lebel_FieldSumFrom = Helper.getOperationsTextStringByKey("validation.field.sumfrom");
	}

	/** остаток долга вводят положительным, а хранят отрицательным, как мастер счетов */
	@Override
	protected float signedBalance(float balance) {
		// Example: 1500 typed in the form is stored as -1500, and -1500 read from the model shows
		// as 1500, because the same method is used in both directions. Zero returns 0f rather than
		// -0f. The method is called from OperationTransferData's constructor before this class's
		// constructor body runs, so it must not rely on fields of this class.
		return balance == 0f ? 0f : -balance;
	}

}
