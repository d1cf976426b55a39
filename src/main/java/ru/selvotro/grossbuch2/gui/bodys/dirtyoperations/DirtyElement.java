/*
 * Describes one pending client action as a bound bean, and only the process flag fires a property
 * change, under PARAM_PRC. setData turns the stored payload into a readable description: type 0 is
 * gzipped XML of a serialized action, and type 1 is parsed as a RecordItem. oldPrc keeps the flag
 * as it was loaded, so isChanged can tell whether the user toggled it, and equals identifies
 * elements by id alone.
 */
package ru.selvotro.grossbuch2.gui.bodys.dirtyoperations;

import com.jgoodies.binding.beans.Model;

import java.beans.XMLDecoder;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.sql.Timestamp;

import ru.selvotro.grossbuch.client.GBInternalEngine;
import ru.selvotro.grossbuch.client.bottompart.database.actions.AbstractSingleAction;
import ru.selvotro.grossbuch.client.database.RecordItem;

/**
 * Элемент, описывающий грязную транзакцию.
 */
public class DirtyElement extends Model {
    private static final long serialVersionUID = 1L;
    private int id;
    private Timestamp creationDate;
    private String description;
    private String userInfo;
    private boolean dirty = false;
    private boolean worked;
    
    /**
     * Null until setProcess is called; DirtyDataModel always sets it while loading.
     */
    private Boolean process = null;
    private boolean oldPrc = false;
    
    public static final String PARAM_PRC = "process";
    
    
    /**
     * Failed actions are marked dirty. The description is "" when the action failed and was not
     * executable, and is decoded otherwise. Any gbType other than 0 or 1 leaves it null. Example:
     * failed=true and prc=false give dirty=true and "", and the payload is never read.
     */
    public void setData(byte[] data, int gbType, boolean failed, boolean prc) {
        // автоматом попадает в грязные
        if(failed)
            setDirty(true);
        if(gbType == 0) {
            // если не обработалась и упала - инициализируем пустым описанием
            if(failed && !prc)
                setDescription("");
            else
                setDescription(readFromLocal(data));
        
        }else if(gbType == 1) {
            // если не обработалась и упала - инициализируем пустым описанием
            if(failed && !prc)
                setDescription("");
            else
                setDescription(readFromMobile(data));
        }
    }
    
    /**
     * Inflates the bytes, checks them with checkActionXml, decodes the first XML object and takes
     * its description; any exception, including a failed cast, gives "".
     */
    private String readFromLocal(byte[] data) {
        Object obj = null;
        String descr = "";
        try {
            byte[] xml = GBInternalEngine.gunzip(data);
            GBInternalEngine.checkActionXml(xml);
            XMLDecoder xmldIn = new XMLDecoder(new ByteArrayInputStream(xml));
            obj = xmldIn.readObject();
            xmldIn.close();
            descr = ((AbstractSingleAction)obj).getDescription();
        } catch (Exception ignore) {/*ignore*/}
        
        return descr; 
  
    }
    
    /**
     * Parses the bytes from offset 0 as a RecordItem; only an IOException is caught, and it gives
     * "".
     */
    private String readFromMobile(byte[] data) {
        String descr = "";
        try {
            descr = new RecordItem(data,0).getDescription();
        } catch (IOException ignore) {}
        
        return descr; 
    }

    public Timestamp getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Timestamp creationDate) {
        this.creationDate = creationDate;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Boolean getProcess() {
        return process;
    }

    public void setProcess(Boolean process) {
        Boolean oldPrc = getProcess();
        this.process = process;
        // Passing the previous value lets bound cells and listeners react to the toggle.
        firePropertyChange(PARAM_PRC,oldPrc,process);
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }
    
    /**
     * Two elements loaded separately for the same action id compare equal, which lets lookups find
     * a row from a fresh copy.
     */
    @Override
    public boolean equals(Object obj) {
        boolean res = false;
        if(obj instanceof DirtyElement)
            res = ((DirtyElement)obj).getId() == getId();
        return res;
    }

    public String getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(String userInfo) {
        this.userInfo = userInfo;
    }
    
    @Override
    public String toString() {
       // Shown in the date column of the table, so creationDate has to be set.
       return getCreationDate().toString();
    }

    public boolean isOldPrc() {
        return oldPrc;
    }

    public void setOldPrc(boolean oldPrc) {
        this.oldPrc = oldPrc;
    }
    
    /**
     * True when the current flag differs from the loaded one: loaded true and now false gives
     * true, and loaded true and still true gives false. process is unboxed here, so it has to be
     * non-null.
     */
    public boolean isChanged() {
        boolean res = false;
        if(isOldPrc() && !getProcess())
            res = true;
        else if (!isOldPrc() && getProcess())
            res = true;
        return res;
    }

    public boolean isWorked() {
        return worked;
    }

    public void setWorked(boolean worked) {
        this.worked = worked;
    }



    
}
