/*
 * Stores an error type code and a backup timestamp, and turns the type into a warning text built
 * from ResourceManager strings. Types 3 and 4 join several strings with newlines, and type 3
 * appends the backup time.
 */
package ru.selvotro.grossbuch.gui.checker;

import java.util.Date;

import ru.selvotro.grossbuch.client.fstructure.errorprc.IerrorPrcData;
import ru.selvotro.grossbuch.client.gui.ResourceManager;

public class ErrorDescriptor implements IerrorPrcData {
    private int errType;
    private long date;
    
    /**
     * Returns a new descriptor with default fields (type 0, date 0); this object's type and date
     * are not copied.
     */
    public IerrorPrcData duplicate() {
        return new ErrorDescriptor();
    }

    public int getErrType() {
        return errType;
    }
    public String getWarningString() {
        String wstring = null;
        // Types outside 1 to 5, including the default 0, leave wstring null, so callers must
        // handle a null result.
        switch (errType) {
        case 3:
            wstring = ResourceManager.getInstance().getTextString("check.datafsystem.backup.1")+
            "\n"+
            ResourceManager.getInstance().getTextString("check.datafsystem.backup.2")+
            new Date(date);
            break;
        case 1:
            wstring = ResourceManager.getInstance().getTextString("check.datafsystem.delete");
            break;
        case 4:
            wstring = ResourceManager.getInstance().getTextString("check.datafsystem.reinstall.1")+
            "\n"+
            ResourceManager.getInstance().getTextString("check.datafsystem.reinstall.2")+
            "\n"+
            ResourceManager.getInstance().getTextString("check.datafsystem.reinstall.3");
            break;
        case 2:
            wstring = ResourceManager.getInstance().getTextString("check.datafsystem.reload");
            break;       
        case 5:
            wstring = ResourceManager.getInstance().getTextString("check.datafsystem.fatal");
            break;            
        }

        return wstring;
    }
    public void setBUDate(long date) {
        this.date = date;
    }
    public void setErrType(int errType) {
        this.errType = errType;
    }
}
