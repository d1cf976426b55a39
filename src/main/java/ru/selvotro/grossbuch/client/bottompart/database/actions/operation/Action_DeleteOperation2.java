/*
 * Deletes one bookkeeping operation by book id and date, and can tell apart several operations
 * that share that timestamp by comparing an MD5 string. getOPTID gathers every matching id, and
 * selectId rebuilds a hash for each candidate from its date, account path, category path,
 * currency, sum and comment. It keeps the first candidate whose hash equals md5Hash. save queues a
 * serialized client action when a mobile type is available and the category type is not 1, with
 * md5Hash carried as the operation comment. Otherwise it sets bal and uses the generic save.
 * Calling setGbId with a positive id before process makes process skip the parent's setup and only
 * take the connection.
 */
package ru.selvotro.grossbuch.client.bottompart.database.actions.operation;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Stack;

import ru.pribero.mobile.elements.meta.OperationDO;
import ru.pribero.mobile.elements.serializers.OperationSerializer;
import ru.selvotro.grossbuch.utils.CipherHelper;

public class Action_DeleteOperation2 extends Action_GenericOperation {
	
	private boolean bal = false;
	/**
	 * Expected hash of the operation to delete. A value shorter than two characters counts as
	 * absent both here and in selectId.
	 */
	private String md5Hash;
	@Override
	public void process(Connection conn) throws SQLException {
		// A positive idGB means setGbId already chose the book, so only conn is assigned.
		// Otherwise the parent process prepares the state.
		if(this.idGB > 0) {
			this.conn = conn;
		} else {
			super.process(conn);
		}
		deleteOperation();
	}
	
	public void setGbId(int id) {
		this.idGB = id;
	}
	
	private void deleteOperation() throws SQLException {
		PreparedStatement st = conn.prepareStatement("DELETE FROM TB_OPERATIONS WHERE ID_OPT = ? ");
		st.setInt(1, getOPTID());
		st.execute();
		st.close();
	}
	
	/**
	 * One matching id is used directly. With none the result stays -1, and with several selectId
	 * decides.
	 */
	private int getOPTID() throws SQLException {
		int result = -1;
		PreparedStatement st = conn.prepareStatement("SELECT DISTINCT A.ID_OPT " +
					  "  FROM TB_OPERATIONS A, TB_ACCOUNTS B WHERE A.ID_ACCOUNT = B.ID_ACCOUNT AND B.ID_GBMAIN = ? AND A.OPT_DATE = ?");
			st.setInt(1, idGB);
			st.setTimestamp(2, new Timestamp(getDate()));
			ResultSet rs = st.executeQuery();
			ArrayList<Integer> ids = new ArrayList<Integer>();
			while(rs.next()){
				ids.add(rs.getInt(1));
			}
			if(ids.size() == 1) {
				result = ids.get(0);
			} else if(ids.size() > 1) {
				result = selectId(ids);
			}
		return result;
	}
	
	/**
	 * With a usable hash, a candidate is chosen only if its recomputed hash matches, otherwise -1.
	 * Without a hash the first id read is taken. With ids [7, 9] and no hash the result is 7.
	 */
	private int selectId(ArrayList<Integer> ids) throws SQLException {
		int result = -1;
		//Если есть md5 то определяем по хешу
		if(getMd5Hash() != null && getMd5Hash().length() > 1) {
			for(int i = 0; i < ids.size(); i++) {
				//Получаем данные для хеша на клиенте
				long date = getDate();
				// Every field is reread per candidate, but the date comes from getDate() because
				// all candidates share it.
				String[] accountPath = this.getAccountPath(ids.get(i));
				String[] categoryPath = this.getCategoryPath(ids.get(i));
				String currencyName = getCurrencyName(ids.get(i));
				float operSumm = getOperSumm(ids.get(i));
				String operComment = getOperComment(ids.get(i));
				String md5OnClient = CipherHelper.makeOperationMD5String(date, accountPath, categoryPath, currencyName, operSumm, operComment);
				if(md5OnClient.equals(this.getMd5Hash())) {
					result = ids.get(i);
					break;
				}
			}
		} else {
			result = ids.get(0);
		}
		return result;
	}
	
	/**
	 * The stack holds the leaf account name at the bottom and the root at the top, so popping
	 * yields the path from the root down. For "Cash" under "Assets" the result is ["Assets",
	 * "Cash"].
	 */
	private String[] getAccountPath(int opt_id) throws SQLException {
		Stack<String> stack = new Stack<String>();
		PreparedStatement st = conn.prepareStatement("SELECT A.ID_ACCOUNT " +
		  "  FROM TB_OPERATIONS A WHERE A.ID_OPT = ?");
		st.setInt(1, opt_id);
		ResultSet rs = st.executeQuery();
		while(rs.next()){
			int id_account = rs.getInt(1);
			addAccountToStack(stack, id_account);
		}
		int size = stack.size();
		String[] result = new String[size];
		for(int i = 0; i < size; i++) {
			result[i] = (String)stack.pop();
		}
		return result;
	}
	
