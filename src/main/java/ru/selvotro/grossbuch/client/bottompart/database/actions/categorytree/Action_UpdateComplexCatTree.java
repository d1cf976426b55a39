/*
 * Changes a category's name and comment, and can move it under another parent. process resolves
 * both paths and hands off to the static update, which Action_UpdateNameCatTree also calls. update
 * validates everything first: no move into the category's own branch, and no sibling with the same
 * name. Only then does it write name, comment and parent. If the move brings a different category
 * type, it rewrites the type of the whole branch and passes the branch's operations to
 * OperationsTrigger.calc.
 */
package ru.selvotro.grossbuch.client.bottompart.database.actions.categorytree;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import ru.selvotro.grossbuch.client.bottompart.database.actions.AbstractSingleAction;
import ru.selvotro.grossbuch.client.bottompart.database.actions.ActionPaths;
import ru.selvotro.grossbuch.client.database.triggers.OperationsTrigger;

/**
 * Новые имя и комментарий категории path; при pathChanged она переходит под newParPath, и ее
 * ветка получает тип нового родителя (остатки ее операций пересчитываются).
 */
public class Action_UpdateComplexCatTree extends AbstractSingleAction {

	private String[] path;
	private String[] newParPath;
	private String newName;
	private String newCommnet;
	private boolean pathChanged;

	public void process(Connection conn) throws SQLException {
		super.process(conn);
		int id = ActionPaths.findCategory(conn, idGB, path);
		// The new parent is looked up only when pathChanged is set; null tells update to keep the
		// current parent.
		Integer parent = pathChanged ? Integer.valueOf(ActionPaths.findCategory(conn, idGB, newParPath)) : null;
		// A null comment becomes an empty string, so this action always overwrites the comment,
		// while the rename-only action passes null to keep it.
		update(conn, id, parent, newName, newCommnet == null ? "" : newCommnet);
	}

	/**
	 * newParent null - родитель прежний, newComment null - комментарий прежний.
	 */
	static void update(Connection conn, int id, Integer newParent, String newName, String newComment) throws SQLException {
		// parent is the level where the new name must be unique: the target parent on a move, the
		// current parent otherwise, and null for a root.
		Integer parent = newParent != null ? newParent : parentOf(conn, id);
		// Walks from the target parent up to the root; meeting id means the target is the category
		// itself or one of its descendants. Example: moving A under its child C checks C, then
		// parentOf(C) = A, and throws before any write.
		for (Integer p = newParent; p != null; p = parentOf(conn, p))
			if (p.intValue() == id)
				throw new SQLException("category moved into itself");

		// Names are compared only within the same book and exclude the category itself, so keeping
		// the current name passes the check.
		PreparedStatement ps = conn.prepareStatement("SELECT A.ID_CATEGORY FROM TB_CATEGORIES A, TB_CATEGORIES B WHERE B.ID_CATEGORY = ? "
				+ "AND A.ID_GBMAIN = B.ID_GBMAIN AND A.ID_CATEGORY <> B.ID_CATEGORY AND A.CATEGORY_NAME = ? "
				+ (parent == null ? "AND A.PAR_ID_CATEGORY IS NULL" : "AND A.PAR_ID_CATEGORY = ?"));
		ps.setInt(1, id);
		ps.setString(2, newName);
		if (parent != null)
			ps.setInt(3, parent);
		ResultSet rs = ps.executeQuery();
		boolean dup = rs.next();
		rs.close();
		ps.close();
		if (dup)
			throw new SQLException("category exists: " + newName);

		// With a null comment the column is set to itself, and the id moves from parameter 3 to
		// parameter 2.
		ps = conn.prepareStatement("UPDATE TB_CATEGORIES SET CATEGORY_NAME = ?, CATEGORY_COMMENTS = "
				+ (newComment == null ? "CATEGORY_COMMENTS" : "?") + " WHERE ID_CATEGORY = ?");
		ps.setString(1, newName);
		if (newComment != null)
			ps.setString(2, newComment);
		ps.setInt(newComment == null ? 2 : 3, id);
		ps.execute();
		ps.close();

		// Only a move touches parent and type; the row is re-parented first, then the types of the
		// new parent and the category are compared.
		if (newParent != null) {
			ps = conn.prepareStatement("UPDATE TB_CATEGORIES SET PAR_ID_CATEGORY = ? WHERE ID_CATEGORY = ?");
			ps.setInt(1, newParent);
			ps.setInt(2, id);
			ps.execute();
			ps.close();
			// typeOf gives -1 when a category has no TB_CAT_TYPE row.
			int type = typeOf(conn, newParent);
			if (type != typeOf(conn, id))
				setType(conn, id, type);
		}
	}

