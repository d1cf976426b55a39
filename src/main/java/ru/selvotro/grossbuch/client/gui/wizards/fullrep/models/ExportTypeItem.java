/*
 * Item in the full report wizard's format combo; the constructor ignores its argument, so every
 * instance shows the same Excel label.
 */
package ru.selvotro.grossbuch.client.gui.wizards.fullrep.models;

/**
 * Export format offered by the full report wizard; Excel is the only one.
 */
public class ExportTypeItem {

    /** Excel workbook (.xls). */
    public static final int TYPE_EXCEL = 0;

    public ExportTypeItem(final int type) {
    }

    /** Shown in the format combo. */
    public String toString() {
        return "Excel (*.xls)";
    }
}
