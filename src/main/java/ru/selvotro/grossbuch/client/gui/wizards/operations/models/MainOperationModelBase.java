/*
 * Holds the data of one wizard operation as plain fields with getters and setters: two accounts,
 * categories, currencies and sums, plus the date, exchange rate, reminder days and identifiers.
 * initialize copies every field from another instance, so a subclass can start from an existing
 * operation's values. No change events are fired; the setters only assign.
 */
package ru.selvotro.grossbuch.client.gui.wizards.operations.models;

import java.util.Date;

import ru.selvotro.grossbuch.client.database.objects.CurrencyItem;
import ru.selvotro.grossbuch2.gui.bodys.operations.OperationElement;

public class MainOperationModelBase {
	
	/**
	 * The arrays start empty rather than null, so callers can read a length before anything is
	 * set.
	 */
	private String[] account = {},
					 account2 = {},
					 category = {},
					 category2 = {};

	/**
	 * Both currencies start as fresh CurrencyItem objects rather than null.
	 */
	private CurrencyItem curr = new CurrencyItem(),
						 curr2 = new CurrencyItem();
	
	private int currentOperation = 0;
	
	/**
	 * operDate starts at the moment of construction, in milliseconds since the epoch; operOldDate
	 * stays 0 until it is set, for example by initialize.
	 */
	private long operDate = new Date().getTime(),
				 operOldDate;
	
	/**
	 * exRate starts at 1, not 0, while exRateSet starts false.
	 */
	private float sum = 0,
				  sum2 = 0,
				  balance = 0,
		          exRate = 1;
	
	private boolean exRateSet = false;
	
	private String comment = "",
				   gbUID;
	
	/**
	 * The reminder defaults to 3 days; idGB and planID default to 0, and gbUID above defaults to
	 * null.
	 */
	private int reminderDays = 3,
				idGB,
				planID;
	
	/**
	 * Stays null unless it is set directly or copied by initialize.
	 */
	private OperationElement oldOperationDel = null;
	
	public MainOperationModelBase() {
		
	}
	
	
	public String[] getAccount() {
		return account;
	}

	public void setAccount(String[] account) {
		this.account = account;
	}

	public String[] getAccount2() {
		return account2;
	}

	public void setAccount2(String[] account2) {
		this.account2 = account2;
	}

	public String[] getCategory() {
		return category;
	}

	public void setCategory(String[] category) {
		this.category = category;
	}

	public String[] getCategory2() {
		return category2;
	}

	public void setCategory2(String[] category2) {
		this.category2 = category2;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public CurrencyItem getCurr() {
		return curr;
	}

	public void setCurr(CurrencyItem curr) {
		this.curr = curr;
	}

	public CurrencyItem getCurr2() {
		return curr2;
	}

	public void setCurr2(CurrencyItem curr2) {
		this.curr2 = curr2;
	}

	public float getExRate() {
		return exRate;
	}

	public void setExRate(float exRate) {
		this.exRate = exRate;
	}

	public boolean isExRateSet() {
		return exRateSet;
	}

	public void setExRateSet(boolean exRateSet) {
		this.exRateSet = exRateSet;
	}

	public long getOperDate() {
		return operDate;
	}

	public void setOperDate(long operDate) {
		this.operDate = operDate;
	}

	public float getSum() {
		return sum;
	}

	public void setSum(float sum) {
		this.sum = sum;
	}

	public float getSum2() {
		return sum2;
	}

	public void setSum2(float sum2) {
		this.sum2 = sum2;
	}

	public float getBalance() {
		return balance;
	}

	public void setBalance(float balance) {
		this.balance = balance;
	}

	public int getReminderDays() {
		return reminderDays;
	}

	public void setReminderDays(int reminderDays) {
		this.reminderDays = reminderDays;
	}

	public int getCurrentOperation() {
		return currentOperation;
	}

	public void setCurrentOperation(int currentOperation) {
		this.currentOperation = currentOperation;
	}
	
	/**
	 * Copies by reference, so the arrays, currencies and OperationElement end up shared with oper,
	 * and a change to an element of one array is seen by both. operOldDate is taken from oper's
	 * current operDate, not from its operOldDate. For example, an oper with operDate 5000 and
	 * operOldDate 1000 yields 5000 for both dates here.
	 */
	protected void initialize (MainOperationModelBase oper) {
		setAccount(oper.getAccount());
		setAccount2(oper.getAccount2());
		setBalance(oper.getBalance());
		setCategory(oper.getCategory());
		setCategory2(oper.getCategory2());
		setComment(oper.getComment());
		setCurr(oper.getCurr());
		setCurr2(oper.getCurr2());
		setCurrentOperation(oper.getCurrentOperation());
		setExRate(oper.getExRate());
		setExRateSet(oper.isExRateSet());
		setOperDate(oper.getOperDate());
		setOperOldDate(oper.getOperDate());
		setReminderDays(oper.getReminderDays());
		setSum(oper.getSum());
		setSum2(oper.getSum2());
		setPlanID(oper.getPlanID());
		setIdGB(oper.getIdGB());
		setGbUID(oper.getGbUID());
		setOldOperationDel(oper.getOldOperationDel());
	}


	public String getGbUID() {
		return gbUID;
	}


	public void setGbUID(String gbUID) {
		this.gbUID = gbUID;
	}


	public long getOperOldDate() {
		return operOldDate;
	}


	public void setOperOldDate(long operOldDate) {
		this.operOldDate = operOldDate;
	}


	public int getIdGB() {
		return idGB;
	}


	public void setIdGB(int idGB) {
		this.idGB = idGB;
	}


	public int getPlanID() {
		return planID;
	}


	public void setPlanID(int planID) {
		this.planID = planID;
	}


	public OperationElement getOldOperationDel() {
		return oldOperationDel;
	}


	public void setOldOperationDel(OperationElement oldOperationDel) {
		this.oldOperationDel = oldOperationDel;
	}
}
