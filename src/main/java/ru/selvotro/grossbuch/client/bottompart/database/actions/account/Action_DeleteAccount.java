/*
 * Deletes a single TB_ACCOUNTS row found by name path; the path is resolved before the DELETE is
 * prepared to run.
 */
package ru.selvotro.grossbuch.client.bottompart.database.actions.account;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import ru.selvotro.grossbuch.client.bottompart.database.actions.AbstractSingleAction;
import ru.selvotro.grossbuch.client.bottompart.database.actions.ActionPaths;

/**
 * Удаление счета path; субсчета и операции удаляет триггер TB_ACCOUNTS.
 */
public class Action_DeleteAccount extends AbstractSingleAction {

	private String[] path;

	public void process(Connection conn) throws SQLException {
		super.process(conn);
		PreparedStatement ps = conn.prepareStatement("DELETE FROM TB_ACCOUNTS WHERE ID_ACCOUNT = ?");
		// findAccount throws for an unknown or over-long path, so the DELETE never runs with an id
		// that was not found.
		ps.setInt(1, ActionPaths.findAccount(conn, idGB, path));
		ps.execute();
		ps.close();
	}

	public String getDescription() {
		return getLocalString("account.delete") + " '" + getStringFromPathAndNAme(path, null) + "'";
	}

	public String[] getPath() {
		return path;
	}

	public void setPath(String[] path) {
		this.path = path;
	}
}
