/*
 * Narrows the operation table to five columns for one account's panel, dropping the account and
 * book columns; cells still return the whole operation, as in the parent.
 */
package ru.selvotro.grossbuch2.gui.bodys.operations.tableModels;

import javax.swing.ListModel;

/**
 * Операции счета: дата, категория, сумма, сумма в валюте счета, комментарий.
 */
public class OperationTableModelAccount extends OperationTableModel {

	private static final long serialVersionUID = 1L;

	/**
	 * Order here is what the account panel's renderers must follow.
	 */
	private static final String[] cols = { text("body.operations.date"), text("body.operations.category"),
			text("body.operations.sum"), text("body.operations.accsum"), text("body.operations.comment") };

	public OperationTableModelAccount(ListModel model) {
		super(model, cols);
	}
}
