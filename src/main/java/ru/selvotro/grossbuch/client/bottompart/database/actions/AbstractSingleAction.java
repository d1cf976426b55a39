/*
 * Records edits to the book named by gbUID as rows of TB_CLIENT_ACTIONS, and gives subclasses
 * shared database lookups and caption helpers. save(Connection) finds the book id and caption from
 * gbUID, turns the whole action object into GZIP-compressed XMLEncoder bytes, and inserts them
 * with a timestamp kept after the newest stored action. process(Connection) keeps the connection
 * and book id in protected fields. getLastID and getCatID read that kept connection, so process
 * must run before them. gbUID must be set before save, process or any book lookup, since each of
 * those queries binds it.
 */
package ru.selvotro.grossbuch.client.bottompart.database.actions;

import java.beans.XMLEncoder;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.zip.GZIPOutputStream;

import ru.selvotro.grossbuch.client.envs.EnvEngine;

public abstract class AbstractSingleAction implements SingleAction {

	/**
	 * Exposed as the bean property itBalance through isItBalance and setItBalance, so XMLEncoder
	 * writes it with the rest of the action.
	 */
	private boolean isItBalance = false;

	/**
	 * Bound to TB_GBMAIN.GBMAIN_UID in every book lookup, and written by save into the GBMAIN_NAME
	 * column.
	 */
	private String gbUID;

	/**
	 * Set only by process, so it stays null until process has run.
	 */
	protected Connection conn;

	/**
	 * Holds the getIDGB result cached by process.
	 */
	protected int idGB;

	/**
	 * Produces "comp: <computer> user: <user> " with a trailing space; save stores it in
	 * ACT_USER_INFO.
	 */
	protected String getUserInfo()
	{
		String res = "";

		res = res + "comp: " + EnvEngine.getInstance().getCmpName() + " ";
		res = res + "user: " + EnvEngine.getInstance().getUserName() + " ";

		return res;
	}

	/**
	 * Returns the server time from EnvEngine, unless the newest row (highest ID_ACTION) has an
	 * ACT_TIME equal to or later than it; then it returns that ACT_TIME plus one millisecond. For
	 * example, with server time 5000 and latest ACT_TIME 5000 it returns 5001, and with latest
	 * 4000 it returns 5000. An empty table or a null ACT_TIME leaves the server time.
	 */
	protected final Timestamp getCurrTime(Connection conn) throws SQLException
	{
		String qry = "SELECT ACT_TIME FROM TB_CLIENT_ACTIONS WHERE " +
					"ID_ACTION = (SELECT MAX(ID_ACTION) FROM TB_CLIENT_ACTIONS)";

		Timestamp curr = new Timestamp(EnvEngine.getInstance().getCurrentServerTime());

		// время последнего действия должно оставаться раньше нового

		PreparedStatement stmt = conn.prepareStatement(qry);
		ResultSet rs = stmt.executeQuery();

		if(rs.next())
		{
			// Reading the column first is required, because wasNull reports on the last value
			// read.
			rs.getTimestamp(1);

			if(!rs.wasNull() && rs.getTimestamp(1).getTime() >=curr.getTime())
				curr = new Timestamp(rs.getTimestamp(1).getTime()+1);
		}

		rs.close();

		stmt.close();

		return curr;
	}

	/**
	 * XMLEncoder writes the object's bean properties, exposed through getter and setter pairs,
	 * into a GZIP stream that collects in memory.
	 */
	protected byte[] getExecutableStatement() throws IOException
	{
		byte[] result;

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		BufferedOutputStream bos = new BufferedOutputStream(baos);
		GZIPOutputStream gos = new GZIPOutputStream(bos);


		XMLEncoder xe = new XMLEncoder(gos);

		xe.writeObject(this);
		// Closing the encoder also closes the GZIP stream, which writes the GZIP trailer before
		// toByteArray copies the buffer.
		xe.close();

		gos.flush();
		gos.close();

		bos.flush();
		bos.close();

		baos.flush();
		result = baos.toByteArray();
		baos.close();

		return result;
	}

