/*
 * Captures the AFTER EACH ROW triggers listed in INFORMATION_SCHEMA.SYSTEM_TRIGGERS so they can be
 * dropped and later recreated. Each factory method stores one query, runs it once and keeps the
 * results as a map from trigger name to DESCRIPTION. disactivateTriggers drops every name in the
 * map and activateTriggers runs each DESCRIPTION as a statement. Both must be called on the same
 * instance, because the map is filled only when the instance is created.
 */
package ru.selvotro.grossbuch.client.database.helpers;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;

public class TriggerManagerHelper {

    private final Connection conn;
    private String SQL ;
    /**
     * Maps trigger name to DESCRIPTION text; activateTriggers runs that text as SQL, so it has to
     * be a complete statement that recreates the trigger.
     */
    private Hashtable<String,String> triggers =  new Hashtable<>();


    public static TriggerManagerHelper getOperationManagementHelper(Connection conn) {
        TriggerManagerHelper helper = new TriggerManagerHelper(conn);
        helper.SQL  = "select * from INFORMATION_SCHEMA.SYSTEM_TRIGGERS where TRIGGER_TYPE = 'AFTER EACH ROW' and TRIGGERING_EVENT = 'INSERT' and TABLE_NAME IN ('TB_OPERATIONS', 'TB_OPERATIONS_EXCHRATE')";
        helper.prepareData();
        return helper;
    }

    public static TriggerManagerHelper getOperationDeleteManagementHelper(Connection conn) {
        TriggerManagerHelper helper = new TriggerManagerHelper(conn);
        helper.SQL  = "select * from INFORMATION_SCHEMA.SYSTEM_TRIGGERS where TRIGGER_TYPE = 'AFTER EACH ROW' and TRIGGERING_EVENT = 'DELETE' and TABLE_NAME IN ('TB_ACCOUNTS', 'TB_CATEGORIES', 'TB_OPERATIONS')";
        helper.prepareData();
       return helper;
    }

    /**
     * A failure here is only printed, which leaves the map empty or partly filled; with an empty
     * map, both activate and deactivate do nothing.
     */
    private void prepareData() {
        try {
        PreparedStatement st = conn.prepareStatement(SQL);
        ResultSet rs = st.executeQuery();
           while ( rs.next()) {
               triggers.put(rs.getString("TRIGGER_NAME"), rs.getString("DESCRIPTION"));
           }
            rs.close();
            st.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private TriggerManagerHelper(Connection conn) {
        this.conn = conn;

    }
    /**
     * Every drop shares one statement inside one try, so the first DROP that fails stops the
     * remaining ones; activateTriggers instead catches errors per trigger.
     */
    public void disactivateTriggers() {
        String beg = "DROP TRIGGER ";
        try {
            Statement st = conn.createStatement();
            Enumeration<String> e = triggers.keys();
            while (e.hasMoreElements()) {
                String name = e.nextElement();
                st.execute(beg + name);
            }
            st.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    public void activateTriggers() {
        Enumeration<String> e = triggers.elements();
        while (e.hasMoreElements()) {
            String sql = e.nextElement();
            try (PreparedStatement st = conn.prepareStatement(sql  )) {
                st.execute();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
    }
}
