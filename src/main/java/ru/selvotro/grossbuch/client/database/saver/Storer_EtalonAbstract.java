/*
 * Copies one gross book from a source database into a destination database, using each source
 * row's OLD_ID column as the destination primary key. store runs a fixed order of steps: resolve
 * the book id, insert categories, link their parents, insert accounts, and optionally copy
 * operations and exchange rates and then spread out equal operation timestamps. It then rewrites
 * the version table and, for the hide and unhide types, changes archive flags in a date range.
 * Call the setters for uid or id, type, range and clone flag before store; the connections are
 * kept in fields for the private steps.
 */
package ru.selvotro.grossbuch.client.database.saver;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import ru.selvotro.grossbuch.client.envs.EnvEngine;
import ru.selvotro.grossbuch.internal.exception.HeavyException;

public class Storer_EtalonAbstract implements IDBStorer {

    /**
     * Set by each store call; every read step uses srcConn and every write step uses destConn.
     */
    protected Connection srcConn;
    protected Connection destConn;
    protected String gbUID;
    /**
     * Book id in the source database; -1 means not yet resolved, and setGBID rejects any negative
     * value.
     */
    protected int gbId = -1;

    /**
     * Modes for store: SIMPLE looks the book up by uid, while HIDE and UNHIDE use the id given to
     * setGbId and also change archive flags between start and finish.
     */
    public static final int TYPE_SIMPLE = 1;
    public static final int TYPE_HIDE = 2;
    public static final int TYPE_UNHIDE = 3;

    private int type = TYPE_SIMPLE;
    private Date start;
    private Date finish;
    /**
     * When false, store copies only categories and accounts and skips operations, exchange rates
     * and the date pass.
     */
    private Boolean needToOperationClone = true;


    /**
     * The steps depend on each other: parent links need every category in place, operations refer
     * to destination account and category ids taken from OLD_ID columns, and exchange rates refer
     * to destination operation ids. Any SQLException is printed and rethrown as HeavyException,
     * and no rollback is issued here.
     */
    @Override
    public void store(Connection srcConn, Connection destConn) throws HeavyException {
        this.srcConn = srcConn;
        this.destConn = destConn;
        try {
            // Only SIMPLE resolves gbId from gbUID; the other types keep the value given to
            // setGbId, which is -1 by default.
            if (type == TYPE_SIMPLE)
            setGBID();
            saveTB_CATEGORIES();
            updatesaveTB_CATEGORIES();
            saveTB_ACCOUNTS();
            if (needToOperationClone) {
                saveTB_OPERATIONS();
                saveTB_OPERATIONS_EXCHRATE();
                updateTB_OPERATIONS_DATES();
            }
            setDBVersion();
            if (type == TYPE_HIDE)
            markHidden();
            if (type == TYPE_UNHIDE)
                markVisible();
        } catch (SQLException e) {
            e.printStackTrace();
            throw new HeavyException();
        }

    }

    /**
     * If several rows match, the last one read wins; if none match while gbId is still -1,
     * HeavyException stops store before any insert.
     */
    private void setGBID() throws SQLException, HeavyException {
        String SQL = "SELECT ID_GBMAIN FROM TB_GBMAIN WHERE GBMAIN_UID = ? ";
       PreparedStatement st = srcConn.prepareStatement(SQL);
        st.setString(1, gbUID);
       ResultSet rs = st.executeQuery();
        while (rs.next()) {
            gbId = rs.getInt(1);
        }
        if (gbId < 0)
            throw  new HeavyException();
    }

    @Override
    public void setGbUId(String uid) {
        this.gbUID = uid;
    }

    /**
     * Inserts each category of the book with its source OLD_ID_CATEGORY as the destination
     * ID_CATEGORY. The parent column is not written here; updatesaveTB_CATEGORIES sets it once
     * every row exists.
     */
    private void saveTB_CATEGORIES() throws SQLException {
        String SQLsrc = "SELECT OLD_ID_CATEGORY, CATEGORY_NAME, CATEGORY_COMMENTS, CATEGORY_SYS, CATEGORY_ADDABLE FROM TB_CATEGORIES WHERE ID_GBMAIN = ? ORDER BY OLD_ID_CATEGORY";
        String SQLdest = "INSERT INTO TB_CATEGORIES (ID_CATEGORY,CATEGORY_NAME, CATEGORY_COMMENTS,CATEGORY_SYS, CATEGORY_ADDABLE) VALUES (?,?,?,?,?)";
        PreparedStatement srcst = this.srcConn.prepareStatement(SQLsrc);
        srcst.setInt(1, gbId);
        PreparedStatement deest = this.destConn.prepareStatement(SQLdest);
        ResultSet rs = srcst.executeQuery();
        while (rs.next()) {
            deest.setInt(1, rs.getInt(1));
            deest.setString(2, rs.getString(2));
            deest.setString(3, rs.getString(3));
            deest.setBoolean(4, rs.getBoolean(4));
            deest.setBoolean(5, rs.getBoolean(5));
            deest.execute();
            deest.clearParameters();
        }

        rs.close();
        deest.close();
        srcst.close();
    }

