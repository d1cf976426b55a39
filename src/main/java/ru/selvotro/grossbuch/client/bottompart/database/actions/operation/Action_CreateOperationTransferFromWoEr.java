/*
 * Records one operation in TB_OPERATIONS under a two-level category path, with no exchange rate.
 * process runs the inherited processing, then setCatPath fills the path from two lookups, then
 * createOperation inserts the row. Nothing is written to TB_OPERATIONS_EXCHRATE, and hasErate and
 * getErate report false and 0 to match.
 */
package ru.selvotro.grossbuch.client.bottompart.database.actions.operation;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

public class Action_CreateOperationTransferFromWoEr extends Action_GenericOperation {

	private float sum;
	private int currId;
	private String comment;
	
	public void process(Connection conn) throws SQLException
	{
	    super.process(conn);
	    setCatPath();
	    createOperation();
	}
	
	protected int getFixedCatID() throws SQLException {
	    return 5;
	}

	private void createOperation() throws SQLException {
		PreparedStatement stmt = conn.prepareStatement("INSERT INTO TB_OPERATIONS (ID_CATEGORY, ID_ACCOUNT, ID_CURRENCY, OPT_DATE, OPT_SUMM, OPT_COMMENTS) VALUES (?, ?, ?, ?, ?,?)");
		stmt.setInt(1, getCatID());
		stmt.setInt(2, getAccID());
		stmt.setInt(3, getCurrId());
		stmt.setTimestamp(4, new Timestamp(getDate()));
		stmt.setFloat(5, getSum());
		stmt.setString(6, getComment());
		stmt.execute();
		stmt.close();
	}
	
	private void setCatPath() throws SQLException
	{
	    // Index 0 comes from OLD_ID_CATEGORY 3, and index 1 from 5, which matches getFixedCatID.
	    // An index with no matching row stays null, and only the first row of each query is read.
	    String[] categoryPath=new String[2];

	    PreparedStatement stmt; ResultSet rs;
	    stmt = conn.prepareStatement("SELECT CATEGORY_NAME FROM TB_CATEGORIES WHERE ID_GBMAIN = ? AND OLD_ID_CATEGORY = ?");
        stmt.setInt(1, idGB);
        stmt.setInt(2, 3);
        rs=stmt.executeQuery();
        if (rs.next()) categoryPath[0]=rs.getString(1);
        rs.close();

        stmt.clearParameters();
        stmt.setInt(1, idGB);
        stmt.setInt(2, 5);
        rs=stmt.executeQuery();
        if (rs.next()) categoryPath[1]=rs.getString(1);
        rs.close();
        setCatPath(categoryPath);
	}

	public String getDescription()
	{
		String s=getLocalString("operation.create");
		s+=" "+super.getDescription();
		// Unlike the other create actions, this puts the currency part and the sum part each on a
		// new line and joins label and value with no colon. With a sum of 100f, the last line is a
		// space, then the sum label, then "100.0".
		s+="\n "+getLocalString("operation.curr")+getStringCurr(getCurrId());
		s+="\n "+getLocalString("operation.sum")+getSum();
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
    
    protected int getCurrID()
    {
        return currId;
    }
    
    protected float getErate()
    {
        return 0f;
    }
    
    protected boolean hasErate()
    {
        return false;
    }
}
