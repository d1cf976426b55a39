/*
 * Snapshot of one operation whose extra data is split across set*Data methods. Each of them reads
 * from the main connection, and every field keeps its default until its method runs. setGBData
 * finds the book through the operation's account. setERData uses accCurrId, which setAccountData
 * fills; without it, setERData runs its own query. Query errors are logged and leave the defaults.
 */
package ru.selvotro.grossbuch.client.database.objects;

import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.logging.Logger;

import ru.selvotro.grossbuch.client.GBInternalEngine;
import ru.selvotro.grossbuch.client.database.DBController;

/**
 * Операция основного соединения. type: 0 - добавлена, 1 - удалена, 2 - изменена. Данные
 * книги, валюты, счёта, категории и курса читаются методами set*Data (курс - после счёта).
 */
public class OperationObject {

	private static Logger gbLogger = Logger.getLogger(OperationObject.class.getName());

	private final int id;
	private final long date;
	private final int accID;
	private final int catID;
	private final int currID;
	private final float sum;
	private final String comment;
	private final int type;

	private int gbID;
	private String gbName = "";
	private String gbUID = "";
	private String currName = "";
	private String accName = "";
	private int accType;
	private int accCurrId;
	private String accCurrName = "";
	private int accParID = -1;
	private String[] accPath = new String[0];
	private String catName = "";
	private String[] catPath = new String[0];
	private int[] catPathId = new int[0];
	private int catType;
	private boolean catSys;
	private int catparID = -1;
	private boolean erSet;
	/**
	 * An empty table, so getEr returns 1 for any pair until setERData runs.
	 */
	private ExRateObject er = new ExRateObject(0, 0);

	public OperationObject(int id, long date, int accID, int catID, int currID, float sum, String comment, int type) {
		this.id = id;
		this.date = date;
		this.accID = accID;
		this.catID = catID;
		this.currID = currID;
		this.sum = sum;
		this.comment = comment;
		this.type = type;
	}

	private static Connection conn() {
		return GBInternalEngine.getInstance().getMainConnection();
	}

	public void setGBData() {
		// A missing account gives gbID 0, and then empty book names.
		gbID = (int) AccountObject.sum("SELECT ID_GBMAIN FROM TB_ACCOUNTS WHERE ID_ACCOUNT = ?", accID);
		gbName = AccountObject.string("SELECT GB_CAPTION FROM TB_USER_GB WHERE ID_GBMAIN = ?", gbID);
		gbUID = AccountObject.string("SELECT GBMAIN_UID FROM TB_GBMAIN WHERE ID_GBMAIN = ?", gbID);
	}

	public void setCurrData() {
		currName = AccountObject.string("SELECT CURRENCY_NAME FROM TB_CURRENCY WHERE ID_CURRENCY = ?", currID);
	}

	public void setAccountData() {
		try {
			ResultSet rs = DBController.prepare(conn(), "SELECT A.ACCOUNT_NAME, A.ID_ACTTYPE, A.ID_CURRENCY, A.PAR_ID_ACCOUNT, "
					+ "C.CURRENCY_NAME, P.ACCOUNT_NAME FROM TB_ACCOUNTS A LEFT OUTER JOIN TB_CURRENCY C ON A.ID_CURRENCY = C.ID_CURRENCY "
					+ "LEFT OUTER JOIN TB_ACCOUNTS P ON A.PAR_ID_ACCOUNT = P.ID_ACCOUNT WHERE A.ID_ACCOUNT = ?", accID).executeQuery();
			if (rs.next()) {
				accName = rs.getString(1);
				accType = rs.getInt(2);
				accCurrId = rs.getInt(3);
				// A NULL parent column means a top-level account, stored as -1.
				accParID = rs.getObject(4) == null ? -1 : rs.getInt(4);
				accCurrName = rs.getString(5);
				// Holds at most one parent level: [parent name, account name] or [account name].
				accPath = accParID < 0 ? new String[] { accName } : new String[] { rs.getString(6), accName };
			}
			rs.close();
		} catch (SQLException e) {
			gbLogger.severe(e.getMessage());
		}
	}

	public void setCategoryData() {
		LinkedList<String> names = new LinkedList<String>();
		LinkedList<Integer> ids = new LinkedList<Integer>();
		try {
			int p = catID;
			// Bounded upward walk of at most 100 steps. It stops at a missing row or a NULL
			// parent, and prepends names and ids so that index 0 is the root.
			for (int i = 0; p > 0 && i < 100; i++) {
				ResultSet rs = DBController.prepare(conn(), "SELECT CATEGORY_NAME, PAR_ID_CATEGORY, CATEGORY_SYS FROM TB_CATEGORIES "
						+ "WHERE ID_CATEGORY = ?", p).executeQuery();
				int next = -1;
				if (rs.next()) {
					names.addFirst(rs.getString(1));
					ids.addFirst(p);
					next = rs.getObject(2) == null ? -1 : rs.getInt(2);
					// Only the first row, the category itself, fills the name, the system flag and
					// the parent id.
					if (p == catID) {
						catName = rs.getString(1);
						catSys = rs.getBoolean(3);
						catparID = next;
					}
				}
				rs.close();
				p = next;
			}
		} catch (SQLException e) {
			gbLogger.severe(e.getMessage());
		}
		catPath = names.toArray(new String[names.size()]);
		catPathId = new int[ids.size()];
		for (int i = 0; i < catPathId.length; i++)
			catPathId[i] = ids.get(i);
		// catType stays 0 when the category has no TB_CAT_TYPE row.
		catType = (int) AccountObject.sum("SELECT CAT_TYPE FROM TB_CAT_TYPE WHERE ID_CATEGORY = ?", catID);
	}

