/*
 * Adds a subaccount under a top-level account using one INSERT ... SELECT. The statement copies
 * book, currency and account type from the parent row and sets the limit to 0. The parent is
 * resolved and sibling names are checked before anything is written.
 */
package ru.selvotro.grossbuch.client.bottompart.database.actions.account;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import ru.selvotro.grossbuch.client.bottompart.database.actions.AbstractSingleAction;
import ru.selvotro.grossbuch.client.bottompart.database.actions.ActionPaths;

/**
 * Субсчет счета верхнего уровня path; валюту и тип берет у родителя.
 */
public class Action_CreateSubAccount extends AbstractSingleAction {

	private String newName;
	private String comment;
	private String[] path;

	public void process(Connection conn) throws SQLException {
		super.process(conn);
		// Only path[0] is looked up, so the parent is always a top-level account whatever else
		// path holds; findAccount throws if that account is missing.
		int parent = ActionPaths.findAccount(conn, idGB, new String[] { path[0] });
		if (ActionPaths.exists(conn, "SELECT ID_ACCOUNT FROM TB_ACCOUNTS WHERE PAR_ID_ACCOUNT = ? AND ACCOUNT_NAME = ?", parent, newName))
			throw new SQLException("account exists: " + newName);

		// The selected parent's ID_ACCOUNT becomes PAR_ID_ACCOUNT of the new row, so parent and
		// copied attributes come from the same row.
		PreparedStatement ps = conn.prepareStatement("INSERT INTO TB_ACCOUNTS (ID_GBMAIN, ID_CURRENCY, ID_ACTTYPE, ACCOUNT_NAME, "
				+ "ACCOUNT_COMMENTS, PAR_ID_ACCOUNT, SUMM_LIMIT) "
				+ "SELECT ID_GBMAIN, ID_CURRENCY, ID_ACTTYPE, ?, ?, ID_ACCOUNT, 0 FROM TB_ACCOUNTS WHERE ID_ACCOUNT = ?");
		ps.setString(1, newName);
		ps.setString(2, comment == null ? "" : comment);
		ps.setInt(3, parent);
		ps.execute();
		ps.close();
	}

	public String getDescription() {
		return getLocalString("account.sub.create") + " '" + getStringFromPathAndNAme(path, newName) + "'";
	}

	public String getNewName() {
		return newName;
	}

	public void setNewName(String newName) {
		this.newName = newName;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String[] getPath() {
		return path;
	}

	public void setPath(String[] path) {
		this.path = path;
	}
}
