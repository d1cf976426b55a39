/*
 * Filters a parent list model down to the categories of one book, keeping each index that
 * ourElement accepts.
 */
package ru.selvotro.grossbuch2.gui.bodys.categories.decorator;

import javax.swing.ListModel;

import ru.selvotro.grossbuch2.gui.AbstractListModelDecorator;
import ru.selvotro.grossbuch2.gui.bodys.categories.CategoryElement;

/**
 * Категории одной книги.
 */
public class CategoryGBDecorator extends AbstractListModelDecorator {

	private static final long serialVersionUID = 1L;

	private final int gbID;

	public CategoryGBDecorator(ListModel container, int gbID) {
		super(container);
		this.gbID = gbID;
	}

	@Override
	protected boolean ourElement(int index) {
		Object o = getParentModel().getElementAt(index);
		// Elements of other classes are dropped; the book ids compare as ints, so an element still
		// holding gbID -1 matches only a decorator built for -1.
		return (o instanceof CategoryElement) && ((CategoryElement) o).getGbID().intValue() == gbID;
	}
}
