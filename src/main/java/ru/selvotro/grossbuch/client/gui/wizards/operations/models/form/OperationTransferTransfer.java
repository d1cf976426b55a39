/*
 * Fills the inherited label fields with localized texts from the operations text bundle. The
 * transfer form then shows captions for the source and target accounts, the two sums and the
 * exchange rate, plus validation messages for the account and sum fields.
 */
package ru.selvotro.grossbuch.client.gui.wizards.operations.models.form;

import ru.selvotro.grossbuch.client.gui.wizards.operations.models.MainOperationModel;
import ru.selvotro.grossbuch.client.gui.wizards.util.Helper;

public class OperationTransferTransfer extends OperationTransferForm {

	private static final long serialVersionUID = 1l;

	public OperationTransferTransfer(MainOperationModel model) {
		super(model);
		// Labels
		lebel_Date = Helper.getOperationsTextStringByKey("lebel.date");
		// The bank and cash label slots are reused here for the source and target account
		// captions.
		lebel_BankAccount = Helper.getOperationsTextStringByKey("lebel.account.from");
		lebel_CashAccount = Helper.getOperationsTextStringByKey("lebel.account.to");

		lebel_Withdraw = Helper.getOperationsTextStringByKey("lebel.sum.from");
		lebel_Recieved = Helper.getOperationsTextStringByKey("lebel.sum.to");

		lebel_Comment = Helper.getOperationsTextStringByKey("lebel.comment");
		lebel_Exchange = Helper.getOperationsTextStringByKey("lebel.er");		

		lebel_FieldAccFrom = Helper.getOperationsTextStringByKey("validation.field.account.tdebt");
		lebel_FieldAccTo = Helper.getOperationsTextStringByKey("validation.field.account.tcash");

		lebel_FieldSumFrom = Helper.getOperationsTextStringByKey("validation.field.sumfrom");
		
		lebel_ExchangeCheck = Helper.getOperationsTextStringByKey("lebel.er.check");
		// lebel_Balance and lebel_Info are not assigned in this constructor.
		lebel_ExchangeCheckType = Helper.getOperationsTextStringByKey("lebel.er.check.type");
	}

}
