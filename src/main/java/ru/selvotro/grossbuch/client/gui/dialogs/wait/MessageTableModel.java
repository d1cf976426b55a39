/*
 * Shows the message list as a table with one unnamed column, whose cells return the row's own
 * element so a renderer can draw its icon and text.
 */
package ru.selvotro.grossbuch.client.gui.dialogs.wait;

import com.jgoodies.binding.adapter.AbstractTableAdapter;

import javax.swing.ListModel;

//
// Single-column table adapter; every cell holds the whole row element.
//
@SuppressWarnings("unchecked")
public class MessageTableModel extends AbstractTableAdapter {

	private static final long serialVersionUID = 1L;
	private static String[] cols = { "" };

	public MessageTableModel(ListModel model) {
		super(model, cols);
	}

	@Override
	public Object getValueAt(int row, int column) {

		return getRow(row);
	}
}
