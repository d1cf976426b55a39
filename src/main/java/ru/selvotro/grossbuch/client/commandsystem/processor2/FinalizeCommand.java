/*
 * Finalizes one book on the server, found by gbUID in userdb through ServerBooks. process
 * registers the book first if needed and builds a request holding the book's currency IDs. When
 * the user manager holds the book password, it also adds an encrypted blob: meta builds the
 * account and category trees and, as a side effect, fills balances. Because meta(...) is evaluated
 * before encriptMetaBalance is called, balances is complete when it is read. The request then goes
 * through SynchronizeCommand.exchange under "finalize".
 */
package ru.selvotro.grossbuch.client.commandsystem.processor2;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import ru.pribero.mobile.elements.cripto.MetaBalanceEncriptors;
import ru.pribero.mobile.elements.meta.AccountBalanceDO;
import ru.pribero.mobile.elements.meta.AccountDO;
import ru.pribero.mobile.elements.meta.CategoryDO;
import ru.pribero.mobile.elements.meta.CurrencyDO;
import ru.pribero.mobile.elements.meta.GBMetaDO;
import ru.selvotro.grossbuch.client.GBInternalEngine;
import ru.selvotro.grossbuch.client.database.DBController;
import ru.selvotro.grossbuch.client.database.objects.AccountObject;
import ru.selvotro.grossbuch.client.database.objects.CurrencyConfig;
import ru.selvotro.grossbuch.internal.exception.HeavyException;
import ru.selvotro.grossbuch.internal.exception.LightException;

/**
 * Фиксация книги на сервере: отдаёт её действия (как SynchronizeCommand), время фиксации
 * отмечает сервер; с ним уходят валюты книги и для телефона - счета, категории и остатки
 * (MetaBalanceEncriptors, шифр - пароль книги). ИД в них - ИД базы книги (OLD_ID).
 */
public class FinalizeCommand implements ICommand {

	/**
	 * Must be set before process. A null or unknown UID makes ServerBooks.find return null, and
	 * process throws HeavyException.
	 */
	private String gbUID;
	/** остатки счетов, собираются вместе с мета */
	private final Vector<AccountBalanceDO> balances = new Vector<AccountBalanceDO>();

	public void setGbUID(String gbUID) {
		this.gbUID = gbUID;
	}

	public int getType() {
		return 6;
	}

	public void process() throws HeavyException, LightException {
		// book is {ID_GBMAIN, UID, SMSID, MD5}. book[0] is the userdb ID that meta uses as
		// ID_GBMAIN in queries on the main connection.
		Object[] book = ServerBooks.find(gbUID);
		if (book == null)
			throw new HeavyException();
		// May post "register" first, so a book that was never registered is registered before
		// finalizing.
		ServerBooks.ensureRegistered(book);
		HashMap<String, Object> req = ServerTransport.request(gbUID);
		Vector<Integer> currs = ServerBooks.currencies(gbUID);
		req.put("currs", currs);
		String pw = GBInternalEngine.getInstance().getUm().getPasswordBygbUID(gbUID);
		try {
			// With no stored password, no blob is added and the request carries only the currency
			// list.
			if (pw != null)
				req.put("blob", MetaBalanceEncriptors.encriptMetaBalance(meta((Integer) book[0], currs), balances, pw));
		} catch (SQLException e) {
			throw new HeavyException();
		} catch (IOException e) {
			throw new HeavyException();
		}
		SynchronizeCommand.exchange("finalize", (Integer) book[0], gbUID, req);
	}

