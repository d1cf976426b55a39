/*
 * Mutable record of one money operation: account and optional parent account, category, date,
 * amount, currencies, comment, exchange rate and account-side sum, with fractional values held as
 * float. No setter checks its argument, so any value, a null comment included, is stored as given.
 */
package ru.pribero.mobile.elements.meta;

public class OperationDO {
	private int operationType;
	private int operationCurrencyID;
	private int accountID;
	/**
	 * Defaults to 0 like every int field; hasParent is a separate flag and is never derived from
	 * this value.
	 */
	private int parentAccountID;
	private int accountCurrencyID;
	private boolean hasParent;
	private int categoryID;
	private int categoryType;
	private long operationDate;
	/**
	 * A float keeps about seven significant digits: 123456.78f is stored as 123456.78125, so large
	 * sums lose cents.
	 */
	private float operationSum;
	private String operationComment;
	/**
	 * Nothing here computes exchangeRate, operationSum or accountSum from one another; each is set
	 * separately.
	 */
	private float exchangeRate;
	private float accountSum;
	
	public int getOperationCurrencyID() {
		return operationCurrencyID;
	}
	public void setOperationCurrencyID(int operationCurrencyID) {
		this.operationCurrencyID = operationCurrencyID;
	}
	public int getAccountID() {
		return accountID;
	}
	public void setAccountID(int accountID) {
		this.accountID = accountID;
	}
	public int getParentAccountID() {
		return parentAccountID;
	}
	public void setParentAccountID(int pAccountID) {
		this.parentAccountID = pAccountID;
	}
	
	public int getCategoryID() {
		return categoryID;
	}
	public void setCategoryID(int categoryID) {
		this.categoryID = categoryID;
	}
	public int getCategoryType() {
		return categoryType;
	}
	public void setCategoryType(int categoryType) {
		this.categoryType = categoryType;
	}
	public long getOperationDate() {
		return operationDate;
	}
	public void setOperationDate(long operationDate) {
		this.operationDate = operationDate;
	}
	public float getOperationSum() {
		return operationSum;
	}
	public void setOperationSum(float operationSum) {
		this.operationSum = operationSum;
	}
	public String getOperationComment() {
		return operationComment;
	}
	public void setOperationComment(String operationComment) {
		this.operationComment = operationComment;
	}
	public float getExchangeRate() {
		return exchangeRate;
	}
	public void setExchangeRate(float exchangeRate) {
		this.exchangeRate = exchangeRate;
	}
	public float getAccountSum() {
		return accountSum;
	}
	public void setAccountSum(float accountSum) {
		this.accountSum = accountSum;
	}
	public int getOperationType() {
		return operationType;
	}
	public void setOperationType(int operationType) {
		this.operationType = operationType;
	}
	public int getAccountCurrencyID() {
		return accountCurrencyID;
	}
	public void setAccountCurrencyID(int accountCurrencyID) {
		this.accountCurrencyID = accountCurrencyID;
	}
	public boolean isHasParent() {
		return hasParent;
	}
	public void setHasParent(boolean hasParent) {
		this.hasParent = hasParent;
	}

}
