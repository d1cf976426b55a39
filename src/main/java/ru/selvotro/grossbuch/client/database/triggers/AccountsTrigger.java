/*
 * On insert, fills a missing OLD_ID_ACCOUNT and links the account to its top-level account in
 * TB_ACCOUNT_HELPER. On delete, removes direct subaccounts, the account's operations and its
 * helper rows. Each step goes through exec, so a failing step is logged and the later steps still
 * run.
 */
package ru.selvotro.grossbuch.client.database.triggers;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;

/**
 * TB_ACCOUNTS. Вставка: OLD_ID_ACCOUNT (если не задан) и строка TB_ACCOUNT_HELPER
 * (счет верхнего уровня, счет). Удаление: субсчета, операции счета и его строки
 * TB_ACCOUNT_HELPER.
 */
public class AccountsTrigger extends AbstractBookTrigger {

	protected void inserted(Connection conn, Map<String, Object> row) throws SQLException {
		Integer id = toInt(row.get("ID_ACCOUNT"));
		// Numbers accounts within a book: the book's current maximum plus 1, or 1 for its first
		// account. Example: a maximum of 5 gives 6. The new row's NULL value is ignored by MAX.
		// With no book id, the account id itself is used.
		if (row.get("OLD_ID_ACCOUNT") == null) {
			Integer old = id;
			if (row.get("ID_GBMAIN") != null) {
				Integer max = toInt(value(conn, "SELECT MAX(OLD_ID_ACCOUNT) FROM TB_ACCOUNTS WHERE ID_GBMAIN = ?",
						row.get("ID_GBMAIN")));
				old = max == null ? 1 : max + 1;
			}
			exec(conn, "UPDATE TB_ACCOUNTS SET OLD_ID_ACCOUNT = ? WHERE ID_ACCOUNT = ?", old, id);
			// The map is updated as well, so ChangeLog records the assigned value.
			row.put("OLD_ID_ACCOUNT", old);
		}
		// A top-level account maps to itself; a subaccount maps to its parent.
		Object top = row.get("PAR_ID_ACCOUNT") == null ? id : row.get("PAR_ID_ACCOUNT");
		exec(conn, "INSERT INTO TB_ACCOUNT_HELPER (ID_ACCOUNT, ID_ACCOUNT_CHILD) VALUES (?, ?)", top, id);
	}

	protected void deleted(Connection conn, Map<String, Object> row) {
		Object id = row.get("ID_ACCOUNT");
		// Only accounts whose parent is this account are removed by this statement.
		exec(conn, "DELETE FROM TB_ACCOUNTS WHERE PAR_ID_ACCOUNT = ?", id);
		exec(conn, "DELETE FROM TB_OPERATIONS WHERE ID_ACCOUNT = ?", id);
		exec(conn, "DELETE FROM TB_ACCOUNT_HELPER WHERE ID_ACCOUNT = ? OR ID_ACCOUNT_CHILD = ?", id, id);
	}
}
