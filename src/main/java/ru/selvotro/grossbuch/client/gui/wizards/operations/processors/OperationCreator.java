/*
 * Turns a filled operation model into ledger actions built by ActionFactory and runs them through
 * a Processor_SimpleActionPlan. save dispatches on the model's operation code. Payment, income and
 * balance produce one action each, with or without exchange rate depending on isExRateSet.
 * Transfers, withdrawals and exchanges produce a withdrawal leg on the first account and a
 * receiving leg on the second. Withdraw-with-balance, loan payment and deposit payment add a
 * balance action on the first account. The legs of one operation share the gb UID and are stamped
 * at the operation date plus 0, 500 and 1000, so their timestamps stay distinct and increasing. An
 * empty comment is replaced by a localized default text.
 */
package ru.selvotro.grossbuch.client.gui.wizards.operations.processors;

import ru.selvotro.grossbuch.client.bottompart.database.actions.AbstractSingleAction;
import ru.selvotro.grossbuch.client.bottompart.database.actions.ActionFactory;
import ru.selvotro.grossbuch.client.bottompart.database.actions.SingleAction;
import ru.selvotro.grossbuch.client.gui.wizards.operations.models.MainOperationModelBase;
import ru.selvotro.grossbuch.client.gui.wizards.util.Helper;
import ru.selvotro.grossbuch2.gui.processor.Processor_SimpleActionPlan;

public class OperationCreator implements ISaver {

	public void save(MainOperationModelBase model){
		// Any code without a case falls through and nothing is saved, with no error reported.
		switch (model.getCurrentOperation()){
			case 0:
				createPayment(model);
				break;
			case 1:			
				createIncome(model);
				break;
			case 2:
				createBalance(model);
				break;
			case 6:
				createTransfer(model);
				break;
			case 5:
				createExchange(model);
				break;
			case 3:
				createWithdraw(model);
				break;
			case 4:				
				createWithdrawBalance(model);
				break;
				
			case 8:
				createDepositInterest(model);
				break;
			case 7:
				createLoanInterest(model);
				break;
			case 10:
				createDepositPayment(model);
				break;
			case 9:
				createLoanPayment(model);
				break;
		}
	}

	protected void createBalance(MainOperationModelBase model) {
		Processor_SimpleActionPlan processor = new Processor_SimpleActionPlan(createBalancePrc(model));
		processor.process();
	}

	/**
	 * Builds the single balance action for the first account in its currency. The exchange-rate
	 * variant is chosen only when the model reports a rate set, and that variant also receives the
	 * rate.
	 */
	protected SingleAction[] createBalancePrc(MainOperationModelBase model){
		AbstractSingleAction action = null;	
		if(model.isExRateSet())
			action = ActionFactory.getBalanceWErCreator(
					model.getAccount(),
					model.getGbUID(), 
					model.getOperDate(), 
					model.getCurr().getId(), 
					model.getComment(),  
					model.getSum(),  
					model.getExRate());
		else
			action = ActionFactory.getBalanceWoErCreator(
					model.getAccount(), 
					model.getGbUID(), 
					model.getOperDate(), 
					model.getCurr().getId(), 
					model.getComment(), 
					model.getSum());
		
		return new SingleAction[]{action};
	}

	protected void createTransfer(MainOperationModelBase model) {
		Processor_SimpleActionPlan processor = new Processor_SimpleActionPlan(createTransferPrc(model));
		processor.process();
	}

