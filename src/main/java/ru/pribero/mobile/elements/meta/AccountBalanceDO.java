/*
 * Plain holder for one account's balance: id, name, a float amount and a currency name. Name and
 * currency start as empty strings, so reading them before any setter gives a non-null value.
 */
package ru.pribero.mobile.elements.meta;

public class AccountBalanceDO {
	private int id;
	private String name = "";
	private float balance;
	private String currency = "";

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public float getBalance() {
		return balance;
	}
	public void setBalance(float balance) {
		this.balance = balance;
	}
	public String getCurrency() {
		return currency;
	}
	public void setCurrency(String currency) {
		this.currency = currency;
	}
}
