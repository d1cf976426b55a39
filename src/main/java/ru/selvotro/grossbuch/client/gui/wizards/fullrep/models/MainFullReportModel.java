package ru.selvotro.grossbuch.client.gui.wizards.fullrep.models;

import com.jgoodies.binding.beans.Model;

import java.util.Date;

import ru.selvotro.grossbuch.client.database.objects.CurrencyItem;
import ru.selvotro.grossbuch.client.gui.wizards.common.models.GbItem;

/**
 * full report generaion model.
 * 
 */
public class MainFullReportModel extends Model {

    private static final long   serialVersionUID = 1L;
    /**
     * Field names match the PAR_* property-name constants; change events and bindings refer to
     * properties by those strings, so a rename must update both.
     */
    private String              destination;
    private ExportTypeItem      exportType       = null;
    private GbItem              grossbuch;
    private String              dataHolder;
    private Date                periodStart;
    private Date                periodEnd;
    private CurrencyItem        currency;

    /** DESTINATION property. */
    public static final String PAR_FRDEST = "destination";
    
    /** exportType property. */
    public static final String PAR_FRETYPE = "exportType";
    
    /** grossbuch property. */
    public static final String PAR_FRGB = "grossbuch";
    
    /** dataHolder property. */
    public static final String PAR_FRFOLDER = "dataHolder";
    
    /** periodStart property. */
    public static final String PAR_FRPSTART = "periodStart";
    
    /** periodEnd property. */
    public static final String PAR_FRPEND = "periodEnd";
    
    /** currency property. */
    public static final String PAR_FRCURRENCY = "currency";
    
    /**
     * set DESTINATION property.
     * @param value
     *            - dest DESTINATION
     */
    public void setDestination(final String value) {
        // The old value is read before assignment so the change event carries old and new;
        // java.beans change support sends no event when old and new are equal.
        String tmp = getDestination();
        this.destination = value;
        firePropertyChange(PAR_FRDEST, tmp, value);
    }

    /**
     * get DESTINATION property.
     * 
     * @return DESTINATION
     */
    public String getDestination() {
        return this.destination;
    }

    /**
     * set exportType property.
     * @param value
     *            - export tpye property
     */
    public void setExportType(final ExportTypeItem value) {
        ExportTypeItem tmp = getExportType();
        this.exportType = value;
        firePropertyChange(PAR_FRETYPE, tmp, value);
    }

    /**
     * get exportType property.
     * 
     * @return exportType property.
     */
    public ExportTypeItem getExportType() {
        return this.exportType;
    }

    /**
     * set grossbuch property.
     * @param value
     *            - export grossbuch property
     */
    public void setGrossbuch(final GbItem value) {
        GbItem tmp = getGrossbuch();
        this.grossbuch = value;
        firePropertyChange(PAR_FRGB, tmp, value);
    }

    /**
     * get grossbuch property.
     * 
     * @return grossbuch property.
     */
    public GbItem getGrossbuch() {
        return this.grossbuch;
    }

    /**
     * get dataHolder property.
     * 
     * @return dataHolder
     */
    public String getDataHolder() {
        return this.dataHolder;
    }
    
    /**
     * set dataHolder property.
     * @param value - dataHolder peroperty
     */
    public void setDataHolder(final String value) {
        String tmp = getDataHolder();
        // The argument names a folder; the stored value is that folder plus the file name.
        // Example: "/tmp/out" and "/tmp/out/" both become "/tmp/out/Report.xls". A null argument
        // throws NullPointerException. Passing back the getter's result appends again, giving
        // "/tmp/out/Report.xls/Report.xls".
        String val = value 
            + (value.endsWith(System.getProperty("file.separator")) ? "" 
                : System.getProperty("file.separator")) + "Report.xls";
        this.dataHolder = val;
        // Listeners receive the derived file path, not the argument as given.
        firePropertyChange(PAR_FRFOLDER, tmp, val);
    }

    /**
     * set periodStart property.
     * @param value
     *            - period start property
     */
    public void setPeriodStart(final Date value) {
        Date tmp = getPeriodStart();
        this.periodStart = value;
        firePropertyChange(PAR_FRPSTART, tmp, value);
    }

    /**
     * get periodStart property.
     * 
     * @return periodStart property.
     */
    public Date getPeriodStart() {
        return this.periodStart;
    }
    
    /**
     * set periodEnd property.
     * @param value
     *            - period end property
     */
    public void setPeriodEnd(final Date value) {
        Date tmp = getPeriodEnd();
        this.periodEnd = value;
        firePropertyChange(PAR_FRPEND, tmp, value);
    }

    /**
     * get periodEnd property.
     * 
     * @return periodEnd property.
     */
    public Date getPeriodEnd() {
        return this.periodEnd;
    }

    /**
     * set currency property.
     * @param value
     *            - new currency property
     */
    public void setCurrency(final CurrencyItem value) {
        CurrencyItem tmp = getCurrency();
        this.currency = value;
        firePropertyChange(PAR_FRCURRENCY, tmp, value);
    }

    /**
     * get currency property.
     * 
     * @return currency
     */
    public CurrencyItem getCurrency() {
        return this.currency;
    }
}
