/*
 * Sets the same bank and cash labels as the plain withdrawal form, on top of
 * OperationTransferForm's behavior. It also names the balance field, because this form also edits
 * the balance that OperationTransferData writes to the model. The labels are assigned after super
 * has run, so they override the parent's values.
 */
package ru.selvotro.grossbuch.client.gui.wizards.operations.models.form;

import ru.selvotro.grossbuch.client.gui.wizards.operations.models.MainOperationModel;
import ru.selvotro.grossbuch.client.gui.wizards.util.Helper;

/**
 * Подписи формы снятия наличных с остатком на счете в банке.
 */
public class OperationTransferBankomatBalance extends OperationTransferForm {

	private static final long serialVersionUID = 1l;

	public OperationTransferBankomatBalance(MainOperationModel model) {
		super(model);
		lebel_Date = Helper.getOperationsTextStringByKey("lebel.date");
		lebel_BankAccount = Helper.getOperationsTextStringByKey("lebel.account.bank");
		lebel_CashAccount = Helper.getOperationsTextStringByKey("lebel.account.cash");
		lebel_Withdraw = Helper.getOperationsTextStringByKey("lebel.sum.withdraw");
		lebel_Recieved = Helper.getOperationsTextStringByKey("lebel.sum.recieved");
		// This is the only label this form sets beyond the plain withdrawal form.
		lebel_Balance = Helper.getOperationsTextStringByKey("lebel.balance");
		lebel_Comment = Helper.getOperationsTextStringByKey("lebel.comment");
		lebel_Exchange = Helper.getOperationsTextStringByKey("lebel.er");
		lebel_ExchangeCheck = Helper.getOperationsTextStringByKey("lebel.er.check");
		lebel_ExchangeCheckType = Helper.getOperationsTextStringByKey("lebel.er.check.type");
		lebel_Info = Helper.getOperationsTextStringByKey("lebel.info");
		// имена полей в сообщениях проверки
		lebel_FieldAccFrom = Helper.getOperationsTextStringByKey("validation.field.account.bank");
		lebel_FieldAccTo = Helper.getOperationsTextStringByKey("validation.field.account.cash");
		lebel_FieldSumFrom = Helper.getOperationsTextStringByKey("validation.field.sumfrom");
	}

}
