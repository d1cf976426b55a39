/*
 * Keeps related TB_CATEGORIES data in step with row changes. On insert it numbers the category
 * within its book. On delete it removes the rows that refer to the category. Both methods are
 * hooks that receive the row's column values by name.
 */
package ru.selvotro.grossbuch.client.database.triggers;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;

/**
 * TB_CATEGORIES. Вставка: OLD_ID_CATEGORY (если не задан). Удаление: дочерние категории,
 * операции категории и ее строка TB_CAT_TYPE.
 */
public class CategoriesTrigger extends AbstractBookTrigger {

	protected void inserted(Connection conn, Map<String, Object> row) throws SQLException {
		// A value that is already present is kept, so numbering happens only for rows inserted
		// without one.
		if (row.get("OLD_ID_CATEGORY") != null)
			return;
		Integer id = toInt(row.get("ID_CATEGORY"));
		Integer old = id;
		if (row.get("ID_GBMAIN") != null) {
			Integer max = toInt(value(conn, "SELECT MAX(OLD_ID_CATEGORY) FROM TB_CATEGORIES WHERE ID_GBMAIN = ?",
					row.get("ID_GBMAIN")));
			// Numbering is per book: if the book's highest number is 41, the new category gets 42.
			// MAX skips the new row's own null and returns null for a book's first category, which
			// then gets 1. Without ID_GBMAIN the number simply equals ID_CATEGORY.
			old = max == null ? 1 : max + 1;
		}
		exec(conn, "UPDATE TB_CATEGORIES SET OLD_ID_CATEGORY = ? WHERE ID_CATEGORY = ?", old, id);
		// The row map is updated as well, so code that reads it after this hook sees the assigned
		// number.
		row.put("OLD_ID_CATEGORY", old);
	}

	protected void deleted(Connection conn, Map<String, Object> row) {
		Object id = row.get("ID_CATEGORY");
		exec(conn, "DELETE FROM TB_CATEGORIES WHERE PAR_ID_CATEGORY = ?", id);
		exec(conn, "DELETE FROM TB_OPERATIONS WHERE ID_CATEGORY = ?", id);
		exec(conn, "DELETE FROM TB_CAT_TYPE WHERE ID_CATEGORY = ?", id);
	}
}
