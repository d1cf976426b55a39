/*
 * Records one operation row in TB_OPERATIONS under a one-level category path and, only when the
 * caller has switched the rate on, a linked row in TB_OPERATIONS_EXCHRATE. The caller sets the
 * sum, currency, comment and rate fields, then calls process. process runs the inherited
 * processing with the connection, then setCatPath, then createOperation, and finally addEr if
 * eRateSet is true. addEr has to follow the insert because it links the rate to the ID that
 * getLastID reports for TB_OPERATIONS.
 */
package ru.selvotro.grossbuch.client.bottompart.database.actions.operation;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

public class Action_CreateOperationBalanceWoEr extends Action_GenericOperation {

	private float sum;
	private int currId;
	private String comment;
	
	/**
	 * eRate starts at 1 and is stored only once setERateSet(true) has been called; setERate on its
	 * own writes no rate row.
	 */
	private float eRate = 1f;
	private boolean eRateSet = false;
	
	public void process(Connection conn) throws SQLException
	{
	    super.process(conn);
	    setCatPath();
	    createOperation();
	    if (eRateSet) addEr();
	}

	protected int getFixedCatID() throws SQLException {
	    return 1;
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

	private void addEr() throws SQLException {
		int opt=getLastID("ID_OPT", "TB_OPERATIONS", null);
		PreparedStatement stmt = conn.prepareStatement("INSERT INTO TB_OPERATIONS_EXCHRATE (ID_OPT, ER) VALUES (?, ?)");
		stmt.setInt(1, opt);
		stmt.setFloat(2, getERate());
		stmt.execute();
		stmt.close();
	}
	
	private void setCatPath() throws SQLException
	{
	    // The path's only entry is the name of the category with OLD_ID_CATEGORY 1 for this idGB.
	    // If no row matches, the entry stays null; if several match, only the first one read is
	    // kept.
	    String[] categoryPath=new String[1];
	    
	    PreparedStatement stmt; ResultSet rs;
	    stmt = conn.prepareStatement("SELECT CATEGORY_NAME FROM TB_CATEGORIES WHERE ID_GBMAIN = ? AND OLD_ID_CATEGORY = ?");
        stmt.setInt(1, idGB);
        stmt.setInt(2, 1);
        rs=stmt.executeQuery();
        if (rs.next()) categoryPath[0]=rs.getString(1);
        rs.close();
        stmt.close();
        setCatPath(categoryPath);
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
    
    protected int getCurrID()
    {
        return currId;
    }
    
    /**
     * Unlike getERate, this falls back to 1 while eRateSet is false: after setERate(2.5f) alone,
     * getERate gives 2.5 but getErate gives 1.
     */
    protected float getErate()
    {
        return eRateSet ? eRate : 1f;
    }
    
    protected boolean hasErate()
    {
        return eRateSet;
    }

    public boolean isERateSet() {
        return eRateSet;
    }

    public void setERateSet(boolean b) {
        eRateSet = b;
    }

    public void setERate(float f) {
        eRate = f;
    }

    public float getERate() {
        return eRate;
    }

}