    /**
     * Source PAR_ID_CATEGORY holds a source ID_CATEGORY, so it is translated to that parent's
     * OLD_ID_CATEGORY, which is the parent's destination id. Example: child OLD 7 whose parent has
     * source id 42 and OLD 3 gives SET PAR_ID_CATEGORY = 3 WHERE ID_CATEGORY = 7.
     */
    private void updatesaveTB_CATEGORIES() throws SQLException {
        String SQLsrc = "SELECT OLD_ID_CATEGORY, PAR_ID_CATEGORY FROM TB_CATEGORIES WHERE ID_GBMAIN = ? ORDER BY OLD_ID_CATEGORY";
        String SQLdest = "UPDATE TB_CATEGORIES SET PAR_ID_CATEGORY = ? WHERE ID_CATEGORY = ?";
        PreparedStatement srcst = this.srcConn.prepareStatement(SQLsrc);
        srcst.setInt(1, gbId);
        PreparedStatement deest = this.destConn.prepareStatement(SQLdest);
        ResultSet rs = srcst.executeQuery();
        while (rs.next()) {
            // The value is read only so that wasNull can report a NULL parent; categories without
            // a parent get no update.
            rs.getInt(2);
            if (!rs.wasNull()) {
                deest.setInt(1, getOldeIDCatbyID(rs.getInt(2)));
                deest.setInt(2, rs.getInt(1));
                deest.execute();
                deest.clearParameters();
            }
        }

        rs.close();
        deest.close();
        srcst.close();
    }

    /**
     * Uses the same id mapping as categories, but the parent account is translated inside the
     * insert loop, and a NULL parent is written as SQL NULL.
     */
    private void saveTB_ACCOUNTS() throws SQLException {
        String SQLsrc = "SELECT OLD_ID_ACCOUNT, ID_CURRENCY, ID_ACTTYPE, ACCOUNT_NAME, ACCOUNT_COMMENTS, PAR_ID_ACCOUNT, SUMM_LIMIT FROM TB_ACCOUNTS WHERE ID_GBMAIN = ? ORDER BY OLD_ID_ACCOUNT";
        String SQLdest = "INSERT INTO TB_ACCOUNTS (ID_ACCOUNT, ID_CURRENCY, ID_ACTTYPE, ACCOUNT_NAME, ACCOUNT_COMMENTS, PAR_ID_ACCOUNT, SUMM_LIMIT) VALUES (?,?,?,?,?,?, ?)";
        PreparedStatement srcst = this.srcConn.prepareStatement(SQLsrc);
        srcst.setInt(1, gbId);
        PreparedStatement deest = this.destConn.prepareStatement(SQLdest);
        ResultSet rs = srcst.executeQuery();
        while (rs.next()) {
            deest.setInt(1, rs.getInt(1));
            deest.setInt(2, rs.getInt(2));
            deest.setInt(3, rs.getInt(3));
            deest.setString(4,  rs.getString(4));
            deest.setString(5, rs.getString(5));
            rs.getInt(6);
            if (rs.wasNull()) {
                deest.setNull(6, java.sql.Types.INTEGER);
            }
            else
                deest.setInt(6, getOldeIDAccbyID(rs.getInt(6)));

            deest.setFloat(7, rs.getFloat(7));
            deest.execute();
            deest.clearParameters();
        }
        rs.close();
        deest.close();
        srcst.close();
    }

    /**
     * Translates a source account id to its OLD_ID_ACCOUNT. If several rows match, the last one
     * wins; if none match, it throws SQLException, which store turns into HeavyException.
     */
    private int getOldeIDAccbyID(int id) throws SQLException {
        int result = -1;
        String SQL = "SELECT OLD_ID_ACCOUNT FROM TB_ACCOUNTS WHERE ID_ACCOUNT = ?";
        PreparedStatement pst = srcConn.prepareStatement(SQL);
        pst.setInt(1, id);
        ResultSet res = pst.executeQuery();
        while (res.next()) {
            result =  res.getInt(1);
        }

        if (result == -1)
            throw new SQLException();
        res.close();
        pst.close();
        return result;
    }

