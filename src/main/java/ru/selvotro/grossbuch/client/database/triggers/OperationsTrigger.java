/*
 * Maintains TB_OPER_CALC, the per-operation change to an account balance, as operations are
 * inserted and deleted. Insert numbers the operation within its book and then calls calc. Delete
 * removes the dependent rows and recalculates the next balance operation. calc and calcNextBalance
 * call each other, so one change walks forward through every later balance operation of the same
 * account, each recomputed from the entries before it. The static calc is also what
 * ExchRateTrigger uses.
 */
package ru.selvotro.grossbuch.client.database.triggers;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Map;

/**
 * TB_OPERATIONS. Вставка: OLD_ID_OPT (если не задан) и строка TB_OPER_CALC. Удаление: строки
 * TB_OPER_CALC и TB_OPERATIONS_EXCHRATE. В обоих случаях пересчитывается ближайший следующий
 * остаток по счету.
 *
 * TB_OPER_CALC.CALC_BALANCESUM - на сколько операция меняет остаток счета, в валюте счета:
 * сумма операции, умноженная на курс операции (TB_OPERATIONS_EXCHRATE.ER, иначе курсы
 * TB_CURR_RATE на дату операции), со знаком "+" для дохода и "-" для расхода (тип категории
 * 2 и 3). Для остатка (тип 1) - разница между заданным остатком и суммой предыдущих операций
 * счета (по OPT_DATE, затем ID_OPT). Остаток счета = сумма CALC_BALANCESUM его операций.
 */
public class OperationsTrigger extends AbstractBookTrigger {

	protected void inserted(Connection conn, Map<String, Object> row) throws SQLException {
		Integer id = toInt(row.get("ID_OPT"));
		if (row.get("OLD_ID_OPT") == null) {
			Integer old = id;
			// The book is found through the operation's account. An account without a book leaves
			// the number equal to ID_OPT.
			Object gb = value(conn, "SELECT ID_GBMAIN FROM TB_ACCOUNTS WHERE ID_ACCOUNT = ?", row.get("ID_ACCOUNT"));
			if (gb != null) {
				Integer max = toInt(value(conn, "SELECT MAX(O.OLD_ID_OPT) FROM TB_OPERATIONS O, TB_ACCOUNTS A "
						+ "WHERE O.ID_ACCOUNT = A.ID_ACCOUNT AND A.ID_GBMAIN = ?", gb));
				// Numbering spans all accounts of the book: a highest value of 17 gives 18, and
				// none gives 1.
				old = max == null ? 1 : max + 1;
			}
			exec(conn, "UPDATE TB_OPERATIONS SET OLD_ID_OPT = ? WHERE ID_OPT = ?", old, id);
			row.put("OLD_ID_OPT", old);
		}
		calc(conn, id);
	}

	protected void deleted(Connection conn, Map<String, Object> row) throws SQLException {
		Integer id = toInt(row.get("ID_OPT"));
		// These rows are removed first, so the sum of earlier CALC_BALANCESUM values used by the
		// next balance operation no longer includes the deleted operation.
		exec(conn, "DELETE FROM TB_OPER_CALC WHERE ID_OPT = ?", id);
		exec(conn, "DELETE FROM TB_OPERATIONS_EXCHRATE WHERE ID_OPT = ?", id);
		// The deleted row's own date and id mark the position from which the next balance
		// operation is searched.
		calcNextBalance(conn, row.get("ID_ACCOUNT"), (Timestamp) row.get("OPT_DATE"), id);
	}