	/**
	 * Inserts one row with ACT_CHANGED true and the compressed action in ACT_DATA. SQL and IO
	 * errors are printed and not passed on, so the caller cannot tell whether the row was written.
	 */
	private void save(Connection conn, int id_gb, String gbName)
	{
		String insertPhrase = "" +
		"INSERT INTO TB_CLIENT_ACTIONS " +
		"(ACT_TIME, GBMAIN_NAME, ID_GBMAIN, ACT_USER_INFO, ACT_CHANGED, ACT_DATA) " +
		"VALUES (?,?,?,?,?,?) ";

		try {
			byte[] data = this.getExecutableStatement();

			// формируем запрос

			PreparedStatement stmt = conn.prepareStatement(insertPhrase);

			// getCurrTime runs just before the insert, so the new row's time follows the last
			// action stored on this connection.
			stmt.setTimestamp(1, getCurrTime(conn));
			stmt.setString (2,this.gbUID);
			stmt.setInt	   (3, id_gb);
			stmt.setString (4, getUserInfo());
			stmt.setBoolean(5,true);
			stmt.setBytes(6, data);

			stmt.execute();

			stmt.close();

		} catch (SQLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * getIDGB and getGBName throw when gbUID matches no deciphered book. The exception is printed
	 * and no row is inserted.
	 */
	public void save(Connection conn)
	{
		try {
			save(conn, getIDGB(conn), getGBName(conn));
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Throws when gbUID matches no deciphered book, and in that case idGB is not updated.
	 */
	public void process(Connection conn) throws SQLException
	{
		this.conn = conn;
		this.idGB = getIDGB(conn);
	}

	/**
	 * Joins TB_GBMAIN and TB_USER_GB on the book id and keeps only rows with IS_DECIPHERED true.
	 * With several rows the last one read wins. With none, id_gb stays -1 and an SQLException with
	 * no message is thrown.
	 */
	protected int getIDGB(Connection conn) throws SQLException
	{
		int id_gb = -1;

		PreparedStatement stmt = conn.prepareStatement(
				"SELECT ID_GBMAIN FROM TB_GBMAIN A, TB_USER_GB B " +
				"WHERE A.ID_GBMAIN = B.ID_GBMAIN AND B.IS_DECIPHERED = true AND A.GBMAIN_UID = ?");

		stmt.setString(1, gbUID);

		ResultSet rs = stmt.executeQuery();

		while (rs.next())
		{
			id_gb = rs.getInt(1);
		}

		rs.close();

		stmt.close();

		if(id_gb == -1)
			throw new SQLException();

		return id_gb;
	}

	/**
	 * Uses the same join as getIDGB but returns GB_CAPTION. An empty caption is treated the same
	 * as a missing row and throws.
	 */
	protected String getGBName(Connection conn) throws SQLException
	{
		String gb_capt = "";

		PreparedStatement stmt = conn.prepareStatement(
				"SELECT B.GB_CAPTION FROM TB_GBMAIN A, TB_USER_GB B " +
				"WHERE A.ID_GBMAIN = B.ID_GBMAIN AND B.IS_DECIPHERED = true AND A.GBMAIN_UID = ?");

		stmt.setString(1, gbUID);

		ResultSet rs = stmt.executeQuery();

		while (rs.next())
		{
			gb_capt = rs.getString(1);
		}

		rs.close();

		stmt.close();

		if(gb_capt.equalsIgnoreCase(""))
			throw new SQLException();

		return gb_capt;
	}

	public String getGbUID()
	{
		return gbUID;
	}

	public void setGbUID(String gbUID)
	{
		this.gbUID = gbUID;
	}

	/**
	 * The Captions bundle is always loaded for ru_RU, whatever the default locale. A missing key
	 * throws MissingResourceException.
	 */
	protected String getLocalString(String key)
	{
		return ResourceBundle.getBundle(
				"ru.selvotro.grossbuch.client.bottompart.database.actions.resources.Captions",  //$NON-NLS-1$
            new Locale("ru", "RU")).getString(key); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Builds SELECT MAX(field) FROM table and appends add_where verbatim after WHERE; a null or
	 * empty add_where adds no filter. It runs on the conn field. MAX over no rows gives SQL NULL,
	 * which getInt reads as 0, so an empty table returns 0. Only a negative result throws.
	 */
	protected int getLastID(String field_id, String table_id, String add_where) throws SQLException
	{
		int max_val = -1;

		String qry = "SELECT MAX(" + field_id + ") FROM " + table_id;

		if(add_where!=null && !add_where.equalsIgnoreCase(""))
			qry = qry + " WHERE " + add_where;

		PreparedStatement stmt = conn.prepareStatement(qry);

		ResultSet rs = stmt.executeQuery();

		while(rs.next())
			max_val = rs.getInt(1);

		if(max_val<0)
				throw new SQLException();

		return max_val;
	}


	/**
	 * Looks up the current ID_CATEGORY for an OLD_ID_CATEGORY inside book ID_GBMAIN, on the conn
	 * field. The last matching row wins, and no match throws.
	 */
	protected int getCatID(int ID_GBMAIN, int OLD_CAT_ID) throws SQLException
	{
		int cat_id = -1;

		String qry = ""+
		"SELECT  A.ID_CATEGORY "+
		" FROM TB_CATEGORIES A "+
		" WHERE A.ID_GBMAIN = ? "+
		" AND A.OLD_ID_CATEGORY = ? ";


		PreparedStatement stmt = conn.prepareStatement(qry);
		stmt.setInt(1, ID_GBMAIN);
		stmt.setInt(2, OLD_CAT_ID);

		ResultSet rs = stmt.executeQuery();

		while (rs.next())
			cat_id = rs.getInt(1);

		if(cat_id < 0)
			throw new SQLException();

		return cat_id;
	}

	/**
	 * Adds "/" after each path element and then appends name. {"A","B"} with "c" gives "A/B/c", a
	 * null path with "c" gives "c", and both null give "".
	 */
	protected String getStringFromPathAndNAme(String[] path, String name)
	{
		String res = "";

		if(path!=null)
			for (int i=0;i<path.length;i++)
				res = res + path[i] + "/";

		if(name!=null)
			res = res + name;

		return res;
	}

	/**
	 * Codes 1 to 5 map to the cash, bank, cc, credit and deposit caption keys. Any other code
	 * returns "".
	 */
	protected String getStringAccType(int type)
	{
		String res = "";

		switch(type)
		{
			case 2:
				res = getLocalString("account.type.bank");
				break;
			case 1:
				res = getLocalString("account.type.cash");
				break;
			case 3:
				res = getLocalString("account.type.cc");
				break;
			case 4:
				res = getLocalString("account.type.credit");
				break;
			case 5:
				res = getLocalString("account.type.deposit");
				break;
		}

		return res;
	}

	protected String getStringCurr(int curr)
	{
		String res = "";

		// валюта всегда рубли, код не учитывается

		res = getLocalString("account.type.curr.rub");

		return res;
	}

	/**
	 * Protected alias of isItBalance; both read the same flag.
	 */
	protected boolean isBalance()
	{
		return isItBalance;
	}

	public boolean isItBalance() {
		return isItBalance;
	}

	public void setItBalance(boolean isBalance) {
		this.isItBalance = isBalance;
	}

	/**
	 * Returns false when the book already has at least one executable, non-failed action with
	 * ACT_TYPE 0, and true otherwise. getIDGB runs first, so an unknown book throws before the
	 * count query.
	 */
	protected boolean isMobileTypeAvaliable(Connection conn) throws SQLException
	{
		boolean result = true;

		int id_gb = this.getIDGB(conn);

		String qry = ""+
		"SELECT count(ID_ACTION)  "+
		" FROM TB_CLIENT_ACTIONS  "+
		" WHERE ID_GBMAIN = ? "+
		"	AND ACT_EXECUTABLE = true "+
		"	AND ACT_FAILED = false "+
		"	AND  ACT_TYPE = ?";

		PreparedStatement stmt = conn.prepareStatement(qry);
		stmt.setInt(1, id_gb);
		stmt.setInt(2, 0);

		ResultSet rs = stmt.executeQuery();

		if(rs.next())
		{
			if(rs.getInt(1)>0)
				result = false;
		}

		return result;
	}

}
