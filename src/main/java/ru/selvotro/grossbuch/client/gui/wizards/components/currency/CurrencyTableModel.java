/*
 * Adapts the currency list model to a two-column table with blank headers, where every cell
 * returns the whole CurrencyElement of its row and the renderers and editor pick what to show;
 * only the check column accepts edits.
 */
package ru.selvotro.grossbuch.client.gui.wizards.components.currency;

import com.jgoodies.binding.adapter.AbstractTableAdapter;

import javax.swing.ListModel;

public class CurrencyTableModel extends AbstractTableAdapter<ListModel>
{
	/**
	 * Auto gen UID.
	 */
	private static final long serialVersionUID = 1L;

	private static String[] cols =
	{ "", "" };

	/**
	 * Column with name.
	 */
	public static final int COL_NAME = 0;
	/**
	 * Column with check/uncheck.
	 */
	public static final int COL_CHECK = 1;

	public CurrencyTableModel(ListModel listModel)
	{
		super(listModel, cols);
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		Object row = getRow(rowIndex);
		return row;
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		boolean editable = false;
		if (columnIndex == 1)
		{
			editable = true;
		}
		return editable;
	}

}
