/*
 * Registers a book on the server. process posts the UID, the password MD5 and the book's currency
 * list under "register", then marks the book registered in userdb and the main connection.
 * ServerBooks.ensureRegistered calls it directly.
 */
package ru.selvotro.grossbuch.client.commandsystem.processor2;

import java.util.HashMap;

import ru.selvotro.grossbuch.internal.exception.HeavyException;
import ru.selvotro.grossbuch.internal.exception.LightException;

/**
 * Регистрирует книгу на сервере (UID, MD5 пароля книги, её валюты) и привязывает к ней этот
 * компьютер; затем книга отмечается зарегистрированной.
 */
public class GBRegesterCommand implements ICommand {

	private String cmpName;
	private String gbUID;
	private String md5pw;

	public int getType() {
		return 3;
	}

	public void process() throws HeavyException, LightException {
		HashMap<String, Object> req = ServerTransport.request(gbUID);
		req.put("md5", md5pw);
		// Read from userdb at call time, so currencies added earlier are included.
		req.put("currs", ServerBooks.currencies(gbUID));
		ServerTransport.post("register", req);
		// Reached only if the post returned without throwing, so a failed registration leaves
		// SMSID unchanged.
		ServerBooks.markRegistered(gbUID);
	}

	/** имя компьютера; сервер знает компьютер по ServerTransport.getComputerID(), что начинается с него */
	public void setCmpName(String cmpName) {
		this.cmpName = cmpName;
	}

	public void setGbUID(String gbUID) {
		this.gbUID = gbUID;
	}

	public void setMd5pw(String md5pw) {
		this.md5pw = md5pw;
	}
}
