package ru.selvotro.grossbuch.client.database.mem;

/**
 * Книга, у которой при загрузке не выполнились действия ("грязная").
 */
public class GBHolder {

	private final int idGB;
	private final String gbName;

	public GBHolder(int idGB, String gbName) {
		this.idGB = idGB;
		this.gbName = gbName;
	}

	public int getIdGB() {
		return idGB;
	}

	public String getGbName() {
		return gbName;
	}
}
