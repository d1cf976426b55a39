package ru.selvotro.grossbuch.client.gui.wizards.fullrep.models;

/**
 * Export format offered by the full report wizard.
 */
public class ExportTypeItem {

    /** Excel workbook (.xls). */
    public static final int TYPE_EXCEL = 0;

    private final int type;

    public ExportTypeItem(final int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /** Shown in the format combo. */
    public String toString() {
        return "Excel (*.xls)";
    }
}