	/** тип ветки category и пересчет остатков ее операций */
	private static void setType(Connection conn, int category, int type) throws SQLException {
		// Sets the type, hands the category's operations to OperationsTrigger.calc in OPT_DATE
		// order, then repeats for every child. The whole branch ends with one type, and the cycle
		// check in update keeps this recursion finite.
		PreparedStatement ps = conn.prepareStatement("UPDATE TB_CAT_TYPE SET CAT_TYPE = ? WHERE ID_CATEGORY = ?");
		ps.setInt(1, type);
		ps.setInt(2, category);
		ps.execute();
		ps.close();
		for (Integer opt : ids(conn, "SELECT ID_OPT FROM TB_OPERATIONS WHERE ID_CATEGORY = ? ORDER BY OPT_DATE", category))
			OperationsTrigger.calc(conn, opt);
		for (Integer child : ids(conn, "SELECT ID_CATEGORY FROM TB_CATEGORIES WHERE PAR_ID_CATEGORY = ?", category))
			setType(conn, child, type);
	}

	private static Integer parentOf(Connection conn, int id) throws SQLException {
		// Filtering out NULL keeps a root from coming back as 0, which getInt returns for SQL
		// NULL; both a root and a missing id yield null.
		List<Integer> res = ids(conn, "SELECT PAR_ID_CATEGORY FROM TB_CATEGORIES WHERE ID_CATEGORY = ? AND PAR_ID_CATEGORY IS NOT NULL", id);
		return res.isEmpty() ? null : res.get(0);
	}

	private static int typeOf(Connection conn, int id) throws SQLException {
		List<Integer> res = ids(conn, "SELECT CAT_TYPE FROM TB_CAT_TYPE WHERE ID_CATEGORY = ?", id);
		return res.isEmpty() ? -1 : res.get(0);
	}

	/**
	 * Collects the first column of every result row as an int; no rows gives an empty list, never
	 * null.
	 */
	private static List<Integer> ids(Connection conn, String sql, int param) throws SQLException {
		List<Integer> res = new ArrayList<Integer>();
		PreparedStatement ps = conn.prepareStatement(sql);
		ps.setInt(1, param);
		ResultSet rs = ps.executeQuery();
		while (rs.next())
			res.add(rs.getInt(1));
		rs.close();
		ps.close();
		return res;
	}

	public String getDescription() {
		String res = getLocalString("category.update") + " '" + getStringFromPathAndNAme(path, null) + "' -> '" + newName + "'";
		if (pathChanged)
			res += " " + getLocalString("category.move") + " '" + getStringFromPathAndNAme(newParPath, null) + "'";
		return res;
	}

	public String[] getPath() {
		return path;
	}

	public void setPath(String[] path) {
		this.path = path;
	}

	public String[] getNewParPath() {
		return newParPath;
	}

	public void setNewParPath(String[] newParPath) {
		this.newParPath = newParPath;
	}

	public String getNewName() {
		return newName;
	}

	public void setNewName(String newName) {
		this.newName = newName;
	}

	public String getNewCommnet() {
		return newCommnet;
	}

	public void setNewCommnet(String newCommnet) {
		this.newCommnet = newCommnet;
	}

	public boolean isPathChanged() {
		return pathChanged;
	}

	public void setPathChanged(boolean pathChanged) {
		this.pathChanged = pathChanged;
	}
}
