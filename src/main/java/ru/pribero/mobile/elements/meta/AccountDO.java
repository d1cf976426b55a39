/*
 * Mutable node of an account tree. Each account holds an id, a name, a numeric type with its
 * display name, an optional currency and a parent reference. The lists of available currencies and
 * child accounts are created once and returned live by their getters, so callers fill them
 * directly. setParent does not add this account to the parent's child list, so the caller must set
 * both links.
 */
package ru.pribero.mobile.elements.meta;

import java.util.Vector;

public class AccountDO {
	private int id;
	private String name = "";
	private AccountDO parent;
	private int type;
	private String typeName = "";
	private CurrencyDO currency;
	private final Vector avaliableCurrs = new Vector(); //of CurrencyDO
	private final Vector childs = new Vector(); //of AccountDO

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
	public AccountDO getParent() {
		return parent;
	}
	public void setParent(AccountDO parent) {
		this.parent = parent;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getTypeName() {
		return typeName;
	}
	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
	public CurrencyDO getCurrency() {
		return currency;
	}
	public void setCurrency(CurrencyDO currency) {
		this.currency = currency;
	}
	public Vector getAvaliableCurrs() {
		return avaliableCurrs;
	}
	public Vector getChilds() {
		return childs;
	}
}
