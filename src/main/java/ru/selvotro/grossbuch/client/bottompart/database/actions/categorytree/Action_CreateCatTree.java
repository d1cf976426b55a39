/*
 * Inserts a new non-system, addable category under an existing category, then copies the parent's
 * TB_CAT_TYPE row for it. The two inserts must stay in this order, because the second one uses the
 * identity produced by the first.
 */
package ru.selvotro.grossbuch.client.bottompart.database.actions.categorytree;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import ru.selvotro.grossbuch.client.bottompart.database.actions.AbstractSingleAction;
import ru.selvotro.grossbuch.client.bottompart.database.actions.ActionPaths;

/**
 * Новая категория name под категорией path; тип (TB_CAT_TYPE) берет у родителя.
 */
public class Action_CreateCatTree extends AbstractSingleAction {

	private String[] path;
	private String name;
	private String comment;

	public void process(Connection conn) throws SQLException {
		super.process(conn);
		// path must name at least one category, since findCategory throws on an empty path, so
		// this action never creates a root category.
		int parent = ActionPaths.findCategory(conn, idGB, path);
		if (ActionPaths.exists(conn, "SELECT ID_CATEGORY FROM TB_CATEGORIES WHERE PAR_ID_CATEGORY = ? AND CATEGORY_NAME = ?", parent, name))
			throw new SQLException("category exists: " + name);

		PreparedStatement ps = conn.prepareStatement("INSERT INTO TB_CATEGORIES (ID_GBMAIN, PAR_ID_CATEGORY, CATEGORY_NAME, "
				+ "CATEGORY_COMMENTS, CATEGORY_SYS, CATEGORY_ADDABLE) VALUES (?, ?, ?, ?, false, true)");
		ps.setInt(1, idGB);
		ps.setInt(2, parent);
		ps.setString(3, name);
		ps.setString(4, comment == null ? "" : comment);
		ps.execute();
		ps.close();

		// The new category takes the parent's CAT_TYPE. If the parent has no TB_CAT_TYPE row, the
		// SELECT is empty and the new category gets no type row.
		ps = conn.prepareStatement("INSERT INTO TB_CAT_TYPE (ID_CATEGORY, CAT_TYPE) SELECT ?, CAT_TYPE FROM TB_CAT_TYPE WHERE ID_CATEGORY = ?");
		ps.setInt(1, ActionPaths.lastIdentity(conn));
		ps.setInt(2, parent);
		ps.execute();
		ps.close();
	}

	public String getDescription() {
		return getLocalString("category.create") + " '" + getStringFromPathAndNAme(path, name) + "'";
	}

	public String[] getPath() {
		return path;
	}

	public void setPath(String[] path) {
		this.path = path;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}
}
