/*
 * Filters a parent list model down to the operations of one account.
 */
package ru.selvotro.grossbuch2.gui.bodys.operations.decorators;

import javax.swing.ListModel;

import ru.selvotro.grossbuch2.gui.AbstractListModelDecorator;
import ru.selvotro.grossbuch2.gui.bodys.operations.OperationElement;

/**
 * Операции одного счета (без операций его субсчетов).
 */
public class OperationAccountDecorator extends AbstractListModelDecorator {

	private static final long serialVersionUID = 1L;

	private final int accID;

	public OperationAccountDecorator(ListModel container, int accID) {
		super(container);
		this.accID = accID;
	}

	@Override
	protected boolean ourElement(int index) {
		Object o = getParentModel().getElementAt(index);
		// Only an exact account id matches, so operations of subaccounts are left out; each
		// operation must have an account set.
		return (o instanceof OperationElement) && ((OperationElement) o).getOperAccount().getId() == accID;
	}
}
