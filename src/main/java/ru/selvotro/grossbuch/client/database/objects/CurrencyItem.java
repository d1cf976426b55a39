/*
 * Value object for a currency whose equality and hash use only the id. As a result, indexOf
 * lookups and hash keys ignore the name. toString returns the name, so Swing lists display it.
 */
package ru.selvotro.grossbuch.client.database.objects;

/**
 * Валюта: ИД из TB_CURRENCY и название. Равенство - по ИД.
 */
public class CurrencyItem {

	private String name = "";
	/**
	 * Stays -1 for bean-style instances until setId is called.
	 */
	private int id = -1;

	public CurrencyItem() {
	}

	public CurrencyItem(String name, int id) {
		this.name = name;
		this.id = id;
	}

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

	@Override
	public boolean equals(Object obj) {
		return obj instanceof CurrencyItem && ((CurrencyItem) obj).id == id;
	}

	@Override
	public int hashCode() {
		return id;
	}

	@Override
	public String toString() {
		return name;
	}
}
