/*
 * Process-wide singleton that caches the currency lists of the main connection. getInstance
 * creates it and loads it once, and initCurrencyList reloads it after each change made through
 * updateBaseCurrency or addCurrencyToGrossbuch. The list getters return the cached ArrayLists
 * themselves. A reload replaces those lists rather than editing them, so a caller holding an old
 * list keeps its stale contents. userCurrModel is one lasting list model that is cleared and
 * refilled in place, so bound Swing views follow each reload. getCurrencyListbyGB always queries
 * afresh.
 */
package ru.selvotro.grossbuch.client.database.objects;

import com.jgoodies.binding.list.ArrayListModel;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.logging.Logger;

import javax.swing.ListModel;

import ru.selvotro.common.exception.FatalException;
import ru.selvotro.grossbuch.client.GBInternalEngine;
import ru.selvotro.grossbuch.client.database.DBController;

/**
 * Валюты: полный список (TB_CURRENCY), списки книг (TB_GB_CURRENCY), валюты пользователя
 * (загруженных книг), базовая валюта и форматы чисел. Валюта 1 - валюта курсов TB_CURR_RATE.
 * До открытия базы списки пусты, а базовой считается валюта 1.
 */
public class CurrencyConfig {

	private static Logger gbLogger = Logger.getLogger(CurrencyConfig.class.getName());

	private static CurrencyConfig instance;

	private ArrayList<CurrencyItem> currencyList = new ArrayList<CurrencyItem>();
	private ArrayList<CurrencyItem> userCurr = new ArrayList<CurrencyItem>();
	private final ArrayListModel<CurrencyItem> userCurrModel = new ArrayListModel<CurrencyItem>();
	/**
	 * Defaults used until a database is open. Equality is by id only, so the placeholder name is
	 * replaced once a matching row is found.
	 */
	private CurrencyItem baseCurrency = new CurrencyItem("RUB", 1);
	private CurrencyItem exchangeCurrency = new CurrencyItem("RUB", 1);

	public static synchronized CurrencyConfig getInstance() {
		if (instance == null) {
			instance = new CurrencyConfig();
			// The instance is assigned before loading. If no main connection exists yet, the lists
			// stay empty until initCurrencyList is called again.
			instance.initCurrencyList();
		}
		return instance;
	}

	private CurrencyConfig() {
	}

	/** перечитывает списки из основного соединения */
	public synchronized void initCurrencyList() {
		Connection conn = GBInternalEngine.getInstance().getMainConnection();
		// With no connection, neither the lists nor the list model are touched.
		if (conn == null)
			return;
		try {
			currencyList = read(conn, "SELECT ID_CURRENCY, CURRENCY_NAME FROM TB_CURRENCY ORDER BY ID_CURRENCY");
			userCurr = read(conn, "SELECT DISTINCT C.ID_CURRENCY, C.CURRENCY_NAME FROM TB_CURRENCY C, TB_GB_CURRENCY G "
					+ "WHERE C.ID_CURRENCY = G.ID_CURRENCY ORDER BY C.ID_CURRENCY");
			// If several rows are flagged, the first one returned wins. If none is flagged, the
			// previous base currency stays.
			ArrayList<CurrencyItem> base = read(conn, "SELECT ID_CURRENCY, CURRENCY_NAME FROM TB_CURRENCY WHERE CURRENCY_BASE = TRUE");
			if (base.size() > 0)
				baseCurrency = base.get(0);
			// Looks up the exchange currency by id, so it keeps id 1 and takes its name from the
			// database.
			int i = currencyList.indexOf(exchangeCurrency);
			if (i > -1)
				exchangeCurrency = currencyList.get(i);
		} catch (SQLException e) {
			gbLogger.severe(e.getMessage());
		}
		// The model is refilled even after an SQLException, from whatever userCurr holds at that
		// point.
		userCurrModel.clear();
		userCurrModel.addAll(userCurr);
	}

	private static ArrayList<CurrencyItem> read(Connection conn, String sql, Object... params) throws SQLException {
		ArrayList<CurrencyItem> res = new ArrayList<CurrencyItem>();
		PreparedStatement ps = DBController.prepare(conn, sql, params);
		ResultSet rs = ps.executeQuery();
		while (rs.next())
			res.add(new CurrencyItem(rs.getString(2), rs.getInt(1)));
		rs.close();
		ps.close();
		return res;
	}