	/**
	 * Pushes this account's name, then recurses into its parent until PAR_ID_ACCOUNT is SQL NULL,
	 * which wasNull detects after getInt returned 0.
	 */
	private void addAccountToStack(Stack<String> stack, int id_account) throws SQLException {
		PreparedStatement st = conn.prepareStatement("SELECT A.ACCOUNT_NAME, A.PAR_ID_ACCOUNT " +
		  " FROM TB_ACCOUNTS A WHERE A.ID_ACCOUNT = ?");
		st.setInt(1, id_account);
		ResultSet rs = st.executeQuery();
		while(rs.next()){
			String accName = rs.getString(1);
			stack.push(accName);
			int parentAcc = rs.getInt(2);
			if(!rs.wasNull()){
				addAccountToStack(stack, parentAcc);
			}
		}
	}
	
	/**
	 * Builds the category path root-first, the same way getAccountPath does.
	 */
	private String[] getCategoryPath(int opt_id) throws SQLException {
		Stack<String> stack = new Stack<String>();
		PreparedStatement st = conn.prepareStatement("SELECT A.ID_CATEGORY " +
		  "  FROM TB_OPERATIONS A WHERE A.ID_OPT = ?");
		st.setInt(1, opt_id);
		ResultSet rs = st.executeQuery();
		while(rs.next()){
			int id_category = rs.getInt(1);
			addCategoryToStack(stack, id_category);
		}
		int size = stack.size();
		String[] result = new String[size];
		for(int i = 0; i < size; i++) {
			result[i] = (String)stack.pop();
		}
		return result;
	}
	
	/**
	 * Walks up PAR_ID_CATEGORY until NULL, pushing each name so the root ends on top of the stack.
	 */
	private void addCategoryToStack(Stack<String> stack, int id_category) throws SQLException {
		PreparedStatement st = conn.prepareStatement("SELECT A.CATEGORY_NAME, A.PAR_ID_CATEGORY " +
		  " FROM TB_CATEGORIES A WHERE A.ID_CATEGORY = ?");
		st.setInt(1, id_category);
		ResultSet rs = st.executeQuery();
		while(rs.next()){
			String catName = rs.getString(1);
			stack.push(catName);
			int parentCat = rs.getInt(2);
			if(!rs.wasNull()){
				addCategoryToStack(stack, parentCat);
			}
		}
	}
	
	/**
	 * Gives "" when the operation has no currency row, and the last row if several are returned.
	 */
	private String getCurrencyName(int opt_id) throws SQLException {
		String result = "";
		PreparedStatement st = conn.prepareStatement("SELECT B.CURRENCY_NAME FROM TB_OPERATIONS A, TB_CURRENCY B " +
		 									   "WHERE A.ID_CURRENCY = B.ID_CURRENCY " +
		 									   "AND A.ID_OPT = ?");
		st.setInt(1, opt_id);
		ResultSet rs = st.executeQuery();
		while(rs.next()){
			result = rs.getString(1);
		}
		
		return result;
	}
	
	/**
	 * A missing operation gives 0, which then enters the hash as that sum.
	 */
	private float getOperSumm(int opt_id) throws SQLException {
		float result = 0f;
		PreparedStatement st = conn.prepareStatement("SELECT A.OPT_SUMM " +
		 									   " FROM TB_OPERATIONS A WHERE A.ID_OPT = ?");
		st.setInt(1, opt_id);
		ResultSet rs = st.executeQuery();
		while(rs.next()){
			result = rs.getFloat(1);
		}
		
		return result;
	}
	
	/**
	 * Starts from "", but a NULL comment column replaces it with whatever getString returns for
	 * NULL.
	 */
	private String getOperComment(int opt_id) throws SQLException {
		String result = "";
		PreparedStatement st = conn.prepareStatement("SELECT A.OPT_COMMENTS " +
		 									   " FROM TB_OPERATIONS A WHERE A.ID_OPT = ?");
		st.setInt(1, opt_id);
		ResultSet rs = st.executeQuery();
		while(rs.next()){
			result = rs.getString(1);
		}
		
		return result;
	}

