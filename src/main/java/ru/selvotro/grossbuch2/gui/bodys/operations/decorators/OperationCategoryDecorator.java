/*
 * Filters a parent list model down to the operations of one category and all its subcategories, by
 * searching each operation's category path ids.
 */
package ru.selvotro.grossbuch2.gui.bodys.operations.decorators;

import javax.swing.ListModel;

import ru.selvotro.grossbuch2.gui.AbstractListModelDecorator;
import ru.selvotro.grossbuch2.gui.bodys.operations.OperationElement;

/**
 * Операции категории вместе с операциями ее подкатегорий (категория есть в пути операции).
 */
public class OperationCategoryDecorator extends AbstractListModelDecorator {

	private static final long serialVersionUID = 1L;

	private final int catID;

	public OperationCategoryDecorator(ListModel container, int catID) {
		super(container);
		this.catID = catID;
	}

	@Override
	protected boolean ourElement(int index) {
		Object o = getParentModel().getElementAt(index);
		// Operations with no path are never shown under any category.
		if (!(o instanceof OperationElement) || ((OperationElement) o).getCatPathID() == null)
			return false;
		// For example an operation with path {1, 4, 9} appears under categories 1, 4 and 9.
		for (int id : ((OperationElement) o).getCatPathID())
			if (id == catID)
				return true;
		return false;
	}
}
