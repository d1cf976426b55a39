/*
 * Base for HSQLDB row triggers. fire works out which database is running the statement, opens a
 * nested system-user session on it, maps the row array to column names, and hands that map to the
 * subclass's inserted or deleted handler. It then records the change in ChangeLog. Column names
 * are cached per database and table. Every failure is logged and never rethrown, so the triggering
 * statement goes ahead.
 */
package ru.selvotro.grossbuch.client.database.triggers;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.hsqldb.Database;
import org.hsqldb.DatabaseManager;
import org.hsqldb.Session;
import org.hsqldb.Trigger;
import org.hsqldb.jdbc.jdbcConnection;
import org.hsqldb.lib.IntKeyHashMap;
import org.hsqldb.lib.Iterator;

/**
 * Общая часть триггеров книги (AFTER ... FOR EACH ROW QUEUE 0). fire() получает только строки,
 * поэтому триггер открывает вложенное соединение с той же базой: это база, чей монитор держит
 * текущий поток (HSQLDB 1.8 выполняет оператор под synchronized(database)), а сессия создается
 * от имени системного пользователя. Ошибки пишутся в журнал и не срывают исходный оператор.
 */
public abstract class AbstractBookTrigger implements Trigger {

	private static final Logger log = Logger.getLogger(AbstractBookTrigger.class.getName());

	/** имена столбцов таблиц по базам, в порядке строки, которую получает fire() */
	private static final Map<Database, Map<String, String[]>> columns = new WeakHashMap<Database, Map<String, String[]>>();

	public final void fire(int type, String trigName, String tableName, Object[] oldRow, Object[] newRow) {
		Database db = currentDatabase();
		if (db == null) {
			log.warning("trigger " + trigName + ": database not found");
			return;
		}
		Session session = null;
		try {
			// Runs as the system session's user rather than the user who issued the statement.
			// Autocommit makes each handler statement commit on its own.
			session = db.getSessionManager().newSession(db, db.getSessionManager().getSysSession().getUser(), false, false);
			session.setAutoCommit(true);
			Connection conn = new jdbcConnection(session);
			boolean deleted = type == DELETE_AFTER_ROW;
			// Deletes pass the old row; every other type, updates included, passes the new row to
			// inserted.
			Map<String, Object> row = toMap(columns(db, conn, tableName), deleted ? oldRow : newRow);
			if (deleted)
				deleted(conn, row);
			else
				inserted(conn, row);
			// Reached only if the handler returned without throwing.
			ChangeLog.add(tableName, deleted, row);
		} catch (Exception e) {
			// The exception is logged and fire returns normally, so the outer statement still
			// completes.
			log.log(Level.SEVERE, "trigger " + trigName, e);
		} finally {
			// The nested session is closed on every path.
			if (session != null)
				session.close();
		}
	}

	protected abstract void inserted(Connection conn, Map<String, Object> row) throws SQLException;

	protected abstract void deleted(Connection conn, Map<String, Object> row) throws SQLException;

	/** выполняет оператор с целыми параметрами; ошибку только записывает в журнал */
	protected static void exec(Connection conn, String sql, Object... params) {
		// The SQL is logged as the message and the error swallowed, so a handler goes on to its
		// next statement.
		try {
			PreparedStatement ps = conn.prepareStatement(sql);
			for (int i = 0; i < params.length; i++)
				ps.setObject(i + 1, params[i]);
			ps.execute();
			ps.close();
		} catch (SQLException e) {
			log.log(Level.WARNING, sql, e);
		}
	}

	/** первое значение первой строки запроса или null */
	protected static Object value(Connection conn, String sql, Object... params) throws SQLException {
		PreparedStatement ps = conn.prepareStatement(sql);
		for (int i = 0; i < params.length; i++)
			ps.setObject(i + 1, params[i]);
		ResultSet rs = ps.executeQuery();
		Object res = rs.next() ? rs.getObject(1) : null;
		rs.close();
		ps.close();
		return res;
	}

	private static Map<String, Object> toMap(String[] names, Object[] row) {
		Map<String, Object> res = new HashMap<String, Object>();
		// Stops at the shorter array, so extra values or extra names are dropped.
		for (int i = 0; i < names.length && i < row.length; i++)
			res.put(names[i], row[i]);
		return res;
	}

	/**
	 * synchronized because WeakHashMap and HashMap are not thread-safe, and triggers may fire on
	 * several threads.
	 */
	private static synchronized String[] columns(Database db, Connection conn, String table) throws SQLException {
		Map<String, String[]> byTable = columns.get(db);
		if (byTable == null) {
			byTable = new HashMap<String, String[]>();
			columns.put(db, byTable);
		}
		String[] names = byTable.get(table);
		if (names == null) {
			// WHERE 1 = 0 returns no rows; only the result metadata is needed for the column
			// order.
			PreparedStatement ps = conn.prepareStatement("SELECT * FROM " + table + " WHERE 1 = 0");
			ResultSet rs = ps.executeQuery();
			ResultSetMetaData md = rs.getMetaData();
			names = new String[md.getColumnCount()];
			for (int i = 0; i < names.length; i++)
				names[i] = md.getColumnName(i + 1).toUpperCase();
			rs.close();
			ps.close();
			byTable.put(table, names);
		}
		return names;
	}

	/** открытая база, чей монитор держит текущий поток */
	private static Database currentDatabase() {
		try {
			// Reads DatabaseManager's private databaseIDMap by reflection. If that fails, the
			// error is logged and null is returned, and fire then skips the row.
			Field f = DatabaseManager.class.getDeclaredField("databaseIDMap");
			f.setAccessible(true);
			IntKeyHashMap map = (IntKeyHashMap) f.get(null);
			for (Iterator it = map.values().iterator(); it.hasNext();) {
				Database db = (Database) it.next();
				// Picks the database whose monitor this thread holds. If several are held, the
				// first one found by iteration wins.
				if (Thread.holdsLock(db))
					return db;
			}
		} catch (Exception e) {
			log.log(Level.SEVERE, "database lookup", e);
		}
		return null;
	}

	protected static Integer toInt(Object o) {
		// Accepts any Number and keeps null as null.
		return o == null ? null : Integer.valueOf(((Number) o).intValue());
	}
}
