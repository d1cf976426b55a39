/*
 * Records one operation in TB_OPERATIONS under a two-level category path, and always adds an
 * exchange-rate row for it. process runs the inherited processing, then setCatPath,
 * createOperation and addEr in that order. addEr reads back the operation's ID through getLastID,
 * so it must come after the insert. The rate comes from er, which the caller sets with setEr
 * before process; if er is never set, it is stored as 0.
 */
package ru.selvotro.grossbuch.client.bottompart.database.actions.operation;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

public class Action_CreateOperationTransferFromWEr extends Action_GenericOperation {

	private float sum;
	private int currId;
	private String comment;
	private float er;
	
	public void process(Connection conn) throws SQLException
	{
	    super.process(conn);
	    setCatPath();
	    createOperation();
	    addEr();
	}
	
	protected int getFixedCatID() throws SQLException {
	    return 5;
	}

    private void createOperation() throws SQLException {
		PreparedStatement stmt = conn.prepareStatement("INSERT INTO TB_OPERATIONS (ID_CATEGORY, ID_ACCOUNT, ID_CURRENCY, OPT_DATE, OPT_SUMM, OPT_COMMENTS) VALUES (?, ?, ?, ?, ?,?)");
		stmt.setInt(1, getCatID());
		stmt.setInt(2, getAccID());
		stmt.setInt(3, getCurrId());
		// The Timestamp constructor reads getDate's value as milliseconds since the epoch.
		stmt.setTimestamp(4, new Timestamp(getDate()));
		// A float keeps about seven significant digits, so a sum of 123456.78f reaches the
		// database as 123456.78125.
		stmt.setFloat(5, getSum());
		stmt.setString(6, getComment());
		stmt.execute();
		stmt.close();
	}
    
	private void setCatPath() throws SQLException
	{
	    // Slot 0 gets the name found for OLD_ID_CATEGORY 3, and slot 1 the name for 5, the same
	    // value getFixedCatID returns. A slot with no matching row stays null.
	    String[] categoryPath=new String[2];

	    PreparedStatement stmt; ResultSet rs;
	    stmt = conn.prepareStatement("SELECT CATEGORY_NAME FROM TB_CATEGORIES WHERE ID_GBMAIN = ? AND OLD_ID_CATEGORY = ?");
        stmt.setInt(1, idGB);
        stmt.setInt(2, 3);
        rs=stmt.executeQuery();
        if (rs.next()) categoryPath[0]=rs.getString(1);
        rs.close();

        // The one prepared statement is reused for the second lookup, so both parameters are set
        // again after clearing.
        stmt.clearParameters();
        stmt.setInt(1, idGB);
        stmt.setInt(2, 5);
        rs=stmt.executeQuery();
        if (rs.next()) categoryPath[1]=rs.getString(1);
        rs.close();
        setCatPath(categoryPath);
	}

	private void addEr() throws SQLException {
		int opt=getLastID("ID_OPT", "TB_OPERATIONS", null);
		PreparedStatement stmt = conn.prepareStatement("INSERT INTO TB_OPERATIONS_EXCHRATE (ID_OPT, ER) VALUES (?, ?)");
		stmt.setInt(1, opt);
		stmt.setFloat(2, getEr());
		stmt.execute();
		stmt.close();
	}

	public String getDescription()
	{
		String s=getLocalString("operation.create");
		s+=" "+super.getDescription();
		s+=" "+getLocalString("operation.curr")+":"+getStringCurr(getCurrId());
		s+=" "+getLocalString("operation.sum")+":"+getSum();
		return s;
	}
		
	public String getComment() {
		return comment;
	}

	public void setComment(String string) {
		comment = string;
	}

	public int getCurrId() {
		return currId;
	}

	public void setCurrId(int i) {
		currId = i;
	}

	public float getSum() {
		return sum;
	}

	public void setSum(float f) {
		sum = f;
	}

	public float getEr() {
		return er;
	}

	public void setEr(float f) {
		er = f;
	}
    
    protected int getCurrID()
    {
        return currId;
    }
    
    protected float getErate()
    {
        return er;
    }
    
    protected boolean hasErate()
    {
        return true;
    }
}
