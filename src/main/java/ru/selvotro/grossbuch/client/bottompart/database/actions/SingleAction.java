/*
 * Contract for book actions: save and process both work on a connection the caller supplies, and
 * process reports lookup and conflict failures as SQLException.
 */
package ru.selvotro.grossbuch.client.bottompart.database.actions;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Одно действие над книгой: save() записывает его в журнал TB_CLIENT_ACTIONS,
 * process() выполняет его над базой.
 */
public interface SingleAction {

	public void save(Connection conn);

	public void process(Connection conn) throws SQLException;

	public String getDescription();
}
