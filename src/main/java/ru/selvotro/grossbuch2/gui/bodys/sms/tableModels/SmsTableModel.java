/*
 * Turns a Swing ListModel of SMS entries into a six-column table in which every cell of a row
 * returns that row's whole element, so any column that shows one field has to pick it from the
 * element itself. The header texts are read once, when the class loads, and only the last two
 * columns, whose headers are blank, accept editing.
 */
package ru.selvotro.grossbuch2.gui.bodys.sms.tableModels;

import com.jgoodies.binding.adapter.AbstractTableAdapter;

import javax.swing.ListModel;

import ru.selvotro.grossbuch.client.gui.ResourceManager;

public
class SmsTableModel extends AbstractTableAdapter
{
    private static final long serialVersionUID = 1L;

    /**
     * These headers are shared by every instance and filled by the static block below before any
     * constructor passes them to the adapter.
     */
    private static String[] cols;

    static
    {
        cols = make_cols();
    }

    private static String[] make_cols()
    {
        // The order must match the COL_ constants: indexes 0 to 3 are date, gb, tel and text, then
        // two single-space headers for the action and delete columns.
        String[] ss =
        {
                ResourceManager.getInstance().getTextString("body.sms.date"),
                ResourceManager.getInstance().getTextString("body.sms.gb"),
                ResourceManager.getInstance().getTextString("body.sms.tel"),
                ResourceManager.getInstance().getTextString("body.sms.text"),
                " " , " "
        };

        return ss;
    }

    public final static int COL_DATE = 0;
    public final static int COL_GB = 1;
    public final static int COL_TEL = 2;
    public final static int COL_TEXT = 3;
    public final static int COL_ACTION = 4;
    public final static int COL_DELETE = 5;

    public
    SmsTableModel(ListModel model)
    {
        super(model, cols);
    }

    /**
     * The column index i1 is ignored, so for row 2 both COL_TEL and COL_TEXT return getRow(2), the
     * element at index 2 of the wrapped list.
     */
    public Object getValueAt(int i, int i1)
    {
        return getRow(i);
    }

    public boolean isCellEditable(int i, int i1)
    {
        boolean ret = false;

        // Only columns 4 and 5 report editable; for example, a click in column 3 never starts an
        // editor.
        if (i1==COL_ACTION || i1==COL_DELETE)
            ret = true;

        return ret;
    }
}