	/**
	 * Курс операции: заданный (TB_OPERATIONS_EXCHRATE) или курсы TB_CURR_RATE на дату операции.
	 * getEr().getEr(валюта операции, валюта счёта) - множитель суммы операции.
	 */
	public void setERData() {
		Object v = null;
		try {
			// An error while reading the stored rate is treated the same as having no stored rate.
			v = DBController.value(conn(), "SELECT ER FROM TB_OPERATIONS_EXCHRATE WHERE ID_OPT = ?", id);
		} catch (SQLException e) {
			gbLogger.severe(e.getMessage());
		}
		// accCurrId 0 means setAccountData was not called or found no row, so the account currency
		// is read here.
		if (accCurrId == 0)
			accCurrId = (int) AccountObject.sum("SELECT ID_CURRENCY FROM TB_ACCOUNTS WHERE ID_ACCOUNT = ?", accID);
		erSet = v != null;
		// Builds a new table on each call. It loads the dated rate of every currency id from 1 to
		// the configured count.
		er = new ExRateObject(0, 0);
		// курсы всех валют на дату операции: отчёты пересчитывают сумму в любую валюту
		for (int c = 1; c <= CurrencyConfig.getInstance().getCurrencyCount(); c++)
			er.addRecord(c, rate(c));
		// A stored rate replaces the operation currency's entry with ER times the account
		// currency's rate, so after calc, getEr(currID, accCurrId) equals ER. Example: ER 80 with
		// an account rate of 1.5 gives 120, and 120 / 1.5 = 80.
		if (erSet)
			er.addRecord(currID, ((Number) v).floatValue() * rate(accCurrId));
		// calc must follow the last addRecord, or the new rates are not in the table.
		er.calc();
	}

	/** курс валюты к валюте 1 на дату операции: последний не позже неё, иначе самый ранний */
	private float rate(int curr) {
		Date d = new Date(date);
		// Takes the latest rate dated on or before the operation date. When there is none, sum
		// returns 0.
		float r = AccountObject.sum("SELECT ER_RATE FROM TB_CURR_RATE A WHERE ID_CURRENCY = ? AND ER_DATE = "
				+ "(SELECT MAX(ER_DATE) FROM TB_CURR_RATE B WHERE B.ID_CURRENCY = A.ID_CURRENCY AND B.ER_DATE <= ?)", curr, d);
		// Falls back to the earliest rate, so an operation older than every rate uses the first
		// one known. No rate at all gives 1.
		if (r <= 0)
			r = AccountObject.sum("SELECT ER_RATE FROM TB_CURR_RATE A WHERE ID_CURRENCY = ? AND ER_DATE = "
					+ "(SELECT MIN(ER_DATE) FROM TB_CURR_RATE B WHERE B.ID_CURRENCY = A.ID_CURRENCY)", curr);
		return r <= 0 ? 1 : r;
	}

	public int getId() {
		return id;
	}

	public long getDate() {
		return date;
	}

	public float getSum() {
		return sum;
	}

	public String getComment() {
		return comment;
	}

	/** 0 - добавлена, 1 - удалена, 2 - изменена */
	public int getType() {
		return type;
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

	public int getCurrID() {
		return currID;
	}

	public String getCurrName() {
		return currName;
	}

	public int getAccID() {
		return accID;
	}

	public String getAccName() {
		return accName;
	}

	public int getAccType() {
		return accType;
	}

	public int getAccCurrId() {
		return accCurrId;
	}

	public String getAccCurrName() {
		return accCurrName;
	}

	public int getAccParID() {
		return accParID;
	}

	/** [родитель, счёт] или [счёт] */
	public String[] getAccPath() {
		return accPath;
	}

	public int getCatID() {
		return catID;
	}

	public String getCatName() {
		return catName;
	}

	/** названия от корня до категории */
	public String[] getCatPath() {
		return catPath;
	}

	/** ИД от корня до категории */
	public int[] getCatPathId() {
		return catPathId;
	}

	public int getCatType() {
		return catType;
	}

	public boolean isCatSys() {
		return catSys;
	}

	public int getCatparID() {
		return catparID;
	}

	public boolean isErSet() {
		return erSet;
	}

	public ExRateObject getEr() {
		return er;
	}
}