	public ArrayList<CurrencyItem> getCurrencyList() {
		return currencyList;
	}

	public int getCurrencyCount() {
		return currencyList.size();
	}

	public String getCurrencyNameByID(int id) {
		// Searches with a probe item that carries only the id. An unknown id gives "".
		int i = currencyList.indexOf(new CurrencyItem("", id));
		return i > -1 ? currencyList.get(i).getName() : "";
	}

	/** образец DecimalFormat для сумм в валюте */
	public String getCurrencyFormat(String currencyName) {
		return "#,##0.00";
	}

	/** валюты книги */
	public ArrayList<CurrencyItem> getCurrencyListbyGB(int gbID) {
		Connection conn = GBInternalEngine.getInstance().getMainConnection();
		try {
			if (conn != null)
				return read(conn, "SELECT C.ID_CURRENCY, C.CURRENCY_NAME FROM TB_CURRENCY C, TB_GB_CURRENCY G "
						+ "WHERE C.ID_CURRENCY = G.ID_CURRENCY AND G.ID_GBMAIN = ? ORDER BY C.ID_CURRENCY", gbID);
		} catch (SQLException e) {
			gbLogger.severe(e.getMessage());
		}
		// Returns an empty list when there is no connection or the query fails.
		return new ArrayList<CurrencyItem>();
	}

	/** валюты загруженных книг пользователя */
	public ArrayList<CurrencyItem> getUserCurr() {
		return userCurr;
	}

	/** то же списком для выбора */
	public ListModel getUserCurrModel() {
		return userCurrModel;
	}

	/** базовая валюта показа сумм (выбирается в настройках) */
	public CurrencyItem getBaseCurrencyItem() {
		return baseCurrency;
	}

	/** валюта, к которой заданы курсы */
	public CurrencyItem getBaseCurrencyItemForExchange() {
		return exchangeCurrency;
	}

	public boolean isBaseCurrencyItem(CurrencyItem item) {
		return baseCurrency.equals(item);
	}

	public void updateBaseCurrency(CurrencyItem item) {
		try {
			Connection conn = GBInternalEngine.getInstance().getMainConnection();
			// The boolean expression sets the flag true for exactly the given id and false for
			// every other row in one statement, so only one base currency remains.
			DBController.exec(conn, "UPDATE TB_CURRENCY SET CURRENCY_BASE = (ID_CURRENCY = ?)", item.getId());
		} catch (SQLException e) {
			gbLogger.severe(e.getMessage());
		}
		initCurrencyList();
	}

	/** добавляет книге валюты (CurrencyItem), которых у неё нет: в userdb и в основное соединение */
	public void addCurrencyToGrossbuch(ArrayList list, int gbID) {
		try {
			Connection main = GBInternalEngine.getInstance().getMainConnection();
			Connection user = DBController.getConnect2UserDB();
			try {
				for (Object o : list) {
					Integer id = Integer.valueOf(((CurrencyItem) o).getId());
					// Each currency is checked and inserted separately in the user database and in
					// the main connection. An id already present in one of them is still added to
					// the other, and repeated ids in the list are skipped by the existence check.
					for (Connection conn : new Connection[] { user, main })
						if (DBController.value(conn, "SELECT ID_CURRENCY FROM TB_GB_CURRENCY WHERE ID_GBMAIN = ? AND ID_CURRENCY = ?",
								gbID, id) == null)
							DBController.exec(conn, "INSERT INTO TB_GB_CURRENCY (ID_GBMAIN, ID_CURRENCY) VALUES (?, ?)", gbID, id);
				}
			} finally {
				// The user connection is saved and closed even when an insert throws.
				DBController.dataBaseSaveAndDisconnet(user);
			}
		} catch (SQLException e) {
			gbLogger.severe(e.getMessage());
		} catch (FatalException e) {
			gbLogger.severe("userdb");
		}
		// The lists are reloaded whether the inserts succeeded or not.
		initCurrencyList();
	}
}
