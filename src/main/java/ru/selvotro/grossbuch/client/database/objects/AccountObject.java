/*
 * Holds one account row for change notifications and fills its display data only on request. Each
 * set*Data method runs one scalar query on the main connection through the shared value, sum and
 * string helpers, and stores the result in a field that otherwise keeps its default of 0 or "".
 * Callers must call the set*Data methods they need before reading the matching getters.
 * getParAccName is the one getter that queries on every call. CategoryObject and OperationObject
 * reuse the package-visible sum and string helpers, so anywhere they are used, a failed or empty
 * query gives 0 or "" instead of an exception.
 */
package ru.selvotro.grossbuch.client.database.objects;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.logging.Logger;

import ru.selvotro.grossbuch.client.GBInternalEngine;
import ru.selvotro.grossbuch.client.database.DBController;
import ru.selvotro.grossbuch.client.gui.wizards.util.Helper;

/**
 * Счёт основного соединения для уведомлений. type: 0 - добавлен, 1 - удалён, 2 - изменён.
 * Данные книги, валюты, типа и балансы читаются методами set*Data. Балансы - в валюте счёта:
 * balance - вместе с субсчетами, selfBalance - только свой (суммы TB_OPER_CALC).
 */
public class AccountObject {

	private static Logger gbLogger = Logger.getLogger(AccountObject.class.getName());

	/**
	 * Resource keys indexed by accTypeID - 1, so type 1 maps to the first key and type 5 to the
	 * last.
	 */
	private static final String[] TYPE_KEYS = { "account.type.cash", "account.type.debet", "account.type.cc",
		"account.type.credit", "account.type.deposit" };

	private final int id;
	private final int gbID;
	private final int currency;
	private final int accTypeID;
	private final String name;
	private final String comment;
	/** -1 - счёт верхнего уровня */
	private final int parAccId;
	private final float limit;
	/**
	 * Stays 0 (added) until setType is called.
	 */
	private int type = 0;

	private float balance;
	private float selfBalance;
	private String gbName = "";
	private String gbUID = "";
	private String accTypeName = "";
	private String currencyName = "";

	public AccountObject(int id, int gbID, int currency, int accTypeID, String name, String comment, int parAccId, float limit) {
		this.id = id;
		this.gbID = gbID;
		this.currency = currency;
		this.accTypeID = accTypeID;
		this.name = name;
		this.comment = comment == null ? "" : comment;
		this.parAccId = parAccId;
		this.limit = limit;
	}

	public void setBalanceData() {
		// Sums the operations of this account and of accounts whose parent is this account, which
		// covers one level of subaccounts. With no operations, SUM yields NULL, and sum turns that
		// into 0.
		balance = sum("SELECT SUM(C.CALC_BALANCESUM) FROM TB_OPER_CALC C, TB_OPERATIONS O, TB_ACCOUNTS A "
				+ "WHERE C.ID_OPT = O.ID_OPT AND O.ID_ACCOUNT = A.ID_ACCOUNT AND (A.ID_ACCOUNT = ? OR A.PAR_ID_ACCOUNT = ?)", id, id);
	}

	public void setSelfBalanceData() {
		selfBalance = sum("SELECT SUM(C.CALC_BALANCESUM) FROM TB_OPER_CALC C, TB_OPERATIONS O "
				+ "WHERE C.ID_OPT = O.ID_OPT AND O.ID_ACCOUNT = ?", id);
	}

	public void setGBData() {
		gbName = string("SELECT GB_CAPTION FROM TB_USER_GB WHERE ID_GBMAIN = ?", gbID);
		gbUID = string("SELECT GBMAIN_UID FROM TB_GBMAIN WHERE ID_GBMAIN = ?", gbID);
	}

	public void setAccTypeData() {
		// Example: accTypeID 3 reads TYPE_KEYS[2]. A value of 0 or 6 leaves the name empty.
		accTypeName = accTypeID >= 1 && accTypeID <= TYPE_KEYS.length ? Helper.getAccountTextStringByKey(TYPE_KEYS[accTypeID - 1]) : "";
	}

	public void setCurrData() {
		currencyName = string("SELECT CURRENCY_NAME FROM TB_CURRENCY WHERE ID_CURRENCY = ?", currency);
	}

	/**
	 * An SQLException is logged and becomes null, so callers cannot tell an error from a missing
	 * row or a NULL column.
	 */
	private static Object value(String sql, Object... params) {
		try {
			Connection conn = GBInternalEngine.getInstance().getMainConnection();
			return DBController.value(conn, sql, params);
		} catch (SQLException e) {
			gbLogger.severe(e.getMessage());
			return null;
		}
	}

	static float sum(String sql, Object... params) {
		Object v = value(sql, params);
		// A null result becomes 0. Any Number is narrowed to float, so this serves SUM, integer id
		// columns and CAT_TYPE alike.
		return v == null ? 0 : ((Number) v).floatValue();
	}

	static String string(String sql, Object... params) {
		Object v = value(sql, params);
		return v == null ? "" : v.toString();
	}

	public String debug() {
		return "account " + id + " '" + name + "' gb " + gbID + " type " + type;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getComment() {
		return comment;
	}

	public int getGbID() {
		return gbID;
	}

	public String getGbName() {
		return gbName;
	}

	public String getGbUID() {
		return gbUID;
	}

	public int getCurrency() {
		return currency;
	}

	public String getCurrencyName() {
		return currencyName;
	}

	public int getAccTypeID() {
		return accTypeID;
	}

	public String getAccTypeName() {
		return accTypeName;
	}

	public int getParAccId() {
		return parAccId;
	}

	/** название родительского счёта или "" */
	public String getParAccName() {
		// A negative parAccId marks a top-level account and skips the query. Otherwise the name is
		// read fresh on each call, and a missing parent row gives "".
		return parAccId < 0 ? "" : string("SELECT ACCOUNT_NAME FROM TB_ACCOUNTS WHERE ID_ACCOUNT = ?", parAccId);
	}

	public float getLimit() {
		return limit;
	}

	public float getBalance() {
		return balance;
	}

	public float getSelfBalance() {
		return selfBalance;
	}

	/** 0 - добавлен, 1 - удалён, 2 - изменён */
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
