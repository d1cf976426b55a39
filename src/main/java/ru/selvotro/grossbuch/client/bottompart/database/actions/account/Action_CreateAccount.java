/*
 * Creates one TB_ACCOUNTS row from the action's fields and, if a starting balance is set, one
 * opening operation in TB_OPERATIONS for that account. process resolves the parent through
 * ActionPaths and refuses a name already used at the same level. It then inserts the account and
 * reads its generated id with ActionPaths.lastIdentity, which it needs to attach the balance
 * operation.
 */
package ru.selvotro.grossbuch.client.bottompart.database.actions.account;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

import ru.selvotro.grossbuch.client.bottompart.database.actions.AbstractSingleAction;
import ru.selvotro.grossbuch.client.bottompart.database.actions.ActionPaths;

/**
 * Создание счета: path - путь родителя (пустой для счета верхнего уровня), newName - имя.
 * Ненулевой начальный остаток записывается операцией-остатком (категория с OLD_ID 1) на дату
 * создания.
 */
public class Action_CreateAccount extends AbstractSingleAction {

	private String newName;
	private String comment;
	private int currency;
	private int type;
	private String[] path;
	private float balance;
	private float limit;
	/**
	 * Milliseconds as passed to Timestamp; 0 or below falls back to the current time.
	 */
	private long creationDate;

	public void process(Connection conn) throws SQLException {
		super.process(conn);
		// Stays null for a top-level account, which the insert stores as SQL NULL in
		// PAR_ID_ACCOUNT.
		Integer parent = null;
		if (path != null && path.length > 0) {
			parent = ActionPaths.findAccount(conn, idGB, path);
			// Names must be unique among the children of one parent, and among the top-level
			// accounts of one book. The check runs before any write, so a clash leaves the tables
			// unchanged.
			if (ActionPaths.exists(conn, "SELECT ID_ACCOUNT FROM TB_ACCOUNTS WHERE PAR_ID_ACCOUNT = ? AND ACCOUNT_NAME = ?", parent, newName))
				throw new SQLException("account exists: " + newName);
		} else if (ActionPaths.exists(conn, "SELECT ID_ACCOUNT FROM TB_ACCOUNTS WHERE ID_GBMAIN = ? AND PAR_ID_ACCOUNT IS NULL AND ACCOUNT_NAME = ?", idGB, newName))
			throw new SQLException("account exists: " + newName);

		PreparedStatement ps = conn.prepareStatement("INSERT INTO TB_ACCOUNTS (ID_GBMAIN, ID_CURRENCY, ID_ACTTYPE, ACCOUNT_NAME, "
				+ "ACCOUNT_COMMENTS, PAR_ID_ACCOUNT, SUMM_LIMIT) VALUES (?, ?, ?, ?, ?, ?, ?)");
		ps.setInt(1, idGB);
		ps.setInt(2, currency);
		ps.setInt(3, type);
		ps.setString(4, newName);
		// A null comment is stored as an empty string.
		ps.setString(5, comment == null ? "" : comment);
		if (parent == null)
			ps.setNull(6, Types.INTEGER);
		else
			ps.setInt(6, parent);
		ps.setFloat(7, limit);
		ps.execute();
		ps.close();

		if (balance != 0) {
			// Read right after the account insert, so the identity belongs to the new account and
			// not to a later row.
			int id = ActionPaths.lastIdentity(conn);
			ps = conn.prepareStatement("INSERT INTO TB_OPERATIONS (ID_CATEGORY, ID_ACCOUNT, ID_CURRENCY, OPT_DATE, OPT_SUMM, OPT_COMMENTS) "
					+ "VALUES (?, ?, ?, ?, ?, ?)");
			ps.setInt(1, getCatID(idGB, 1));
			ps.setInt(2, id);
			ps.setInt(3, currency);
			// Example: balance 100 with creationDate 0 gives one operation of 100 dated now, while
			// balance 0 skips this whole block and adds no operation.
			ps.setTimestamp(4, new Timestamp(creationDate > 0 ? creationDate : System.currentTimeMillis()));
			ps.setFloat(5, balance);
			ps.setString(6, getLocalString("account.balance"));
			ps.execute();
			ps.close();
		}
	}

	public String getDescription() {
		return getLocalString("account.create") + " " + getStringAccType(type) + " '"
				+ getStringFromPathAndNAme(path, newName) + "'";
	}

	public String getNewName() {
		return newName;
	}

	public void setNewName(String newName) {
		this.newName = newName;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public int getCurrency() {
		return currency;
	}

	public void setCurrency(int currency) {
		this.currency = currency;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String[] getPath() {
		return path;
	}

	public void setPath(String[] path) {
		this.path = path;
	}

	public float getBalance() {
		return balance;
	}

	public void setBalance(float balance) {
		this.balance = balance;
	}

	public float getLimit() {
		return limit;
	}

	public void setLimit(float limit) {
		this.limit = limit;
	}

	public long getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(long creationDate) {
		this.creationDate = creationDate;
	}
}