	/**
	 * Returns the two legs without running them. Index 0 takes getSum in getCurr from getAccount;
	 * index 1 puts getSum2 in getCurr2 into getAccount2. The two amounts are read separately from
	 * the model and are not checked against each other.
	 */
	protected SingleAction[] createTransferPrc(MainOperationModelBase model){
		SingleAction[] prc_actions = new SingleAction[2];
		SingleAction action1, action2;
		// getComment must not be null, since equals is called on it; an empty comment becomes the
		// comment.transfer text on both legs.
		String
			str_debt = (model.getComment().equals("") ?
					Helper.getOperationsTextStringByKey("comment.transfer") : model.getComment()),
			str_cash = (model.getComment().equals("") ?
					Helper.getOperationsTextStringByKey("comment.transfer") : model.getComment());
			action1 = ActionFactory.getTransferFromWoErCreator(
					model.getAccount(),
					model.getGbUID(), 
					model.getOperDate(), 
					model.getCurr().getId(), 
					str_debt, 
					model.getSum());
			// the receiving side is dated slightly later than the withdrawal
			action2 = ActionFactory.getTransferToWoErCreator(
					model.getAccount2(),
					model.getGbUID(), 
					model.getOperDate() + 500, 
					model.getCurr2().getId(),
					str_cash, 
					model.getSum2());
		prc_actions[0] = action1;
		prc_actions[1] = action2;
		
		return prc_actions;
	}

	/**
	 * Unlike createTransfer, both legs use getSum2 and getCurr2, so the amount taken from
	 * getAccount equals the amount received in getAccount2. The actions are run here directly
	 * rather than returned.
	 */
	protected void createWithdraw(MainOperationModelBase model) {
		SingleAction[] prc_actions = new SingleAction[2];
		SingleAction action1, action2;
		String
			str_debt = (model.getComment().equals("") ?
					Helper.getOperationsTextStringByKey("comment.withdraw") : model.getComment()),
			str_cash = (model.getComment().equals("") ?
					Helper.getOperationsTextStringByKey("comment.withdraw") : model.getComment());
			action1 = ActionFactory.getTransferFromWoErCreator(
					model.getAccount(),
					model.getGbUID(), 
					model.getOperDate(), 
					model.getCurr2().getId(), 
					str_debt, 
					model.getSum2());
			action2 = ActionFactory.getTransferToWoErCreator(
					model.getAccount2(),
					model.getGbUID(), 
					model.getOperDate() + 500, 
					model.getCurr2().getId(),
					str_cash, 
					model.getSum2());
		prc_actions[0] = action1;
		prc_actions[1] = action2;

		Processor_SimpleActionPlan processor = new Processor_SimpleActionPlan(prc_actions);
		processor.process();
	}

	/**
	 * Runs the same two legs as createWithdraw, then a balance action on getAccount at the date
	 * plus 1000 that records getBalance in getCurr. The balance action reuses the withdraw comment
	 * text.
	 */
	protected void createWithdrawBalance(MainOperationModelBase model) {
		SingleAction[] prc_actions = new SingleAction[3];
		SingleAction action1, action2, action3;
		String
			str_debt = (model.getComment().equals("") ?
					Helper.getOperationsTextStringByKey("comment.withdraw") : model.getComment()),
			str_cash = (model.getComment().equals("") ?
					Helper.getOperationsTextStringByKey("comment.withdraw") : model.getComment());
			action1 = ActionFactory.getTransferFromWoErCreator(
					model.getAccount(),
					model.getGbUID(), 
					model.getOperDate(), 
					model.getCurr2().getId(), 
					str_debt, 
					model.getSum2());
			action2 = ActionFactory.getTransferToWoErCreator(
					model.getAccount2(),
					model.getGbUID(), 
					model.getOperDate() + 500, 
					model.getCurr2().getId(),
					str_cash, 
					model.getSum2());
		action3 = ActionFactory.getBalanceWoErCreator(
				model.getAccount(),
				model.getGbUID(), 
				model.getOperDate() + 1000, 
				model.getCurr().getId(),
				str_cash, 
				model.getBalance());

		prc_actions[0] = action1;
		prc_actions[1] = action2;
		prc_actions[2] = action3;

		Processor_SimpleActionPlan processor = new Processor_SimpleActionPlan(prc_actions);
		processor.process();

	}

