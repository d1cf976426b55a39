/*
 * Turns readable name paths into row ids in TB_ACCOUNTS and TB_CATEGORIES, with one query per path
 * step, so logged actions can name accounts and categories instead of storing ids. Every step goes
 * through find, which throws on a missing name, so callers get either a real id or an
 * SQLException. exists and lastIdentity are small helpers. The actions use exists for duplicate
 * checks before writing, and lastIdentity for the id of a row they have just inserted.
 */
package ru.selvotro.grossbuch.client.bottompart.database.actions;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Поиск счетов и категорий книги по пути из имен. Не найденный путь - SQLException.
 */
public class ActionPaths {

	/**
	 * {"Счет"} - счет верхнего уровня, {"Счет", "Субсчет"} - его субсчет.
	 */
	public static int findAccount(Connection conn, int idGB, String[] path) throws SQLException {
		// Paths of three or more names are rejected, so an account lookup never goes deeper than a
		// subaccount.
		if (path == null || path.length == 0 || path.length > 2)
			throw new SQLException("account path");
		// The first step is tied to the book and a null parent; the second only to the parent id,
		// which already fixes the book. Example: {"Cash", "Wallet"} finds root Cash, say id 5,
		// then the child of 5 named Wallet.
		int id = find(conn, "SELECT ID_ACCOUNT FROM TB_ACCOUNTS WHERE ID_GBMAIN = ? AND PAR_ID_ACCOUNT IS NULL AND ACCOUNT_NAME = ?",
				idGB, path[0]);
		if (path.length == 2)
			id = find(conn, "SELECT ID_ACCOUNT FROM TB_ACCOUNTS WHERE PAR_ID_ACCOUNT = ? AND ACCOUNT_NAME = ?", id, path[1]);
		return id;
	}

	/**
	 * Первое имя - корневая категория книги, каждое следующее - дочерняя предыдущей.
	 */
	public static int findCategory(Connection conn, int idGB, String[] path) throws SQLException {
		if (path == null || path.length == 0)
			throw new SQLException("category path");
		int id = find(conn, "SELECT ID_CATEGORY FROM TB_CATEGORIES WHERE ID_GBMAIN = ? AND PAR_ID_CATEGORY IS NULL AND CATEGORY_NAME = ?",
				idGB, path[0]);
		// Each further name is searched only among the children of the id found one step earlier,
		// so any depth works.
		for (int i = 1; i < path.length; i++)
			id = find(conn, "SELECT ID_CATEGORY FROM TB_CATEGORIES WHERE PAR_ID_CATEGORY = ? AND CATEGORY_NAME = ?", id, path[i]);
		return id;
	}

	/** true, если запрос с параметрами (целое, строка) возвращает строку */
	public static boolean exists(Connection conn, String sql, int id, String name) throws SQLException {
		PreparedStatement ps = conn.prepareStatement(sql);
		ps.setInt(1, id);
		ps.setString(2, name);
		ResultSet rs = ps.executeQuery();
		boolean res = rs.next();
		rs.close();
		ps.close();
		return res;
	}

	/** значение IDENTITY, выданное последней вставкой в этом соединении */
	public static int lastIdentity(Connection conn) throws SQLException {
		// Must run on the same connection directly after the INSERT whose id is wanted; another
		// insert in between would change the value read.
		PreparedStatement ps = conn.prepareStatement("CALL IDENTITY()");
		ResultSet rs = ps.executeQuery();
		rs.next();
		int res = rs.getInt(1);
		rs.close();
		ps.close();
		return res;
	}

	private static int find(Connection conn, String sql, int id, String name) throws SQLException {
		PreparedStatement ps = conn.prepareStatement(sql);
		ps.setInt(1, id);
		ps.setString(2, name);
		ResultSet rs = ps.executeQuery();
		// Only the first matching row is used; an empty result becomes an SQLException carrying
		// the name that was not found.
		if (!rs.next()) {
			rs.close();
			ps.close();
			throw new SQLException("not found: " + name);
		}
		int res = rs.getInt(1);
		rs.close();
		ps.close();
		return res;
	}
}
