/*
 * Static helpers over TB_GBMAIN in userdb for the server commands. Each helper opens its own
 * userdb connection and saves and disconnects it in finally. A book row is Object[] {ID_GBMAIN,
 * UID, SMSID, password MD5}. A book counts as registered when SMSID equals UID, which
 * markRegistered sets. syncRows reconciles a main-connection table with a server set, book by
 * book.
 */
package ru.selvotro.grossbuch.client.commandsystem.processor2;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import ru.selvotro.common.exception.FatalException;
import ru.selvotro.grossbuch.client.GBInternalEngine;
import ru.selvotro.grossbuch.client.database.DBController;
import ru.selvotro.grossbuch.internal.exception.HeavyException;
import ru.selvotro.grossbuch.internal.exception.LightException;

/**
 * Книги этой папки данных для команд сервера (по userdb): какие есть, какие зарегистрированы
 * (GBMAIN_SMSID = UID), их валюты; регистрация книги.
 */
class ServerBooks {

	/** книги папки данных: {ID_GBMAIN, UID, SMSID, MD5 пароля} */
	static List<Object[]> list() throws HeavyException {
		// Every call reads the whole table. find builds on this and scans the result.
		List<Object[]> res = new ArrayList<Object[]>();
		try {
			Connection user = DBController.getConnect2UserDB();
			try {
				PreparedStatement ps = user.prepareStatement(
						"SELECT ID_GBMAIN, GBMAIN_UID, GBMAIN_SMSID, GBMAIN_PW_HASH FROM TB_GBMAIN ORDER BY ID_GBMAIN");
				ResultSet rs = ps.executeQuery();
				while (rs.next())
					res.add(new Object[] { Integer.valueOf(rs.getInt(1)), rs.getString(2), rs.getString(3), rs.getString(4) });
				rs.close();
				ps.close();
			} finally {
				DBController.dataBaseSaveAndDisconnet(user);
			}
		} catch (SQLException e) {
			throw new HeavyException();
		} catch (FatalException e) {
			throw new HeavyException();
		}
		return res;
	}

	/** строка книги по UID или null */
	static Object[] find(String gbUID) throws HeavyException {
		for (Object[] b : list())
			if (b[1].equals(gbUID))
				return b;
		return null;
	}

	static boolean isRegistered(Object[] book) {
		// Example: UID "A" and SMSID "A" count as registered. A null SMSID never does.
		return book[1].equals(book[2]);
	}

	/** незарегистрированную книгу регистрирует (автоматически, как при создании) */
	static void ensureRegistered(Object[] book) throws HeavyException, LightException {
		if (isRegistered(book))
			return;
		GBRegesterCommand reg = new GBRegesterCommand();
		reg.setGbUID((String) book[1]);
		reg.setMd5pw((String) book[3]);
		// Posts "register" and updates SMSID in userdb and in the main connection.
		reg.process();
		// Also updates the caller's array, so isRegistered on this same row is true without
		// reading userdb again.
		book[2] = book[1];
	}

	/** валюты книги (TB_GB_CURRENCY) */
	static Vector<Integer> currencies(String gbUID) throws HeavyException {
		Vector<Integer> res = new Vector<Integer>();
		try {
			Connection user = DBController.getConnect2UserDB();
			try {
				PreparedStatement ps = DBController.prepare(user, "SELECT C.ID_CURRENCY FROM TB_GB_CURRENCY C, TB_GBMAIN G "
						+ "WHERE C.ID_GBMAIN = G.ID_GBMAIN AND G.GBMAIN_UID = ? ORDER BY C.ID_CURRENCY", gbUID);
				ResultSet rs = ps.executeQuery();
				while (rs.next())
					res.add(Integer.valueOf(rs.getInt(1)));
				rs.close();
				ps.close();
			} finally {
				DBController.dataBaseSaveAndDisconnet(user);
			}
		} catch (SQLException e) {
			throw new HeavyException();
		} catch (FatalException e) {
			throw new HeavyException();
		}
		return res;
	}

