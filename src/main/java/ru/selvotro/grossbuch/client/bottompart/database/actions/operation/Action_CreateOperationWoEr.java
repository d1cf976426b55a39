/*
 * Records one operation in TB_OPERATIONS with no exchange rate and no category path of its own.
 * process runs the inherited processing, then createOperation inserts the row from the category,
 * account and date supplied by inherited getters and the sum, currency and comment fields set by
 * the caller.
 */
package ru.selvotro.grossbuch.client.bottompart.database.actions.operation;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;

public class Action_CreateOperationWoEr extends Action_GenericOperation {

	private float sum;
	private int currId;
	private String comment;
	
	public void process(Connection conn) throws SQLException
	{
	    super.process(conn);
	    createOperation();
	}

	private void createOperation() throws SQLException {
		PreparedStatement stmt = conn.prepareStatement("INSERT INTO TB_OPERATIONS (ID_CATEGORY, ID_ACCOUNT, ID_CURRENCY, OPT_DATE, OPT_SUMM, OPT_COMMENTS) VALUES (?, ?, ?, ?, ?,?)");
		stmt.setInt(1, getCatID());
		stmt.setInt(2, getAccID());
		stmt.setInt(3, getCurrId());
		stmt.setTimestamp(4, new Timestamp(getDate()));
		// The sum is bound as a float, so a value such as 123456.78f is stored as 123456.78125.
		stmt.setFloat(5, getSum());
		stmt.setString(6, getComment());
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
