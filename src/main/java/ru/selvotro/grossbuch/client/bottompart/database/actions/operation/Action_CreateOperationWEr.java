/*
 * Records one operation in TB_OPERATIONS together with its exchange rate, and sets no category
 * path of its own, so the category comes straight from the inherited getCatID. process runs the
 * inherited processing, then createOperation, then addEr. addEr links the rate to the ID that
 * getLastID reports, so it relies on running right after the insert. The rate is the er field set
 * through setEr; if it is never set, 0 is stored.
 */
package ru.selvotro.grossbuch.client.bottompart.database.actions.operation;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;

public class Action_CreateOperationWEr extends Action_GenericOperation {

	private float sum;
	private int currId;
	private String comment;
	private float er;
	
	public void process(Connection conn) throws SQLException
	{
	    super.process(conn);
	    createOperation();
	    addEr();
	}

	private void createOperation() throws SQLException {
		PreparedStatement stmt = conn.prepareStatement("INSERT INTO TB_OPERATIONS (ID_CATEGORY, ID_ACCOUNT, ID_CURRENCY, OPT_DATE, OPT_SUMM, OPT_COMMENTS) VALUES (?, ?, ?, ?, ?,?)");
		stmt.setInt(1, getCatID());
		stmt.setInt(2, getAccID());
		stmt.setInt(3, getCurrId());
		// getDate is taken as milliseconds since the epoch by the Timestamp constructor.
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
