/*
 * Sets the labels for a currency exchange form on top of OperationTransferForm's behavior: a
 * "from" account and a "to" account with their sums, plus the rate labels. The labels are assigned
 * after super has run. No balance label is set here.
 */
package ru.selvotro.grossbuch.client.gui.wizards.operations.models.form;

import ru.selvotro.grossbuch.client.gui.wizards.operations.models.MainOperationModel;
import ru.selvotro.grossbuch.client.gui.wizards.util.Helper;

/**
 * Подписи формы обмена валюты: из одного кошелька в другой.
 */
public class OperationTransferExchange extends OperationTransferForm {

	private static final long serialVersionUID = 1l;

	public OperationTransferExchange(MainOperationModel model) {
		super(model);
		lebel_Date = Helper.getOperationsTextStringByKey("lebel.date");
		lebel_BankAccount = Helper.getOperationsTextStringByKey("lebel.account.from");
		lebel_CashAccount = Helper.getOperationsTextStringByKey("lebel.account.to");
		lebel_Withdraw = Helper.getOperationsTextStringByKey("lebel.sum.from");
		lebel_Recieved = Helper.getOperationsTextStringByKey("lebel.sum.to");
		lebel_Comment = Helper.getOperationsTextStringByKey("lebel.comment");
		lebel_Exchange = Helper.getOperationsTextStringByKey("lebel.er");
		lebel_ExchangeCheck = Helper.getOperationsTextStringByKey("lebel.er.check");
		lebel_ExchangeCheckType = Helper.getOperationsTextStringByKey("lebel.er.check.type");
		lebel_Info = Helper.getOperationsTextStringByKey("lebel.info");
		// имена полей в сообщениях проверки
		lebel_FieldAccFrom = Helper.getOperationsTextStringByKey("validation.field.account.tdebt");
		lebel_FieldAccTo = Helper.getOperationsTextStringByKey("validation.field.account.tcash");
		lebel_FieldSumFrom = Helper.getOperationsTextStringByKey("validation.field.sumfrom");
	}

}
