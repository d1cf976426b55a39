/*
 * Chooses which root account tree the transfer-style wizard offers for its source and target
 * account fields, and holds the label strings that concrete forms fill in. getRootAccounts reads
 * three things from the shared model: the current operation code, the operation type and whether a
 * gb ID is set. From these it picks one of the RootAccountsManager instances: cash, bank, simple,
 * credit or deposit. When a gb ID is set, the tree is narrowed to that gb's item, looked up
 * through the component factory; otherwise the unfiltered tree is used, except on the source side
 * in operation type 1.
 */
package ru.selvotro.grossbuch.client.gui.wizards.operations.models.form;

import ru.selvotro.grossbuch.client.gui.wizards.ComponentFactoryManager;
import ru.selvotro.grossbuch.client.gui.wizards.IComponentFactory;
import ru.selvotro.grossbuch.client.gui.wizards.common.factories.RootAccountsManager;
import ru.selvotro.grossbuch.client.gui.wizards.common.models.AccountItem;
import ru.selvotro.grossbuch.client.gui.wizards.operations.models.MainOperationModel;

public class OperationTransferForm extends OperationTransferData {
	private static final long serialVersionUID = 1;


	/**
	 * Label texts are not assigned in this class; a subclass constructor such as
	 * OperationTransferTransfer fills them, and the getters return whatever was assigned.
	 */
	protected String
			lebel_Date,
			lebel_BankAccount,
			lebel_CashAccount,
			lebel_Withdraw,
			lebel_Recieved,
			lebel_Comment,
			lebel_Exchange,
			lebel_Balance,
			lebel_ExchangeCheck,
			lebel_ExchangeCheckType,
			lebel_FieldAccFrom,
			lebel_FieldAccTo,
			lebel_FieldSumFrom, 
			lebel_Info;
	
	public OperationTransferForm(MainOperationModel model) {
		super(model);
	}

	
	public String getLebel_BankAccount() {
		return lebel_BankAccount;
	}

	public String getLebel_CashAccount() {
		return lebel_CashAccount;
	}

	public String getLebel_Comment() {
		return lebel_Comment;
	}

	public String getLebel_Date() {
		return lebel_Date;
	}

	public String getLebel_Recieved() {
		return lebel_Recieved;
	}

	public String getLebel_Withdraw() {
		return lebel_Withdraw;
	}

	public String getLebel_Exchange() {
		return lebel_Exchange;
	}

	public String getLebel_Balance() {
		return lebel_Balance;
	}

	public String getLebel_FieldAccFrom() {
		return lebel_FieldAccFrom;
	}

	public String getLebel_FieldAccTo() {
		return lebel_FieldAccTo;
	}

	public String getLebel_FieldSumFrom() {
		return lebel_FieldSumFrom;
	}

	public String getLebel_ExchangeCheck() {
		return lebel_ExchangeCheck;
	}

	public String getLebel_ExchangeCheckType() {
		return lebel_ExchangeCheckType;
	}




	/**
	 * Returns the root of the account tree for the source side when isFrom is true and the target
	 * side when it is false. It returns null when the operation code has no branch here (for
	 * example 0, 1, 2, 7 or 8), and for the source side of operation type 1 before a source
	 * account is chosen.
	 */
	public AccountItem getRootAccounts(boolean isFrom){
		AccountItem acc = null;
		IComponentFactory factory = ComponentFactoryManager.getInstance();
		
		// For codes 3 and 4, which OperationCreator.save routes to createWithdraw and
		// createWithdrawBalance, the source side uses the cash tree and the target side the bank
		// tree.
		if(model.getCurrentOperation() == 3 || model.getCurrentOperation() == 4){
			if(!model.isGbIDSet())
				if(isFrom)
					acc = RootAccountsManager.getInstanceCash().getRootAccounts();
				else
					acc = RootAccountsManager.getInstanceBank().getRootAccounts();
			else
				if(isFrom)
					acc = RootAccountsManager.getInstanceCash().getRootAccounts(factory.getGbItem(model.getGbID()));
				else
					acc = RootAccountsManager.getInstanceBank().getRootAccounts(factory.getGbItem(model.getGbID()));
		}else
		if(model.getCurrentOperation() == 5){
			// Code 5 offers the cash tree on both sides, whatever isFrom says.
			if(!model.isGbIDSet())
				acc = RootAccountsManager.getInstanceCash().getRootAccounts();
			else
				acc = RootAccountsManager.getInstanceCash().getRootAccounts(factory.getGbItem(model.getGbID()));			
		}else
		if(model.getCurrentOperation() == 6){
			if(!model.isGbIDSet()){
				if(!isFrom)
					acc = RootAccountsManager.getInstanceSimple().getRootAccounts();
				else {
					// For operation type 1 the source tree is narrowed to the gb of the source
					// account already chosen. An account equal to a fresh AccountItem counts as
					// not chosen, so null is returned until one is picked.
					if(model.getOperType() == 1 && !getAccountFrom().equals(new AccountItem()))
						acc = RootAccountsManager.getInstanceSimple().getRootAccounts(getAccountFrom().getGb());
					else if(model.getOperType() == 1)
						acc = null;
					 else
					acc = RootAccountsManager.getInstanceSimple().getRootAccounts();
				}
			}else {
				// With a gb ID set, both sides use the simple tree for that gb.
				if(!isFrom)
					acc = RootAccountsManager.getInstanceSimple().getRootAccounts(factory.getGbItem(model.getGbID()));
				else
					acc = RootAccountsManager.getInstanceSimple().getRootAccounts(factory.getGbItem(model.getGbID()));
			}
		}else
		if(model.getCurrentOperation() == 9){
			// Code 9 matches code 6 on the source side; the target side comes from the credit tree
			// instead of the simple one.
			if(!model.isGbIDSet()){
				if(!isFrom)
					acc = RootAccountsManager.getInstanceCredit().getRootAccounts();
				else {
					if(model.getOperType() == 1 && !getAccountFrom().equals(new AccountItem()))
						acc = RootAccountsManager.getInstanceSimple().getRootAccounts(getAccountFrom().getGb());
					else if(model.getOperType() == 1)
						acc = null;
					 else
					acc = RootAccountsManager.getInstanceSimple().getRootAccounts();
				}
			}else {
				if(!isFrom)
					acc = RootAccountsManager.getInstanceCredit().getRootAccounts(factory.getGbItem(model.getGbID()));
				else
					acc = RootAccountsManager.getInstanceSimple().getRootAccounts(factory.getGbItem(model.getGbID()));
			}
		}else
		if(model.getCurrentOperation() == 10){
			// Code 10 mirrors code 9, with the deposit tree in place of the credit tree on the
			// target side.
			if(!model.isGbIDSet()){
				if(!isFrom)
					acc = RootAccountsManager.getInstanceDeposit().getRootAccounts();
				else {
					if(model.getOperType() == 1 && !getAccountFrom().equals(new AccountItem()))
						acc = RootAccountsManager.getInstanceSimple().getRootAccounts(getAccountFrom().getGb());
					else if(model.getOperType() == 1)
						acc = null;
					 else
					acc = RootAccountsManager.getInstanceSimple().getRootAccounts();
				}
			}else {
				if(!isFrom)
					acc = RootAccountsManager.getInstanceDeposit().getRootAccounts(factory.getGbItem(model.getGbID()));
				else
					acc = RootAccountsManager.getInstanceSimple().getRootAccounts(factory.getGbItem(model.getGbID()));
			}
		}		
		
		return acc;		
	}

	public String getLebel_Info() {
		return lebel_Info;
	}
}