	/**
	 * Has the same shape as createTransfer, with comment.er as the default text. The source leg
	 * uses getSum in getCurr and the target leg uses getSum2 in getCurr2.
	 */
	protected void createExchange(MainOperationModelBase model) {
		SingleAction[] prc_actions = new SingleAction[2];
		SingleAction action1, action2;
		String
			str_debt = (model.getComment().equals("") ?
					Helper.getOperationsTextStringByKey("comment.er") : model.getComment()),
			str_cash = (model.getComment().equals("") ?
					Helper.getOperationsTextStringByKey("comment.er") : model.getComment());
			action1 = ActionFactory.getTransferFromWoErCreator(
					model.getAccount(),
					model.getGbUID(), 
					model.getOperDate(), 
					model.getCurr().getId(), 
					str_debt, 
					model.getSum());
			action2 = ActionFactory.getTransferToWoErCreator(
					model.getAccount2(),
					model.getGbUID(), 
					model.getOperDate() + 500, 
					model.getCurr2().getId(),
					str_cash, 
					model.getSum2());
		prc_actions[0] = action1;
		prc_actions[1] = action2;
		Processor_SimpleActionPlan processor = new Processor_SimpleActionPlan(prc_actions);
		processor.process();

	}

	protected void createIncome(MainOperationModelBase model) {
		Processor_SimpleActionPlan processor = new Processor_SimpleActionPlan(createIncomePrc(model));
		processor.process();
	}

	/**
	 * Builds one operation action that ties getAccount to getCategory; the exchange-rate variant
	 * is used only when isExRateSet is true. createPaymentPrc builds the same action, so within
	 * this class income and payment differ only by the operation code that selected them.
	 */
	protected SingleAction[] createIncomePrc(MainOperationModelBase model){
		AbstractSingleAction action = null;
		if(model.isExRateSet())
			action = ActionFactory.getOperationWErCreator(
					model.getAccount(),
					model.getCategory(),
					model.getGbUID(), 
					model.getOperDate(), 
					model.getCurr().getId(), 
					model.getComment(), 
					model.getSum(), 
					model.getExRate());			
		else
			action = ActionFactory.getOperationWoErCreator(
					model.getAccount(),
					model.getCategory(),
					model.getGbUID(), 
					model.getOperDate(), 
					model.getCurr().getId(), 
					model.getComment(), 
					model.getSum());
		
		return new SingleAction[]{action};
	}

	protected void createPayment(MainOperationModelBase model) {
		Processor_SimpleActionPlan processor = new Processor_SimpleActionPlan(createPaymentPrc(model));
		processor.process();
	}
	
	protected SingleAction[] createPaymentPrc(MainOperationModelBase model){
		AbstractSingleAction action = null;
		if(model.isExRateSet())
			action = ActionFactory.getOperationWErCreator(
					model.getAccount(),
					model.getCategory(),
					model.getGbUID(), 
					model.getOperDate(), 
					model.getCurr().getId(), 
					model.getComment(), 
					model.getSum(), 
					model.getExRate());			
		else
			action = ActionFactory.getOperationWoErCreator(
					model.getAccount(),
					model.getCategory(),
					model.getGbUID(), 
					model.getOperDate(), 
					model.getCurr().getId(), 
					model.getComment(), 
					model.getSum());
		
		return new SingleAction[]{action};
	}


	/**
	 * FROM ACCOUNT - credit
	 * TO ACCOUNT - fitting bank account
	 */
	protected void createLoanPayment(MainOperationModelBase model) {
		Processor_SimpleActionPlan processor = new Processor_SimpleActionPlan(createLoanPaymentPrc(model));
		processor.process();
	}

