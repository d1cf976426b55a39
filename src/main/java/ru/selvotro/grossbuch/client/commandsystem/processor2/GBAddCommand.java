/*
 * Attaches a book that is already registered on the server. process posts the password MD5 under
 * "attach". If userdb has no row for gbUID, it creates the book for the current user through
 * GBCreateCommand, using the currency list from the answer. It then marks the book registered.
 * Setters must be called before process.
 */
package ru.selvotro.grossbuch.client.commandsystem.processor2;

import java.util.HashMap;
import java.util.Vector;

import ru.selvotro.grossbuch.client.GBInternalEngine;
import ru.selvotro.grossbuch.client.database.UserManager;
import ru.selvotro.grossbuch.internal.exception.HeavyException;
import ru.selvotro.grossbuch.internal.exception.LightException;

/**
 * Подключает зарегистрированную книгу к этому компьютеру: сервер сверяет MD5 пароля книги
 * (неверный - LightException 7), книга заводится у текущего пользователя с валютами с сервера
 * и отмечается зарегистрированной. Её данные приходят следом, с SynchronizeCommand.
 */
public class GBAddCommand implements ICommand {

	private String caption;
	private String infoHash;
	private String gbUID;
	private int userID;
	private String cmpName;
	private String md5pw;
	private String pwByUSR;

	public int getType() {
		return 5;
	}

	public void process() throws HeavyException, LightException {
		HashMap<String, Object> req = ServerTransport.request(gbUID);
		req.put("md5", md5pw);
		HashMap answer = (HashMap) ServerTransport.post("attach", req);
		if (ServerBooks.find(gbUID) == null) {
			Vector currs = (Vector) answer.get("currs");
			// A missing "currs" entry gives an empty array, so the book is created with no
			// currencies. Example: currs [1, 3] gives list {1, 3}.
			int[] list = new int[currs == null ? 0 : currs.size()];
			for (int i = 0; i < list.length; i++)
				list[i] = ((Integer) currs.get(i)).intValue();
			UserManager um = GBInternalEngine.getInstance().getUm();
			// GBCreateCommand runs directly here, not through the queue. doCreate stays true, so a
			// fresh book database with system categories and rates is made.
			GBCreateCommand create = new GBCreateCommand();
			create.setCaption(caption);
			create.setGbInfo(infoHash);
			create.setGbUID(gbUID);
			create.setUserName(um.getUserName());
			create.setUserPW(um.getUserPassword());
			// pwByUSR must be set when the book is new. It is turned into bytes with the
			// platform's default charset.
			create.setGbPW(pwByUSR.getBytes());
			create.setCurrencyList(list);
			create.process();
		}
		// Runs whether or not the book already existed locally.
		ServerBooks.markRegistered(gbUID);
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public void setInfoHash(String infoHash) {
		this.infoHash = infoHash;
	}

	public void setGbUID(String gbUID) {
		this.gbUID = gbUID;
	}

	public void setUserID(int userID) {
		this.userID = userID;
	}

	public void setCmpName(String cmpName) {
		this.cmpName = cmpName;
	}

	public void setMd5pw(String md5pw) {
		this.md5pw = md5pw;
	}

	public void setPWByUSR(String pwByUSR) {
		this.pwByUSR = pwByUSR;
	}
}