	/**
	 * Account rows are copied into memory and their result set is closed before any AccountObject
	 * is built. Two passes follow. The first makes every AccountDO and balance. The second links
	 * children to parents, because ordering by ID_ACCOUNT does not put a parent before its child.
	 */
	private GBMetaDO meta(Integer gbID, Vector<Integer> currIDs) throws SQLException {
		Connection main = GBInternalEngine.getInstance().getMainConnection();
		GBMetaDO meta = new GBMetaDO();
		meta.setGbID(gbUID);
		Vector<CurrencyDO> currs = new Vector<CurrencyDO>();
		for (Integer c : currIDs)
			currs.add(currency(c.intValue()));

		Map<Integer, AccountDO> accs = new TreeMap<Integer, AccountDO>();
		PreparedStatement ps = DBController.prepare(main, "SELECT ID_ACCOUNT, OLD_ID_ACCOUNT, PAR_ID_ACCOUNT, ACCOUNT_NAME, "
				+ "ID_ACTTYPE, ID_CURRENCY FROM TB_ACCOUNTS WHERE ID_GBMAIN = ? ORDER BY ID_ACCOUNT", gbID);
		ResultSet rs = ps.executeQuery();
		Vector<Object[]> rows = new Vector<Object[]>();
		while (rs.next())
			rows.add(new Object[] { rs.getInt(1), rs.getInt(2), rs.getObject(3) == null ? -1 : rs.getInt(3), rs.getString(4),
				rs.getInt(5), rs.getInt(6) });
		rs.close();
		ps.close();
		for (Object[] r : rows) {
			AccountObject ao = new AccountObject((Integer) r[0], gbID.intValue(), (Integer) r[5], (Integer) r[4], (String) r[3], "",
					(Integer) r[2], 0);
			// Both setters must run before getSelfBalance and getAccTypeName are read below.
			ao.setSelfBalanceData();
			ao.setAccTypeData();
			AccountDO acc = new AccountDO();
			// The exported ID is OLD_ID_ACCOUNT, the book-database ID. accs is keyed by ID_ACCOUNT
			// because PAR_ID_ACCOUNT is matched against that column.
			acc.setId((Integer) r[1]);
			acc.setName((String) r[3]);
			acc.setType((Integer) r[4]);
			acc.setTypeName(ao.getAccTypeName());
			acc.setCurrency(currency((Integer) r[5]));
			// Every account lists all of the book's currencies as available, and they are the same
			// CurrencyDO objects that are kept in currs.
			acc.getAvaliableCurrs().addAll(currs);
			accs.put((Integer) r[0], acc);
			AccountBalanceDO bal = new AccountBalanceDO();
			bal.setId((Integer) r[1]);
			bal.setName((String) r[3]);
			bal.setBalance(ao.getSelfBalance());
			bal.setCurrency(acc.getCurrency().getName());
			balances.add(bal);
		}
		for (Object[] r : rows) {
			// Example: rows (10, parent -1) and (11, parent 10) make 10 a root in
			// meta.getAccounts() and 11 a child of 10, with its parent set.
			AccountDO parent = accs.get(r[2]);
			if (parent == null)
				meta.getAccounts().add(accs.get(r[0]));
			else {
				accs.get(r[0]).setParent(parent);
				parent.getChilds().add(accs.get(r[0]));
			}
		}

		// категории: корни по типу (1 баланс, 2 доход, 3 расход), переводы - системные 4 и 5
		Map<Integer, CategoryDO> cats = new TreeMap<Integer, CategoryDO>();
		// Only categories with a non-null PAR_ID_CATEGORY get an entry. A missing key means the
		// category is a root.
		Map<Integer, Integer> parents = new HashMap<Integer, Integer>();
		ps = DBController.prepare(main, "SELECT C.ID_CATEGORY, C.OLD_ID_CATEGORY, C.PAR_ID_CATEGORY, C.CATEGORY_NAME, T.CAT_TYPE "
				+ "FROM TB_CATEGORIES C LEFT JOIN TB_CAT_TYPE T ON T.ID_CATEGORY = C.ID_CATEGORY WHERE C.ID_GBMAIN = ? "
				+ "ORDER BY C.ID_CATEGORY", gbID);
		rs = ps.executeQuery();
		while (rs.next()) {
			CategoryDO cat = new CategoryDO();
			cat.setId(rs.getInt(2));
			cat.setName(rs.getString(4));
			// Through the LEFT JOIN, a category with no TB_CAT_TYPE row gets type 0. If it is also
			// a root, the loop below attaches it nowhere.
			cat.setType(rs.getInt(5));
			// OLD_ID_CATEGORY 5 gives action 1, OLD_ID_CATEGORY 4 gives action 2, and every other
			// category gives 0.
			cat.setAction(rs.getInt(2) == 5 ? 1 : rs.getInt(2) == 4 ? 2 : 0);
			cats.put(rs.getInt(1), cat);
			if (rs.getObject(3) != null)
				parents.put(rs.getInt(1), rs.getInt(3));
		}
		rs.close();
		ps.close();
		// The TreeMap iterates in ascending ID_CATEGORY, so children join their parent in ID
		// order. A parent ID that is not in cats leaves the category to be handled as a root by
		// its type.
		for (Map.Entry<Integer, CategoryDO> e : cats.entrySet()) {
			CategoryDO cat = e.getValue();
			CategoryDO parent = parents.containsKey(e.getKey()) ? cats.get(parents.get(e.getKey())) : null;
			if (parent != null) {
				cat.setParent(parent);
				parent.getChilds().add(cat);
			} else if (cat.getType() == 1)
				meta.setBalance(cat);
			else if (cat.getType() == 2)
				meta.setIncome(cat);
			else if (cat.getType() == 3)
				meta.setExpences(cat);
		}
		return meta;
	}

	/**
	 * Builds a fresh CurrencyDO from the ID and the name in CurrencyConfig. currs and each
	 * account's own currency are separate objects.
	 */
	private static CurrencyDO currency(int id) {
		CurrencyDO c = new CurrencyDO();
		c.setId(id);
		c.setName(CurrencyConfig.getInstance().getCurrencyNameByID(id));
		return c;
	}
}
