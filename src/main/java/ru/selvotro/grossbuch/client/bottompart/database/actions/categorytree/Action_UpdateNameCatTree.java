/*
 * Renames a category found by path through Action_UpdateComplexCatTree.update. It passes null for
 * both parent and comment, so the category stays in place and keeps its comment while the
 * sibling-name check still applies.
 */
package ru.selvotro.grossbuch.client.bottompart.database.actions.categorytree;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import ru.selvotro.grossbuch.client.bottompart.database.actions.AbstractSingleAction;
import ru.selvotro.grossbuch.client.bottompart.database.actions.ActionPaths;

/**
 * Переименование категории path в newName.
 */
public class Action_UpdateNameCatTree extends AbstractSingleAction {

	private String[] path;
	private String newName;

	public void process(Connection conn) throws SQLException {
		super.process(conn);
		// findCategory throws for an unknown path before update is reached, so nothing is written
		// in that case.
		Action_UpdateComplexCatTree.update(conn, ActionPaths.findCategory(conn, idGB, path), null, newName, null);
	}

	public String getDescription() {
		return getLocalString("category.update") + " '" + getStringFromPathAndNAme(path, null) + "' -> '" + newName + "'";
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
}
