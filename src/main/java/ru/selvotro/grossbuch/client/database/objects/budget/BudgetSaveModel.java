/*
 * Mutable bean with a no-arg constructor and getter/setter pairs, which XMLEncoder can persist
 * property by property. getSDate and getFDate have no setters, so they are read-only aliases that
 * XMLEncoder does not write separately.
 */
package ru.selvotro.grossbuch.client.database.objects.budget;

import java.util.Date;

import ru.selvotro.grossbuch.client.database.objects.CurrencyItem;

/**
 * Сохраняемая часть бюджета (бин для XMLEncoder): книга, название, период, валюта, сумма и
 * распределение по категориям (catHolder).
 */
public class BudgetSaveModel {

	private boolean all;
	private String name;
	/**
	 * Starts as an empty array rather than null. Its element type is left to the callers that fill
	 * it.
	 */
	private Object[] catHolder = new Object[0];
	/**
	 * CurrencyItem equality uses only the id, so a decoded currency matches by id whatever name it
	 * carries.
	 */
	private CurrencyItem currency;
	private float sum;
	/**
	 * Both dates are held by reference; setters and getters do not copy them.
	 */
	private Date startDate;
	private Date endDate;
	private String gbUID;

	public boolean isAll() {
		return all;
	}

	public void setAll(boolean all) {
		this.all = all;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Object[] getCatHolder() {
		return catHolder;
	}

	public void setCatHolder(Object[] catHolder) {
		this.catHolder = catHolder;
	}

	public CurrencyItem getCurrency() {
		return currency;
	}

	public void setCurrency(CurrencyItem currency) {
		this.currency = currency;
	}

	public float getSum() {
		return sum;
	}

	public void setSum(float sum) {
		this.sum = sum;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	/** то же, что getStartDate */
	public Date getSDate() {
		return startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	/** то же, что getEndDate */
	public Date getFDate() {
		return endDate;
	}

	public String getGbUID() {
		return gbUID;
	}

	public void setGbUID(String gbUID) {
		this.gbUID = gbUID;
	}
}
