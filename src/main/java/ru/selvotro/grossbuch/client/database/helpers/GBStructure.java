package ru.selvotro.grossbuch.client.database.helpers;

/**
 * Книга пользователя: ИД, название, UID, расшифрованный пароль и SMS-ид (равен UID, когда
 * книга зарегистрирована на сервере).
 */
public class GBStructure {

	private final int id;
	private final String name;
	private final String uid;
	private final String password;
	private final String smsID;

	public GBStructure(int id, String name, String uid, String password, String smsID) {
		this.id = id;
		this.name = name;
		this.uid = uid;
		this.password = password;
		this.smsID = smsID;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getUID() {
		return uid;
	}

	public String getPassword() {
		return password;
	}

	public String getSmsID() {
		return smsID;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof GBStructure && ((GBStructure) obj).id == id;
	}

	@Override
	public int hashCode() {
		return id;
	}

	/** так книгу показывают списки выбора */
	@Override
	public String toString() {
		return name;
	}
}
