/*
 * Adapts the account list to a table with seven localized columns. The COL_ constants give the
 * index of each column in cols order. getValueAt returns the whole row element for every column,
 * so whatever renders a cell has to pick the field for its column.
 */
package ru.selvotro.grossbuch2.gui.bodys.accouts;

import com.jgoodies.binding.adapter.AbstractTableAdapter;

import javax.swing.ListModel;

import ru.selvotro.grossbuch.client.gui.ResourceManager;

public class AccountsTableModel extends AbstractTableAdapter {

    private static final long serialVersionUID = 1L;

    /**
     * The headers are read from ResourceManager once, when the class loads, so a later change of
     * language does not update them.
     */
    private static String cols[] =
            {
                    ResourceManager.getInstance().getTextString("body.accounts.name"),
                    ResourceManager.getInstance().getTextString("body.accounts.type"),
                    ResourceManager.getInstance().getTextString("body.accounts.gb"),
                    ResourceManager.getInstance().getTextString("body.accounts.subaccounts"),
                    ResourceManager.getInstance().getTextString("body.accounts.limit"),
                    ResourceManager.getInstance().getTextString("body.accounts.balance"),
                    ResourceManager.getInstance().getTextString("body.accounts.avaliable") };

    public static final int COL_NAME = 0;

    public static final int COL_TYPE = 1;

    public static final int COL_GB = 2;

    public static final int COL_SUBACC = 3;

    public static final int COL_LIMIT = 4;

    public static final int COL_BALANCE = 5;

    public static final int COL_REST = 6;

    public AccountsTableModel(ListModel mainModel) {
        super(mainModel, cols);
    }

    /**
     * The column index is ignored; the caller receives the row object itself.
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
        return getRow(rowIndex);
    }

}