    /**
     * Does for categories what getOldeIDAccbyID does for accounts, with the same -1 sentinel and
     * the same rule when no row is found.
     */
    private int getOldeIDCatbyID(int id) throws SQLException {
        int result = -1;
        String SQL = "SELECT OLD_ID_CATEGORY FROM TB_CATEGORIES WHERE ID_CATEGORY = ?";
        PreparedStatement pst = srcConn.prepareStatement(SQL);
        pst.setInt(1, id);
        ResultSet res = pst.executeQuery();
        while (res.next()) {
            result =  res.getInt(1);
        }

        if (result == -1)
            throw new SQLException();
        res.close();
        pst.close();
        return result;
    }

    /**
     * The join keeps only operations on accounts of this book and selects the OLD ids of account
     * and category, so new rows point at ids inserted by the earlier steps; the outer join keeps
     * operations that have no category.
     */
    private void saveTB_OPERATIONS() throws SQLException {
        String SQLsrc = "SELECT A.OLD_ID_OPT, D.OLD_ID_ACCOUNT, A.ID_CURRENCY, A.OPT_DATE, A.OPT_SUMM," +
                " B.OLD_ID_CATEGORY, A.OPT_COMMENTS,  A.OPT_ARC_FLAG FROM TB_OPERATIONS A, TB_ACCOUNTS D " +
                "LEFT OUTER JOIN TB_CATEGORIES B ON A.ID_CATEGORY = B.ID_CATEGORY " +
                "WHERE  A.ID_ACCOUNT = D.ID_ACCOUNT AND D.ID_GBMAIN = ? ORDER BY A.OLD_ID_OPT";
        String SQLdest = "INSERT INTO TB_OPERATIONS (ID_OPT, OPT_DATE, ID_ACCOUNT, ID_CATEGORY, ID_CURRENCY, OPT_SUMM, OPT_COMMENTS, OPT_ARC_FLAG) VALUES (?, ?, ?, ?, ?, ?, ?, ?)";
        PreparedStatement srcst = this.srcConn.prepareStatement(SQLsrc);
        srcst.setInt(1, gbId);
        PreparedStatement deest = destConn.prepareStatement(SQLdest);
        ResultSet rs = srcst.executeQuery();
        while (rs.next()) {
            deest.setInt(1, rs.getInt(1));
            deest.setTimestamp(2, rs.getTimestamp(4));
            deest.setInt(3, rs.getInt(2));
            // A NULL category from the outer join is copied as SQL NULL rather than as 0 from
            // getInt.
            rs.getInt(6);
            if (rs.wasNull()) {
                deest.setNull(4, java.sql.Types.INTEGER);
            }
            else
                deest.setInt(4, rs.getInt(6));

            deest.setInt(5, rs.getInt(3));
            deest.setFloat(6, rs.getFloat(5));
            deest.setString(7, rs.getString(7));
            deest.setInt(8, rs.getInt(8));
            deest.execute();
            deest.clearParameters();
        }
        rs.close();
        deest.close();
        srcst.close();
    }

    /**
     * Rates are keyed by the operation's OLD_ID_OPT, the id that saveTB_OPERATIONS inserted, so
     * this step must run after it.
     */
    private void saveTB_OPERATIONS_EXCHRATE() throws SQLException {
        String SQLsrc = "SELECT B.OLD_ID_OPT, A.ER FROM TB_OPERATIONS_EXCHRATE A, TB_OPERATIONS B, TB_ACCOUNTS C " +
                " WHERE A.ID_OPT = B.ID_OPT AND B.ID_ACCOUNT = C.ID_ACCOUNT AND C.ID_GBMAIN = ?";
        String SQLdest = "INSERT INTO TB_OPERATIONS_EXCHRATE (ID_OPT,ER) VALUES (?,?)";
        PreparedStatement srcst = this.srcConn.prepareStatement(SQLsrc);
        srcst.setInt(1, gbId);
        PreparedStatement deest = destConn.prepareStatement(SQLdest);
        ResultSet rs = srcst.executeQuery();
        while (rs.next()) {
            deest.setInt(1, rs.getInt(1));
            deest.setFloat(2, rs.getFloat(2));
            deest.execute();
            deest.clearParameters();
        }
        rs.close();
        deest.close();
        srcst.close();
    }

