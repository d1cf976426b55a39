/*
 * Keeps an observable list of AccountElement rows read from TB_ACCOUNTS over the engine's main
 * connection. fillAccounts replaces the whole list, and reloadAccount refreshes one account and
 * then walks up to its parent. Both build rows through load, which reads AccountObject rows and
 * fills their balance, book, type and currency data. They then pass each row to copy, which moves
 * that data into an element and queries its sub-accounts. SQL errors are logged, and the affected
 * rows are left out or unchanged.
 */
package ru.selvotro.grossbuch2.gui.bodys.accouts;

import com.jgoodies.binding.list.ArrayListModel;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.logging.Logger;

import javax.swing.ListModel;

import ru.selvotro.grossbuch.client.GBInternalEngine;
import ru.selvotro.grossbuch.client.database.objects.AccountObject;

/**
 * Все счета загруженных книг (и верхнего уровня, и субсчета) с балансами.
 * Данные счета берутся из AccountObject, как в уведомлениях движка.
 */
public class AccountDataModel {

	private final ArrayListModel<AccountElement> accountList = new ArrayListModel<AccountElement>();

	private static Logger gbLogger = Logger.getLogger(AccountDataModel.class.getName());

	private static final String SQL = "SELECT ID_ACCOUNT, ID_GBMAIN, ID_CURRENCY, ID_ACTTYPE, ACCOUNT_NAME, "
			+ "ACCOUNT_COMMENTS, PAR_ID_ACCOUNT, SUMM_LIMIT FROM TB_ACCOUNTS ";

	public ListModel getAccountList() {
		return accountList;
	}

	public void cleanData() {
		// Removing from the end keeps the remaining indexes valid during the loop, and each
		// removal notifies listeners separately.
		for (int i = accountList.getSize() - 1; i > -1; i--)
			accountList.remove(i);
	}

	/**
	 * Перечитывает все счета из главного соединения.
	 */
	public void fillAccounts() {
		cleanData();
		ArrayList<AccountElement> res = new ArrayList<AccountElement>();
		// Passing -1 means the statement has no parameter to bind.
		for (AccountObject o : load(SQL + "ORDER BY ID_ACCOUNT", -1)) {
			AccountElement el = new AccountElement();
			copy(o, el);
			res.add(el);
		}
		// All collected rows are added in a single call, so listeners are notified once rather
		// than once per account.
		accountList.addAll(res);
	}

	public AccountElement findElement(int id) {
		int i = findIndex(id);
		return i < 0 ? null : accountList.get(i);
	}

	/**
	 * Перечитывает счет из базы: нового добавляет, имеющийся обновляет на месте, пропавший
	 * убирает. Родительский счет перечитывается тоже (субсчета и общий баланс).
	 */
	public void reloadAccount(int id) {
		ArrayList<AccountObject> found = load(SQL + "WHERE ID_ACCOUNT = ?", id);
		int i = findIndex(id);
		// The old parent is remembered so that a deleted sub-account still refreshes its former
		// parent's balance and sub-account list.
		int parID = i < 0 ? -1 : accountList.get(i).getParentID();
		if (found.isEmpty()) {
			if (i > -1)
				accountList.remove(i);
		} else {
			AccountObject o = found.get(0);
			// If the row is still there, the parent stored in the database wins, so an account
			// moved to another parent refreshes only the new parent.
			parID = o.getParAccId();
			if (i > -1) {
				copy(o, accountList.get(i));
				// The fields are copied into the existing element so that selections and bindings
				// keep pointing at it. The change event makes list views repaint the row.
				accountList.fireContentsChanged(i);
			} else {
				AccountElement el = new AccountElement();
				copy(o, el);
				// New accounts are appended at the end rather than inserted in ID order.
				accountList.add(el);
			}
		}
		// The recursion climbs one level per call and stops at a top-level account, whose parent
		// is -1. For example, reloading sub-account 12 of account 5 reloads 12, then 5, then
		// stops.
		if (parID > -1)
			reloadAccount(parID);
	}

	private int findIndex(int id) {
		for (int i = 0; i < accountList.size(); i++) {
			// getId is an Integer; intValue makes the comparison by value.
			if (accountList.get(i).getId().intValue() == id)
				return i;
		}
		return -1;
	}

	/**
	 * Счета по запросу; id > -1 подставляется параметром.
	 */
	private ArrayList<AccountObject> load(String sql, int id) {
		ArrayList<AccountObject> res = new ArrayList<AccountObject>();
		Connection conn = GBInternalEngine.getInstance().getMainConnection();
		try {
			PreparedStatement ps = conn.prepareStatement(sql);
			// The only placeholder is the ID in the WHERE clause.
			if (id > -1)
				ps.setInt(1, id);
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				// A NULL parent column reads as 0, so wasNull maps it to -1, the top-level marker
				// used throughout.
				int par = rs.getInt(7);
				if (rs.wasNull())
					par = -1;
				res.add(new AccountObject(rs.getInt(1), rs.getInt(2), rs.getInt(3), rs.getInt(4),
						rs.getString(5), rs.getString(6), par, rs.getFloat(8)));
			}
			rs.close();
			ps.close();
		} catch (SQLException e) {
			gbLogger.severe(e.getMessage());
		}
		// The set...Data calls run only after the result set and statement are closed, once for
		// each loaded account.
		for (AccountObject o : res) {
			o.setBalanceData();
			o.setSelfBalanceData();
			o.setGBData();
			o.setAccTypeData();
			o.setCurrData();
		}
		return res;
	}

	/**
	 * Переносит данные счета в элемент, вместе со списком субсчетов.
	 */
	private void copy(AccountObject o, AccountElement el) {
		el.setId(o.getId());
		el.setName(o.getName());
		el.setAccType(o.getAccTypeID());
		el.setAccTypeName(o.getAccTypeName());
		el.setGb(o.getGbID(), o.getGbName(), o.getGbUID());
		el.setParent(o.getParAccId(), o.getParAccName());
		el.setLimit(o.getLimit());
		el.setCurrency(o.getCurrency(), o.getCurrencyName());
		el.setBalance(o.getBalance());
		el.setSelfBalance(o.getSelfBalance());
		ArrayList<String> names = new ArrayList<String>();
		ArrayList<Integer> ids = new ArrayList<Integer>();
		try {
			// The sub-accounts come from a separate query for each copied account, so fillAccounts
			// runs one extra query per row.
			PreparedStatement ps = GBInternalEngine.getInstance().getMainConnection().prepareStatement(
					"SELECT ID_ACCOUNT, ACCOUNT_NAME FROM TB_ACCOUNTS WHERE PAR_ID_ACCOUNT = ? ORDER BY ID_ACCOUNT");
			ps.setInt(1, o.getId());
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				ids.add(rs.getInt(1));
				names.add(rs.getString(2));
			}
			rs.close();
			ps.close();
		} catch (SQLException e) {
			gbLogger.severe(e.getMessage());
		}
		// The boxed IDs are unboxed into a plain array that matches names index for index.
		int[] subIDs = new int[ids.size()];
		for (int i = 0; i < subIDs.length; i++)
			subIDs[i] = ids.get(i);
		el.setSubAccounts(names.toArray(new String[names.size()]), subIDs);
	}
}