	/**
	 * Index 0 is a receiving leg into getAccount at the operation date. Index 1 is a withdrawal
	 * leg from getAccount2 at plus 500. Index 2 is a balance action on getAccount at plus 1000
	 * that carries getBalance.
	 */
	protected SingleAction[] createLoanPaymentPrc(MainOperationModelBase model){
		SingleAction[] prc_actions = new SingleAction[3];
		SingleAction action1,action2,action3;
		
		// Each of the three texts falls back to its own default when the comment is empty. The
		// transfer default appends the first account's path: for the path {"Loans", "Car"} it is
		// the comment.transfer.to text, a space, then "Loans/Car". A non-empty comment is used for
		// all three.
		String 
			credit = model.getComment().equals("")? Helper.getOperationsTextStringByKey("comment.credit") : model.getComment(),
			transfer = model.getComment().equals("")? Helper.getOperationsTextStringByKey("comment.transfer.to") 
					+ " " + getOperationAccountName(model.getAccount())	: model.getComment(),
					balance = model.getComment().equals("")? Helper.getOperationsTextStringByKey("comment.balance") : model.getComment();
		
		action1 = ActionFactory.getTransferToWoErCreator(
				model.getAccount(),
				model.getGbUID(), 
				model.getOperDate(), 
				model.getCurr().getId(),
				credit, 
				model.getSum());
		action2 = ActionFactory.getTransferFromWoErCreator(
				model.getAccount2(),
				model.getGbUID(), 
				model.getOperDate() + 500, 
				model.getCurr2().getId(),
				transfer, 
				model.getSum2());
		action3 = ActionFactory.getBalanceWoErCreator(
				model.getAccount(),
				model.getGbUID(), 
				model.getOperDate() + 1000, 
				model.getCurr().getId(),
				balance, 
				model.getBalance());

		prc_actions[0] = action1;
		prc_actions[1] = action2;
		prc_actions[2] = action3;
		
		return prc_actions;
	}

	/**
	 * FROM ACCOUNT - deposit
	 * TO ACCOUNT - fitting bank account
	 */
	protected void createDepositPayment(MainOperationModelBase model) {
		Processor_SimpleActionPlan processor = new Processor_SimpleActionPlan(createDepositPaymentPrc(model));
		processor.process();
	}

	/**
	 * Runs in the opposite direction to createLoanPaymentPrc. Index 0 withdraws getSum in getCurr
	 * from getAccount, index 1 receives getSum2 in getCurr2 into getAccount2 at plus 500, and
	 * index 2 records getBalance on getAccount at plus 1000.
	 */
	protected SingleAction[] createDepositPaymentPrc(MainOperationModelBase model){
		SingleAction[] prc_actions = new SingleAction[3];
		SingleAction action1,action2,action3;
		// The defaults mirror the loan case, using comment.deposit and comment.transfer.from, the
		// latter followed by a space and the first account's joined path.
		String
			deposit = model.getComment().equals("")? Helper.getOperationsTextStringByKey("comment.deposit") : model.getComment(),
			transfer = model.getComment().equals("")? Helper.getOperationsTextStringByKey("comment.transfer.from") 
					+ " " + getOperationAccountName(model.getAccount())	: model.getComment(),
			balance = model.getComment().equals("")? Helper.getOperationsTextStringByKey("comment.balance") : model.getComment();
		
		action1 = ActionFactory.getTransferFromWoErCreator(
				model.getAccount(),
				model.getGbUID(), 
				model.getOperDate(), 
				model.getCurr().getId(),
				deposit, 
				model.getSum());
		action2 = ActionFactory.getTransferToWoErCreator(
				model.getAccount2(),
				model.getGbUID(), 
				model.getOperDate() + 500, 
				model.getCurr2().getId(),
				transfer, 
				model.getSum2());
		action3 = ActionFactory.getBalanceWoErCreator(
				model.getAccount(),
				model.getGbUID(), 
				model.getOperDate() + 1000, 
				model.getCurr().getId(),
				balance, 
				model.getBalance());
		
		prc_actions[0] = action1;
		prc_actions[1] = action2;
		prc_actions[2] = action3;
		
		return prc_actions;		
	}

	protected void createLoanInterest(MainOperationModelBase model){
		
	}
	
	// joins the account path parts with "/"
	private String getOperationAccountName(String[] accountName){
		// Adds a slash after every part except the last. {"A","B","C"} builds "A/", then "A/B/",
		// then "A/B/C". A single part gets no slash, an empty array gives an empty string, and a
		// null array throws when its length is read.
		String result = "";
		int 
			offset = 0,
			length = accountName.length;
		
		for (String str : accountName) {
			result += str + (offset < length - 1 ? "/" : "");
			offset++;
		}
		
		return result;
	}

	protected void createDepositInterest(MainOperationModelBase model) {
		
	}
}
