/*
 * Root of the metadata: an id, a Vector of AccountDO trees and three root categories, written and
 * read by MetaSerializer in that order.
 */
package ru.pribero.mobile.elements.meta;

import java.util.Vector;

public class GBMetaDO {
	private String gbID = "";
	/**
	 * Final with no setter; the deserializer fills it through getAccounts().
	 */
	private final Vector accounts = new Vector(); //of AccountDO
	
	private CategoryDO expences;
	private CategoryDO income;
	private CategoryDO balance;
	
	public String getGbID() {
		return gbID;
	}
	public void setGbID(String gbID) {
		this.gbID = gbID;
	}

	public CategoryDO getExpences() {
		return expences;
	}
	public void setExpences(CategoryDO expences) {
		this.expences = expences;
	}
	public CategoryDO getIncome() {
		return income;
	}
	public void setIncome(CategoryDO income) {
		this.income = income;
	}
	public CategoryDO getBalance() {
		return balance;
	}
	public void setBalance(CategoryDO balance) {
		this.balance = balance;
	}
	
	public Vector getAccounts() {
		return accounts;
	}
}
