/*
 * Serializable value for one book, used by account and category items and to filter by book.
 * Equality and hash both use id and guid.
 */
package ru.selvotro.grossbuch.client.gui.wizards.common.models;

import java.io.Serializable;

/**
 * Гроссбух в мастерах: название, ИД, UID и признак "есть на этом компьютере".
 * Пустой элемент: "", -1, "". Равенство - по ИД и UID.
 */
public class GbItem implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name = "";
	private int id = -1;
	private String guid = "";
	/**
	 * Set only by the four-argument constructor, which the three-argument one calls with false;
	 * there is no setter.
	 */
	private boolean regestered = false;

	public GbItem() {
	}

	public GbItem(String name, int id, String guid) {
		this(name, id, guid, false);
	}

	public GbItem(String name, int id, String guid, boolean regestered) {
		this.name = name;
		this.id = id;
		this.guid = guid;
		this.regestered = regestered;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public boolean isRegestered() {
		return regestered;
	}

	public boolean equals(Object o) {
		if (!(o instanceof GbItem))
			return false;
		GbItem other = (GbItem) o;
		// String.valueOf turns a null guid into "null", so the comparison never throws and two
		// null guids are equal.
		return id == other.id && String.valueOf(guid).equals(String.valueOf(other.guid));
	}

	public int hashCode() {
		// Built from the same two fields as equals, so equal books hash alike.
		return id * 31 + String.valueOf(guid).hashCode();
	}

	public String toString() {
		return name;
	}
}
