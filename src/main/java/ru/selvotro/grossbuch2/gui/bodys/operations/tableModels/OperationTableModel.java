/*
 * Adapts a list of operations to a seven-column table for the general operation list. Each cell
 * returns the whole operation, so the column renderers decide what to draw; subclasses pass their
 * own column titles through the protected constructor.
 */
package ru.selvotro.grossbuch2.gui.bodys.operations.tableModels;

import com.jgoodies.binding.adapter.AbstractTableAdapter;

import javax.swing.ListModel;

import ru.selvotro.grossbuch.client.gui.ResourceManager;

/**
 * Все операции: дата, счет, категория, книга, сумма, сумма в валюте счета, комментарий.
 * Каждая ячейка - вся операция; что показать, выбирает рендер колонки.
 */
public class OperationTableModel extends AbstractTableAdapter {

	private static final long serialVersionUID = 1L;

	/**
	 * Built once when the class loads, so ResourceManager must already have its texts by then.
	 */
	private static final String[] cols = { text("body.operations.date"), text("body.operations.account"),
			text("body.operations.category"), text("body.operations.gb"), text("body.operations.sum"),
			text("body.operations.accsum"), text("body.operations.comment") };

	public OperationTableModel(ListModel model) {
		this(model, cols);
	}

	protected OperationTableModel(ListModel model, String[] columns) {
		super(model, columns);
	}

	protected static String text(String key) {
		return ResourceManager.getInstance().getTextString(key);
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		// The same row object fills every column; the column index matters only to the renderer.
		return getRow(rowIndex);
	}
}
