/*
 * Recomputes an operation's balance effect when an exchange-rate row is inserted for it, through
 * OperationsTrigger.calc, which also refreshes the following balance operation; deleting a rate
 * row does nothing here.
 */
package ru.selvotro.grossbuch.client.database.triggers;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;

/**
 * TB_OPERATIONS_EXCHRATE, вставка: курс операции задан, ее строка TB_OPER_CALC считается заново.
 */
public class ExchRateTrigger extends AbstractBookTrigger {

	protected void inserted(Connection conn, Map<String, Object> row) throws SQLException {
		OperationsTrigger.calc(conn, toInt(row.get("ID_OPT")));
	}

	protected void deleted(Connection conn, Map<String, Object> row) {
	}
}
