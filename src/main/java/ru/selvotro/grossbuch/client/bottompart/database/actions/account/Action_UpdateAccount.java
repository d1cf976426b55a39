/*
 * Renames an existing account found by path, sets a new limit on it, or both. Each change is its
 * own UPDATE on the same row id, and the rename runs first.
 */
package ru.selvotro.grossbuch.client.bottompart.database.actions.account;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import ru.selvotro.grossbuch.client.bottompart.database.actions.AbstractSingleAction;
import ru.selvotro.grossbuch.client.bottompart.database.actions.ActionPaths;

/**
 * Переименование счета path в newName и, если задан, новый лимит.
 */
public class Action_UpdateAccount extends AbstractSingleAction {

	private String[] path;
	private String newName;
	/** NaN - лимит не меняется */
	private float accLimit = Float.NaN;

	public void process(Connection conn) throws SQLException {
		super.process(conn);
		int id = ActionPaths.findAccount(conn, idGB, path);
		// A null newName, or one equal to the current last path name, skips both the rename and
		// its duplicate check. Because of this, the sibling query below never matches the account
		// itself.
		if (newName != null && !newName.equals(path[path.length - 1])) {
			// A one-name path means a top-level account, checked among the book's roots. Otherwise
			// the self-join looks for any sibling under the same parent that already has the new
			// name.
			boolean dup = path.length == 1
					? ActionPaths.exists(conn, "SELECT ID_ACCOUNT FROM TB_ACCOUNTS WHERE ID_GBMAIN = ? AND PAR_ID_ACCOUNT IS NULL AND ACCOUNT_NAME = ?", idGB, newName)
					: ActionPaths.exists(conn, "SELECT A.ID_ACCOUNT FROM TB_ACCOUNTS A, TB_ACCOUNTS B WHERE B.ID_ACCOUNT = ? "
							+ "AND A.PAR_ID_ACCOUNT = B.PAR_ID_ACCOUNT AND A.ACCOUNT_NAME = ?", id, newName);
			if (dup)
				throw new SQLException("account exists: " + newName);
			PreparedStatement ps = conn.prepareStatement("UPDATE TB_ACCOUNTS SET ACCOUNT_NAME = ? WHERE ID_ACCOUNT = ?");
			ps.setString(1, newName);
			ps.setInt(2, id);
			ps.execute();
			ps.close();
		}
		// NaN is the unset marker, so any real value, including 0, is written.
		if (!Float.isNaN(accLimit)) {
			PreparedStatement ps = conn.prepareStatement("UPDATE TB_ACCOUNTS SET SUMM_LIMIT = ? WHERE ID_ACCOUNT = ?");
			ps.setFloat(1, accLimit);
			ps.setInt(2, id);
			ps.execute();
			ps.close();
		}
	}

	public String getDescription() {
		String res = getLocalString("account.update") + " '" + getStringFromPathAndNAme(path, null) + "' -> '" + newName + "'";
		if (!Float.isNaN(accLimit))
			res += " " + getLocalString("account.limit") + ": " + accLimit;
		return res;
	}

	public String[] getPath() {
		return path;
	}

	public void setPath(String[] path) {
		this.path = path;
	}

	public String getNewName() {
		return newName;
	}

	public void setNewName(String newName) {
		this.newName = newName;
	}

	public float getAccLimit() {
		return accLimit;
	}

	public void setAccLimit(float accLimit) {
		this.accLimit = accLimit;
	}
}
