package ru.selvotro.grossbuch.client.database.helpers;

/**
 * Книга с записанными, но ещё не зафиксированными действиями.
 */
public class GBActionInfo {

	private final String name;
	private final String uid;

	public GBActionInfo(String name, String uid) {
		this.name = name;
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	public String getUid() {
		return uid;
	}
}
