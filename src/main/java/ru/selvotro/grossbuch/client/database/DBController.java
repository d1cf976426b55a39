package ru.selvotro.grossbuch.client.database;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import ru.selvotro.common.exception.FatalException;
import ru.selvotro.grossbuch.client.GBInternalEngine;
import ru.selvotro.grossbuch.client.database.creator.FactoryDBCreator;

/**
 * Соединения с базами хранилища и общие запросы к ним.
 */
public class DBController {

	/** соединение с userdb; закрывать через dataBaseSaveAndDisconnet */
	public static Connection getConnect2UserDB() throws FatalException {
		return FactoryDBCreator.getUserDBCreator().getConnection();
	}

	/** сохраняет базу соединения на диск и закрывает её */
	public static void dataBaseSaveAndDisconnet(Connection conn) throws SQLException {
		Statement st = conn.createStatement();
		st.execute("SHUTDOWN");
		st.close();
		conn.close();
	}

	/** ИД, выданный последней вставкой в этом соединении */
	public static int identity(Connection conn) throws SQLException {
		Object id = value(conn, "CALL IDENTITY()");
		return id == null ? -1 : ((Number) id).intValue();
	}

	/** первое значение первой строки запроса или null */
	public static Object value(Connection conn, String sql, Object... params) throws SQLException {
		PreparedStatement ps = prepare(conn, sql, params);
		ResultSet rs = ps.executeQuery();
		Object res = rs.next() ? rs.getObject(1) : null;
		rs.close();
		ps.close();
		return res;
	}

	public static void exec(Connection conn, String sql, Object... params) throws SQLException {
		PreparedStatement ps = prepare(conn, sql, params);
		ps.execute();
		ps.close();
	}

	public static PreparedStatement prepare(Connection conn, String sql, Object... params) throws SQLException {
		PreparedStatement ps = conn.prepareStatement(sql);
		for (int i = 0; i < params.length; i++)
			ps.setObject(i + 1, params[i]);
		return ps;
	}

	/** копирует пользователей из userdb в основное соединение */
	public static void copyUsers(Connection user, Connection main) throws SQLException {
		exec(main, "DELETE FROM TB_USERS");
		copy(user, main, "TB_USERS", "ID_USR, USR_LOGIN, USR_PASSWORD_HASH, USR_ICON, USR_COLLISION_TYPE", "", new Object[0]);
	}

	/**
	 * Копирует строки таблицы (столбцы cols, условие where с параметрами) из одной базы в другую.
	 */
	public static void copy(Connection src, Connection dest, String table, String cols, String where, Object[] params)
			throws SQLException {
		int n = cols.split(",").length;
		StringBuilder q = new StringBuilder();
		for (int i = 0; i < n; i++)
			q.append(i == 0 ? "?" : ", ?");
		PreparedStatement ins = dest.prepareStatement("INSERT INTO " + table + " (" + cols + ") VALUES (" + q + ")");
		PreparedStatement ps = prepare(src, "SELECT " + cols + " FROM " + table + " " + where, params);
		ResultSet rs = ps.executeQuery();
		while (rs.next()) {
			for (int i = 1; i <= n; i++)
				ins.setObject(i, rs.getObject(i));
			ins.execute();
		}
		rs.close();
		ps.close();
		ins.close();
	}

	/**
	 * Записывает в базу книги курсы её валют (список валют книги - в userdb, курсы - в основном
	 * соединении): по ним триггеры книги пересчитывают суммы.
	 */
	public static void copyRates(Connection book, String gbUID) throws SQLException, FatalException {
		Connection user = getConnect2UserDB();
		StringBuilder ids = new StringBuilder("0");
		try {
			PreparedStatement ps = prepare(user, "SELECT C.ID_CURRENCY FROM TB_GB_CURRENCY C, TB_GBMAIN G "
					+ "WHERE C.ID_GBMAIN = G.ID_GBMAIN AND G.GBMAIN_UID = ?", gbUID);
			ResultSet rs = ps.executeQuery();
			while (rs.next())
				ids.append(",").append(rs.getInt(1));
			rs.close();
			ps.close();
		} finally {
			dataBaseSaveAndDisconnet(user);
		}
		exec(book, "DELETE FROM TB_CURR_RATE");
		copy(GBInternalEngine.getInstance().getMainConnection(), book, "TB_CURR_RATE", "ID_CURRENCY, ER_DATE, ER_RATE",
				"WHERE ID_CURRENCY IN (" + ids + ")", new Object[0]);
	}
}
