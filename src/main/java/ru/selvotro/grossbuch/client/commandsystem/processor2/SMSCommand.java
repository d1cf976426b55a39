/*
 * Fetches new SMS for each registered book by posting "sms". Every returned message is inserted
 * into TB_SMS on the main connection together with the book's UID.
 */
package ru.selvotro.grossbuch.client.commandsystem.processor2;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Vector;

import ru.selvotro.grossbuch.client.GBInternalEngine;
import ru.selvotro.grossbuch.client.database.DBController;
import ru.selvotro.grossbuch.internal.exception.HeavyException;
import ru.selvotro.grossbuch.internal.exception.LightException;

/**
 * Новые SMS из входящих каждой зарегистрированной книги на сервере. Они дописываются в TB_SMS
 * основного соединения (таблица создаётся при первой надобности), откуда их берёт список SMS.
 */
public class SMSCommand implements ICommand {

	public int getType() {
		return 11;
	}

	public void process() throws HeavyException, LightException {
		Connection main = GBInternalEngine.getInstance().getMainConnection();
		try {
			for (Object[] book : ServerBooks.list()) {
				// Books whose SMSID differs from their UID are not registered and are skipped.
				if (!ServerBooks.isRegistered(book))
					continue;
				HashMap answer = (HashMap) ServerTransport.post("sms", ServerTransport.request((String) book[1]));
				// Each element is a HashMap with a Long "date" in millis, a "tel" and a "text".
				for (Object o : (Vector) answer.get("sms")) {
					HashMap sms = (HashMap) o;
					DBController.exec(main, "INSERT INTO TB_SMS (GBMAIN_UID, SMS_DATE, SMS_TEL, SMS_TEXT) VALUES (?, ?, ?, ?)",
							book[1], new Timestamp(((Long) sms.get("date")).longValue()), sms.get("tel"), sms.get("text"));
				}
			}
		} catch (SQLException e) {
			// An SQL error stops the loop. Rows already inserted for earlier books stay.
			throw new HeavyException();
		}
	}
}
