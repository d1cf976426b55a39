/*
 * Sets the labels for a deposit payout form on top of OperationTransferForm's behavior: the
 * deposit account, the account that receives the money, both sums and the deposit balance. The
 * labels are assigned after super has run, so they replace the parent's values.
 */
package ru.selvotro.grossbuch.client.gui.wizards.operations.models.form;

import ru.selvotro.grossbuch.client.gui.wizards.operations.models.MainOperationModel;
import ru.selvotro.grossbuch.client.gui.wizards.util.Helper;

/**
 * Подписи формы выплаты по вкладу: счет "с" - вклад, счет "на" - счет, куда поступают деньги.
 */
public class OperationTransferDeposit extends OperationTransferForm {

	private static final long serialVersionUID = 1l;

	public OperationTransferDeposit(MainOperationModel model) {
		super(model);
		lebel_Date = Helper.getOperationsTextStringByKey("lebel.date");
		lebel_BankAccount = Helper.getOperationsTextStringByKey("lebel.account.deposit");
		lebel_CashAccount = Helper.getOperationsTextStringByKey("lebel.account.to");
		lebel_Withdraw = Helper.getOperationsTextStringByKey("lebel.sum.deposit");
		lebel_Recieved = Helper.getOperationsTextStringByKey("lebel.sum.to");
		lebel_Balance = Helper.getOperationsTextStringByKey("lebel.balance.deposit");
		lebel_Comment = Helper.getOperationsTextStringByKey("lebel.comment");
		lebel_Exchange = Helper.getOperationsTextStringByKey("lebel.er");
		lebel_ExchangeCheck = Helper.getOperationsTextStringByKey("lebel.er.check");
		lebel_ExchangeCheckType = Helper.getOperationsTextStringByKey("lebel.er.check.type");
		lebel_Info = Helper.getOperationsTextStringByKey("lebel.info");
		// имена полей в сообщениях проверки
		lebel_FieldAccFrom = Helper.getOperationsTextStringByKey("validation.field.account.deposit");
		lebel_FieldAccTo = Helper.getOperationsTextStringByKey("validation.field.account.tcash");
		lebel_FieldSumFrom = Helper.getOperationsTextStringByKey("validation.field.sumfrom");
	}

}
