/*
 * Deletes one bookkeeping operation, found by the inherited book id idGB and the operation date,
 * and records that deletion. save first sets conn and idGB, because getOPTID, isBalance(int),
 * getOldAccID and getSum all query through them. When a mobile type is available and the
 * operation's category type is not 1, save serializes an OperationDO and inserts it into
 * TB_CLIENT_ACTIONS. Otherwise it sets bal and falls back to the generic save. process then
 * removes the row from TB_OPERATIONS.
 */
package ru.selvotro.grossbuch.client.bottompart.database.actions.operation;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import ru.pribero.mobile.elements.meta.OperationDO;
import ru.pribero.mobile.elements.serializers.OperationSerializer;

public class Action_DeleteOperation extends Action_GenericOperation {
	
	/**
	 * True only after save has taken the generic path; isBalance() reports it.
	 */
	private boolean bal = false;
	
	@Override
	public void process(Connection conn) throws SQLException {
		// The parent's process runs first so that the inherited state the delete query uses is
		// prepared before getOPTID reads it.
		super.process(conn);
		deleteOperation();
	}
	
	private void deleteOperation() throws SQLException {
		PreparedStatement st = conn.prepareStatement("DELETE FROM TB_OPERATIONS WHERE ID_OPT = ? ");
		st.setInt(1, getOPTID());
		st.execute();
		st.close();
	}
	
	/**
	 * Joins the operations to the accounts of book idGB and matches the exact timestamp from
	 * getDate(). If nothing matches, the result is -1. If several rows match, each row overwrites
	 * the result, so with ids 12 then 15 the method returns 15.
	 */
	private int getOPTID() throws SQLException {
		int result = -1;
		PreparedStatement st = conn.prepareStatement("SELECT DISTINCT A.ID_OPT " +
					  "  FROM TB_OPERATIONS A, TB_ACCOUNTS B WHERE A.ID_ACCOUNT = B.ID_ACCOUNT AND B.ID_GBMAIN = ? AND A.OPT_DATE = ?");
			st.setInt(1, idGB);
			st.setTimestamp(2, new Timestamp(getDate()));
			ResultSet rs = st.executeQuery();
			while(rs.next()){
				result = rs.getInt(1);
			}
		return result;
	}

	@Override
	public void save(Connection conn) {
		this.conn = conn;
		try {
			idGB = getIDGB(conn);
			int optid = getOPTID();
			// Both tests must pass to queue a client action. A missing operation (optid -1) gives
			// isBalance false, so it does not by itself force the generic path.
			if(isMobileTypeAvaliable(conn) && !isBalance(optid)) {
				OperationDO odo = new OperationDO();
				odo.setOperationType(8);
				odo.setOperationDate(getDate());
				odo.setAccountSum(getSum());
				// The parent account is the OLD_ID_ACCOUNT reached through TB_ACCOUNT_HELPER. It
				// is -1 when no helper row links the operation's account.
				odo.setParentAccountID(getOldAccID(optid));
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
				// bal is set before super.save so that isBalance() already returns true while the
				// parent saves.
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
	 * True only when the operation's category has CAT_TYPE 1. No matching row gives false.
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
	 * These overrides feed the parent neutral values: no comment, currency 0 and no exchange rate.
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
	 * Looks up the operation id again and reads its CALC_BALANCESUM. An SQL error or a missing row
	 * leaves 0.
	 */
	@Override
	protected float getSum() {
		float result = 0f;
		try {
			int optid = getOPTID();
			PreparedStatement st = conn.prepareStatement("SELECT CALC_BALANCESUM FROM TB_OPER_CALC " +
					"WHERE ID_OPT = ?");
			st.setInt(1, optid);
			ResultSet rs = st.executeQuery();
			if(rs.next()){
				result = rs.getFloat(1);
			}
		} catch (SQLException e) {
		}
		return result;
	}

}
