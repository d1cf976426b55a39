/*
 * Table of the user's GBs showing name, UID and password. The model is filled once at construction
 * from the user manager and holds only GBs whose UID matches their SMS ID. The table is wrapped in
 * a titled scroll pane for display.
 */
package ru.selvotro.grossbuch.client.gui.wizards.mhelp;

import java.awt.Color;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.swingx.JXTable;

import ru.selvotro.grossbuch.client.GBInternalEngine;
import ru.selvotro.grossbuch.client.database.helpers.GBStructure;
import ru.selvotro.grossbuch.client.gui.wizards.util.Helper;

/**
 * Table for displaying available MS gbs
 * 
 */
public class GBTable extends JXTable {
    private static final long serialVersionUID = 1L;

    /**
     * Constructs table
     * 
     */
    public GBTable() {
        super();
        // The model is built only here, so later changes to the user's GBs do not appear in an
        // existing table.
        setModel(getGBTableModel());
    }

    /* ToBe Wrapped into ScrollPane */
    public JScrollPane toScrollPane() {
        JScrollPane scroll = new JScrollPane(this);
        TitledBorder border = BorderFactory.createTitledBorder(Helper
                .getMHelpTextStringByKey("label.gb.available"));
        border.setBorder(BorderFactory.createLineBorder(Color.GRAY));
        border.setTitleColor(Color.BLACK);
        // Uses a fresh JLabel's font so the title matches the default label font.
        border.setTitleFont(new JLabel().getFont());
        border.setTitleJustification(TitledBorder.CENTER);
        scroll.setBorder(border);
        return scroll;
    }

    /**
     * Raw Vector rows need the unchecked suppression.
     */
    @SuppressWarnings("unchecked")
    private DefaultTableModel getGBTableModel() {
        DefaultTableModel dt = new DefaultTableModel();
        dt.addColumn(Helper.getMHelpTextStringByKey("label.gb.name"));
        dt.addColumn(Helper.getMHelpTextStringByKey("label.gb.uid"));
        dt.addColumn(Helper.getMHelpTextStringByKey("label.gb.password"));

        // Obtain GBs
        Enumeration<GBStructure> elmnts = GBInternalEngine.getInstance().getUm().getUserGBs()
                .elements();
        while (elmnts.hasMoreElements()) {
            GBStructure gbs = elmnts.nextElement();
            // The comparison ignores case, so a UID of "A1" with an SMS ID of "a1" is listed. The
            // values are added in the same order as the three columns above.
            if (gbs.getUID().equalsIgnoreCase(gbs.getSmsID())) {
                Vector vec = new Vector();
                vec.add(gbs.getName());
                vec.add(gbs.getUID());
                vec.add(gbs.getPassword());
                dt.addRow(vec);
            }
        }

        return dt;
    }
}