	@Override
	public void save(Connection conn) {
		this.conn = conn;
		try {
			idGB = getIDGB(conn);
			// The id is resolved before the branch so that isBalance, getSum(int) and getOldAccID
			// all use the same operation.
			int optid = getOPTID();
			if(isMobileTypeAvaliable(conn) && !isBalance(optid)) {
				OperationDO odo = new OperationDO();
				odo.setOperationType(8);
				odo.setOperationDate(getDate());
				// The overload with the id is used here, while the inherited getSum() returns 0.
				odo.setAccountSum(getSum(optid));
				odo.setParentAccountID(getOldAccID(optid));
				// The hash travels in the comment field so it can identify the operation. An
				// absent hash sends "".
				if(this.md5Hash != null && this.md5Hash.length() > 1) {
					odo.setOperationComment(this.md5Hash);
				} else {
					odo.setOperationComment("");
				}
				odo.setHasParent(true);
				String sql = "INSERT INTO TB_CLIENT_ACTIONS (ACT_TIME, GBMAIN_NAME, ID_GBMAIN, ACT_USER_INFO, ACT_CHANGED, ACT_DATA, ACT_TYPE) VALUES (?,?,?,?,?,?,?) ";
				byte[] req = OperationSerializer.serializeOperation(odo);
				PreparedStatement st = conn.prepareStatement(sql);
				st.setTimestamp(1, this.getCurrTime(conn));
				st.setString   (2, this.getGbUID());
				st.setInt 	   (3, this.getIDGB(conn));
				st.setString   (4, this.getUserInfo());
				st.setBoolean  (5, true);
				st.setBytes	   (6, req);
				st.setInt      (7, 1);
				st.execute();
				st.close();
			} else {
				// bal is set before super.save so that isBalance() already returns true during the
				// parent save.
				bal = true;
				super.save(conn);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected boolean isBalance() {
		return this.bal;
	}
	
	/**
	 * True only when the category's CAT_TYPE is 1. No row, for example optid -1, gives false.
	 */
	private boolean isBalance(int optid) throws SQLException {
		boolean bal = false;
		PreparedStatement st = conn.prepareStatement("SELECT B.CAT_TYPE FROM TB_OPERATIONS A, TB_CAT_TYPE B " +
					 								 " WHERE A.ID_CATEGORY = B.ID_CATEGORY " +
					 								 " AND A.ID_OPT = ?");
		st.setInt(1, optid);
		ResultSet rs = st.executeQuery();
		if(rs.next()){
			int cat = rs.getInt(1);
			bal = cat == 1;
		}
		return bal;
	}
	
	/**
	 * Resolves the parent account through TB_ACCOUNT_HELPER to its OLD_ID_ACCOUNT, with -1 when
	 * there is no link.
	 */
	private int getOldAccID(int optid) throws SQLException {
		int result = -1;
		PreparedStatement st = conn.prepareStatement("SELECT C.OLD_ID_ACCOUNT FROM TB_OPERATIONS A, " +
											  		 " TB_ACCOUNT_HELPER B, TB_ACCOUNTS C " +
											  		 " WHERE A.ID_ACCOUNT = B.ID_ACCOUNT_CHILD " +
											  		 " AND B.ID_ACCOUNT = C.ID_ACCOUNT " +
											  		 " AND A.ID_OPT = ?");
		st.setInt(1, optid);
		ResultSet rs = st.executeQuery();
		if(rs.next()) {
			result = rs.getInt(1);
		}
		return result;
	}
	
	@Override
	public String getDescription() {
		return getLocalString("operation.delete") + " " + super.getDescription();
	}

	/**
	 * These overrides give the parent neutral values: no comment, currency 0 and no exchange rate.
	 */
	@Override
	protected String getComment() {
		return null;
	}

	@Override
	protected int getCurrID() {
		return 0;
	}

	@Override
	protected float getErate() {
		return 0f;
	}

	@Override
	protected boolean hasErate() {
		return false;
	}
	
	/**
	 * Always 0. save reads the real amount through getSum(int).
	 */
	@Override
	protected float getSum() {
		return 0f;
	}
	
	/**
	 * Reads CALC_BALANCESUM for the given id. An SQL error or a missing row yields 0.
	 */
	protected float getSum(int opt_id) {
		float result = 0f;
		try {
			PreparedStatement st = conn.prepareStatement("SELECT CALC_BALANCESUM FROM TB_OPER_CALC " +
					"WHERE ID_OPT = ?");
			st.setInt(1, opt_id);
			ResultSet rs = st.executeQuery();
			if(rs.next()){
				result = rs.getFloat(1);
			}
		} catch (SQLException e) {
		}
		return result;
	}

	public String getMd5Hash() {
		return md5Hash;
	}

	/**
	 * Must be set before process or save for selectId to tell same-date operations apart.
	 */
	public void setMd5Hash(String md5Hash) {
		this.md5Hash = md5Hash;
	}

}
