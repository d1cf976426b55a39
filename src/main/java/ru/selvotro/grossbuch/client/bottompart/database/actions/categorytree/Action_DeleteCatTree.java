/*
 * Deletes one category found by path. System categories are refused through the WHERE clause
 * rather than by a separate read.
 */
package ru.selvotro.grossbuch.client.bottompart.database.actions.categorytree;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import ru.selvotro.grossbuch.client.bottompart.database.actions.AbstractSingleAction;
import ru.selvotro.grossbuch.client.bottompart.database.actions.ActionPaths;

/**
 * Удаление категории path (кроме системных); дочерние категории и операции удаляет триггер
 * TB_CATEGORIES.
 */
public class Action_DeleteCatTree extends AbstractSingleAction {

	private String[] path;

	public void process(Connection conn) throws SQLException {
		super.process(conn);
		int id = ActionPaths.findCategory(conn, idGB, path);
		PreparedStatement ps = conn.prepareStatement("DELETE FROM TB_CATEGORIES WHERE ID_CATEGORY = ? AND CATEGORY_SYS = false");
		ps.setInt(1, id);
		int n = ps.executeUpdate();
		ps.close();
		// The lookup already proved the row exists, so zero deleted rows can only mean
		// CATEGORY_SYS is true.
		if (n == 0)
			throw new SQLException("system category");
	}

	public String getDescription() {
		return getLocalString("category.delete") + " '" + getStringFromPathAndNAme(path, null) + "'";
	}

	public String[] getPath() {
		return path;
	}

	public void setPath(String[] path) {
		this.path = path;
	}
}
