/*
 * Loads every row of TB_CLIENT_ACTIONS, ordered by time and then by id, into a new
 * ActionSerializeHolder as ActionSerializeItem objects, keeping that order.
 */
package ru.selvotro.common.actions;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class ActionSerializeFactory {
    
    
    public static ActionSerializeHolder getHolder(Connection con) throws SQLException{
        
        ActionSerializeHolder tmp=new ActionSerializeHolder();
        
        PreparedStatement ps = con.prepareStatement("SELECT ACT_TIME, ACT_USER_INFO, ACT_EXECUTABLE, ACT_NEW, ACT_CHANGED, ACT_DATA, GBMAIN_NAME, ACT_TYPE FROM TB_CLIENT_ACTIONS ORDER BY ACT_TIME, ID_ACTION");
        ResultSet rs = ps.executeQuery();
        while (rs.next()) {
            ActionSerializeItem writ=new ActionSerializeItem();
            // Columns are read by position, so they must match the SELECT list order. The item
            // stores user info and data as hex text. A NULL time or user info column throws
            // NullPointerException here.
            writ.setActTime(rs.getTimestamp(1).getTime());
            writ.addUserInfo(rs.getString(2).getBytes());
            writ.setActExecutable(rs.getBoolean(3));
            writ.setActNew(rs.getBoolean(4));
            writ.setActChanged(rs.getBoolean(5));
            writ.addData(rs.getBytes(6));
            writ.setGbName(rs.getString(7));
            writ.setActType(rs.getInt(8));
            tmp.addActionItem(writ);
        }
        rs.close();
        ps.close();
        return tmp;
    
    }    
}