	/** отмечает книгу зарегистрированной: SMS-ид = UID (в userdb и в копии основного соединения) */
	static void markRegistered(String gbUID) throws HeavyException {
		String sql = "UPDATE TB_GBMAIN SET GBMAIN_SMSID = GBMAIN_UID WHERE GBMAIN_UID = ?";
		try {
			Connection user = DBController.getConnect2UserDB();
			try {
				DBController.exec(user, sql, gbUID);
			} finally {
				DBController.dataBaseSaveAndDisconnet(user);
			}
			Connection main = GBInternalEngine.getInstance().getMainConnection();
			// With no main connection, only userdb is updated.
			if (main != null)
				DBController.exec(main, sql, gbUID);
		} catch (SQLException e) {
			throw new HeavyException();
		} catch (FatalException e) {
			throw new HeavyException();
		}
	}

	/**
	 * Планы или бюджеты (таблица основного соединения: ИД, дата, данные) каждой
	 * зарегистрированной книги обмениваются с набором сервера command; после обмена строки книги
	 * равны набору. Ключ строки - MD5 её даты и данных.
	 */
	static void syncRows(String command, String table, String idCol, String dateCol, String dataCol)
			throws HeavyException, LightException {
		// For each registered book, all rows of the table are grouped by key. Rows with equal date
		// and data share a key and are sent once. The server's "items" answer is the live set.
		// Local keys missing from it have all their rows deleted, and live keys missing locally
		// are inserted. Example: local keys {a, b} and live keys {b, c} delete a's rows, insert c,
		// and leave b alone.
		Connection main = GBInternalEngine.getInstance().getMainConnection();
		try {
			for (Object[] book : list()) {
				if (!isRegistered(book))
					continue;
				HashMap<String, List<Object>> local = new HashMap<String, List<Object>>();
				Vector<HashMap<String, Object>> items = new Vector<HashMap<String, Object>>();
				// Table and column names are spliced into the SQL text, and only the book ID is
				// bound.
				PreparedStatement ps = DBController.prepare(main, "SELECT " + idCol + ", " + dateCol + ", " + dataCol + " FROM "
						+ table + " WHERE ID_GBMAIN = ? ORDER BY " + idCol, book[0]);
				ResultSet rs = ps.executeQuery();
				while (rs.next()) {
					HashMap<String, Object> it = item(rs.getTimestamp(2).getTime(), rs.getBytes(3));
					String key = (String) it.get("key");
					if (!local.containsKey(key)) {
						local.put(key, new ArrayList<Object>());
						items.add(it);
					}
					local.get(key).add(rs.getObject(1));
				}
				rs.close();
				ps.close();
				HashMap<String, Object> req = ServerTransport.request((String) book[1]);
				req.put("items", items);
				// Each live element is a HashMap with a "key", a Long "date" and "data".
				Vector live = (Vector) ((HashMap) ServerTransport.post(command, req)).get("items");
				HashMap<String, Object> keep = new HashMap<String, Object>();
				for (Object o : live)
					keep.put((String) ((HashMap) o).get("key"), o);
				for (String key : local.keySet())
					if (!keep.containsKey(key))
						for (Object id : local.get(key))
							DBController.exec(main, "DELETE FROM " + table + " WHERE " + idCol + " = ?", id);
				for (String key : keep.keySet())
					if (!local.containsKey(key)) {
						HashMap it = (HashMap) keep.get(key);
						// The ID column is left out of the insert, and the new row belongs to
						// book[0].
						DBController.exec(main, "INSERT INTO " + table + " (ID_GBMAIN, " + dateCol + ", " + dataCol
								+ ") VALUES (?, ?, ?)", book[0], new Timestamp(((Long) it.get("date")).longValue()), it.get("data"));
					}
			}
		} catch (SQLException e) {
			throw new HeavyException();
		}
	}

	/** элемент набора: ключ (MD5 даты и данных), дата, данные */
	private static HashMap<String, Object> item(long date, byte[] data) throws HeavyException {
		// The key is MD5 over the decimal date string in UTF-8, followed by the data bytes (none
		// when data is null). It is written in hex through BigInteger, so leading zero digits are
		// dropped.
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(Long.toString(date).getBytes("UTF-8"));
			md.update(data == null ? new byte[0] : data);
			HashMap<String, Object> it = new HashMap<String, Object>();
			it.put("key", new BigInteger(1, md.digest()).toString(16));
			it.put("date", Long.valueOf(date));
			it.put("data", data);
			return it;
		} catch (Exception e) {
			throw new HeavyException();
		}
	}
}