	/** считает строку TB_OPER_CALC операции, затем следующий остаток по ее счету */
	public static void calc(Connection conn, Integer id) throws SQLException {
		PreparedStatement ps = conn.prepareStatement("SELECT O.ID_ACCOUNT, O.OPT_DATE, O.OPT_SUMM, O.ID_CURRENCY, "
				+ "A.ID_CURRENCY, T.CAT_TYPE, E.ER FROM TB_OPERATIONS O JOIN TB_ACCOUNTS A ON O.ID_ACCOUNT = A.ID_ACCOUNT "
				+ "LEFT OUTER JOIN TB_CAT_TYPE T ON O.ID_CATEGORY = T.ID_CATEGORY "
				+ "LEFT OUTER JOIN TB_OPERATIONS_EXCHRATE E ON O.ID_OPT = E.ID_OPT WHERE O.ID_OPT = ?");
		ps.setInt(1, id);
		ResultSet rs = ps.executeQuery();
		// No matching row, for instance when the account is missing because the account join is
		// inner, ends the method without writing anything.
		if (!rs.next()) {
			rs.close();
			ps.close();
			return;
		}
		Object acc = rs.getObject(1);
		Timestamp date = rs.getTimestamp(2);
		double sum = rs.getDouble(3);
		int operCurr = rs.getInt(4);
		int accCurr = rs.getInt(5);
		// SQL NULLs read as 0. A category without a type row counts as type 0 and keeps a positive
		// sign. A missing rate row gives er 0.
		int catType = rs.getInt(6);
		double er = rs.getDouble(7);
		rs.close();
		ps.close();

		// A stored positive rate is used as is; otherwise the two currencies' rates are divided.
		// Example: operation-currency rate 80, account-currency rate 1 and sum 100 give er 80 and
		// res 8000, which becomes -8000 for an expense (type 3).
		if (er <= 0)
			er = operCurr == accCurr ? 1 : rate(conn, operCurr, date) / rate(conn, accCurr, date);
		double res = sum * er;
		if (catType == 1) {
			Number before = (Number) value(conn, "SELECT SUM(C.CALC_BALANCESUM) FROM TB_OPER_CALC C, TB_OPERATIONS O "
					+ "WHERE C.ID_OPT = O.ID_OPT AND O.ID_ACCOUNT = ? AND (O.OPT_DATE < ? OR (O.OPT_DATE = ? AND O.ID_OPT < ?))",
					acc, date, date, id);
			// For a balance operation the converted amount is the target balance, so the stored
			// value is its difference from all earlier entries ordered by date, then id. Example:
			// a target of 500 after earlier entries totalling 320 gives 180.
			res -= before == null ? 0 : before.doubleValue();
		} else if (catType == 3)
			res = -res;
		// Deleting before inserting makes the method repeatable: recomputing an operation that
		// already has a row replaces that row instead of adding a second one.
		exec(conn, "DELETE FROM TB_OPER_CALC WHERE ID_OPT = ?", id);
		exec(conn, "INSERT INTO TB_OPER_CALC (ID_OPT, CALC_BALANCESUM) VALUES (?, ?)", id, Double.valueOf(res));

		// Every call continues the chain, so later balance operations, which depend on this value,
		// are brought up to date.
		calcNextBalance(conn, acc, date, id);
	}

	/** пересчитывает первую операцию-остаток счета после (date, id) */
	private static void calcNextBalance(Connection conn, Object acc, Timestamp date, Integer id) throws SQLException {
		// The condition selects positions strictly after (date, id) in date-then-id order, meaning
		// the same date with a larger id or any later date. The ordering puts the nearest such
		// operation first, so each step moves one balance operation forward.
		Integer next = toInt(value(conn, "SELECT O.ID_OPT FROM TB_OPERATIONS O, TB_CAT_TYPE T "
				+ "WHERE O.ID_CATEGORY = T.ID_CATEGORY AND T.CAT_TYPE = 1 AND O.ID_ACCOUNT = ? "
				+ "AND O.OPT_DATE >= ? AND (O.OPT_DATE > ? OR O.ID_OPT > ?) ORDER BY O.OPT_DATE, O.ID_OPT",
				acc, date, date, id));
		// null means there is no later balance operation, which ends the recursion.
		if (next != null)
			calc(conn, next);
	}

	/**
	 * Курс валюты к валюте 1 на дату: последний не позже даты, иначе самый ранний, иначе 1.
	 */
	private static double rate(Connection conn, int curr, Timestamp date) throws SQLException {
		Number r = (Number) value(conn, "SELECT ER_RATE FROM TB_CURR_RATE A WHERE ID_CURRENCY = ? AND ER_DATE = "
				+ "(SELECT MAX(ER_DATE) FROM TB_CURR_RATE B WHERE B.ID_CURRENCY = A.ID_CURRENCY AND B.ER_DATE <= ?)",
				curr, new Date(date.getTime()));
		if (r == null)
			r = (Number) value(conn, "SELECT ER_RATE FROM TB_CURR_RATE WHERE ID_CURRENCY = ? ORDER BY ER_DATE", curr);
		// A missing or non-positive rate becomes 1, which also keeps the division in calc from
		// dividing by zero.
		return r == null || r.doubleValue() <= 0 ? 1 : r.doubleValue();
	}
}
