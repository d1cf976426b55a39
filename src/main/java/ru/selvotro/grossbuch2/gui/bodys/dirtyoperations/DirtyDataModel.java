/*
 * Keeps an observable list of pending client actions for the current book and reloads it from
 * TB_CLIENT_ACTIONS each time MainModel reports a new "gbh" value. The listener copies the
 * holder's id and name into gbID and gbNAme before calling fillDirty, so the query uses the id
 * just received. Each row becomes a DirtyElement added through addDirty, views read the same list
 * through getDirtyList, and in-place edits are announced through elementChanged.
 */
package ru.selvotro.grossbuch2.gui.bodys.dirtyoperations;

import com.jgoodies.binding.list.ArrayListModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Logger;

import javax.swing.ListModel;

import ru.selvotro.grossbuch.client.GBInternalEngine;
import ru.selvotro.grossbuch.client.database.mem.GBHolder;
import ru.selvotro.grossbuch2.gui.MainModel;

public class DirtyDataModel {
    /**
     * The same list is handed to every view and is emptied and refilled in place, never replaced,
     * so bound views stay attached.
     */
    private final ArrayListModel<DirtyElement> dirtylist = new ArrayListModel<DirtyElement>();
    
    private static Logger gbLogger = Logger.getLogger(DirtyDataModel.class.getName());
    
    private int gbID;
    private String gbNAme;
    
    /**
     * Loading only starts after the first "gbh" change, so until then the list is empty and gbID
     * keeps its default of zero.
     */
    public DirtyDataModel() {
        MainModel.getInstance().addPropertyChangeListener("gbh",new StateChangeListener());
    }
    
    public ListModel getDirtyList() {
        return dirtylist;
    }
    
    public void cleanData() {
        dirtylist.clear();
        for(int i=dirtylist.getSize()-1;i>-1;i--)
            dirtylist.remove(i);
    }

    /**
     * Заполняет все имеющиеся грязные операции
     */
    public void fillDirty() {
        // Old rows go first, so a failed query leaves the list empty instead of showing the
        // previous book's actions.
        cleanData();
        Connection conn = GBInternalEngine.getInstance().getMainConnection();
        String sql = "SELECT ID_ACTION, ACT_TIME, ACT_USER_INFO, " +
            "ACT_EXECUTABLE, ACT_PROCESSED, ACT_FAILED, ACT_DATA, ACT_TYPE FROM TB_CLIENT_ACTIONS WHERE ID_GBMAIN = ? ORDER BY ACT_TIME";
        try {
            PreparedStatement ps = conn.prepareStatement(sql);
            ps.setInt(1,gbID);
            ResultSet rs = ps.executeQuery();
            while(rs.next()) {
                DirtyElement drt= new DirtyElement();
                drt.setId(rs.getInt(1));
                drt.setCreationDate(rs.getTimestamp(2));
                drt.setUserInfo(rs.getString(3));
                // Column 4 feeds both the editable process flag and oldPrc, so every element
                // starts unchanged until the user toggles it.
                drt.setProcess(rs.getBoolean(4));
                drt.setOldPrc(rs.getBoolean(4));
                drt.setWorked(rs.getBoolean(5));
                // Arguments follow setData's order: payload from column 7, type from column 8,
                // failed flag from column 6, executable flag from column 4.
                drt.setData(rs.getBytes(7),rs.getInt(8),rs.getBoolean(6),rs.getBoolean(4));
                addDirty(drt);
            }
        } catch (SQLException e) {
            // Only the message is logged, and rows read before the error stay in the list.
            gbLogger.severe(e.getMessage());
        }
    }
    
    
    public void addDirty(DirtyElement drt) {
        dirtylist.add(drt);
    }
    
    public void removeDirty(DirtyElement drt) {
        dirtylist.remove(drt);
    }
    
    public void elementChanged(int index) {
        dirtylist.fireContentsChanged(index);
    }
    
    public void elementChanged(DirtyElement drt) {
        // Matching uses DirtyElement.equals, which compares ids only; an element not in the list
        // is ignored.
        int i = findElementIndex(drt);
        if(i > -1)
            elementChanged(i);
    }
    
    /**
     * Linear scan that returns the first matching index, or -1 when there is none.
     */
    public int findElementIndex(DirtyElement drt) {
        int i = -1;
        for(int j=0;j<dirtylist.size();j++) {
            DirtyElement drtn = dirtylist.get(j);
            if(drtn.equals(drt)) {
                i = j;
                break;
            }
        }
        return i;
    }

    public int getGbID() {
        return gbID;
    }

    public void setGbID(int gbID) {
        this.gbID = gbID;
    }

    public String getGbNAme() {
        return gbNAme;
    }

    public void setGbNAme(String gbNAme) {
        this.gbNAme = gbNAme;
    }
    
    private class StateChangeListener implements PropertyChangeListener {

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
           // The holder is read from MainModel, not from the event, and the fields are set before
           // fillDirty because its query binds gbID.
           GBHolder gbh = MainModel.getInstance().getGbh();
               gbID = gbh.getIdGB();
               gbNAme = gbh.getGbName();
               fillDirty();
           
        }
    }
}