    // Operations sharing the same date get shifted by 10 ms steps so every date is distinct
    private void updateTB_OPERATIONS_DATES() throws SQLException {
        // Reads the whole destination table, not only this book. table maps each id to its time;
        // an id whose time was already seen is queued under that time, so the first row read at
        // each time keeps it.
        String SQL = "SELECT OPT_DATE, ID_OPT FROM TB_OPERATIONS ORDER BY OPT_DATE";
        Hashtable<Integer, Long> table = new Hashtable<>();
        Hashtable<Long, Vector<Integer>> double_value_ids = new Hashtable<>();
        Hashtable<Integer, Long> resultTable = new Hashtable<>();
        PreparedStatement st = destConn.prepareStatement(SQL);
        ResultSet rs = st.executeQuery();
        while (rs.next()) {
            int id = rs.getInt(2);
            long time = rs.getTimestamp(1).getTime();
            if (table.containsValue(time)) {
                if (double_value_ids.containsKey(time)) {
                    double_value_ids.get(time).addElement(id);
                }
                else {
                    Vector<Integer> ids = new Vector<>();
                    ids.addElement(id);
                    double_value_ids.put(time, ids);
                }
            }
            table.put(id, time);
        }
        rs.close();
        st.close();

        // Each queued id moves forward in 10 ms steps, starting from the last time given in its
        // group, until it finds a time held by no original row. Example: ids 1, 2, 3 at T and id 4
        // at T+10 give id 2 the time T+20 and id 3 the time T+30.
        Enumeration<Long> enu = double_value_ids.keys();
        while (enu.hasMoreElements()) {
            Long time = enu.nextElement();
            Vector<Integer> ids = double_value_ids.get(time);
            int size =ids.size();
            long newTime = time;
            for (int i = 0; i < size; i++) {
                while (true) {
                    Calendar cal = Calendar.getInstance();
                    cal.setTimeInMillis(newTime);
                    cal.add(Calendar.MILLISECOND, 10);
                    newTime = cal.getTimeInMillis();
                    // Checks only the times read from the database; new times are recorded in
                    // resultTable alone.
                    if (!table.containsValue(newTime)) {
                        break;
                    }
                }
                resultTable.put(ids.elementAt(i), newTime);
            }
        }
        updateTimeStamp(resultTable);
    }

    /**
     * Writes each new time back by id; ids absent from resultTable keep their date, and an empty
     * table issues no update.
     */
    private void updateTimeStamp(Hashtable<Integer, Long> resultTable) throws SQLException {
        String SQL = "UPDATE TB_OPERATIONS SET OPT_DATE = ? WHERE ID_OPT = ?";
        PreparedStatement st = destConn.prepareStatement(SQL);
        Enumeration<Integer> enu = resultTable.keys();
        while (enu.hasMoreElements()) {
            int id = enu.nextElement();
            long value = resultTable.get(id);
            st.setTimestamp(1, new Timestamp(value));
            st.setInt(2, id);
            st.execute();
            st.clearParameters();
        }
        st.close();

    }

    /**
     * Replaces every row of TB_VERSIONS with the single version number from EnvEngine.
     */
    private void setDBVersion() throws SQLException {
        String SQL = "DELETE FROM TB_VERSIONS";
        String SQL2 = "INSERT INTO TB_VERSIONS VALUES(?)";
        PreparedStatement st = destConn.prepareStatement(SQL);
        st.execute();
        st.close();
        st = destConn.prepareStatement(SQL2);
        st.setInt(1, EnvEngine.getInstance().getVersionGbBase());
        st.execute();
        st.close();
    }

    /**
     * Sets the archive flag on every destination operation dated within start..finish, both ends
     * included; does nothing unless both dates are set.
     */
    private void markHidden() throws SQLException {
        if (start == null || finish == null)
            return;
        String SQL1 = "UPDATE TB_OPERATIONS SET OPT_ARC_FLAG = 1 WHERE OPT_DATE <= ? AND OPT_DATE >= ?";
        PreparedStatement st1 = destConn.prepareStatement(SQL1);
        // Parameter 1 is the upper bound and parameter 2 the lower, matching the order of the
        // conditions in the WHERE clause.
        st1.setTimestamp(1, new Timestamp(finish.getTime()));
        st1.setTimestamp(2, new Timestamp(start.getTime()));
        st1.execute();
        st1.close();
    }

    /**
     * Follows the same range rule as markHidden but clears the flag to 0.
     */
    private void markVisible() throws SQLException {
        if (start == null || finish == null)
            return;
        String SQL1 = "UPDATE TB_OPERATIONS SET OPT_ARC_FLAG = 0 WHERE OPT_DATE <= ? AND OPT_DATE >= ?";
        PreparedStatement st1 = destConn.prepareStatement(SQL1);
        st1.setTimestamp(1, new Timestamp(finish.getTime()));
        st1.setTimestamp(2, new Timestamp(start.getTime()));
        st1.execute();
        st1.close();
    }

    public void setGbId(int gbId) {
        this.gbId = gbId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setFinish(Date finish) {
        this.finish = finish;
    }

    public void setStart(Date start) {
        this.start = start;
    }

    public Boolean getNeedToOperationClone() {
        return needToOperationClone;
    }

    /**
     * A null value makes store throw NullPointerException when it unboxes the flag.
     */
    public void setNeedToOperationClone(Boolean needToOperationClone) {
        this.needToOperationClone = needToOperationClone;
    }


}
