/*
 * Builds the operations panel of one category, titled with the operations caption plus the
 * category name, and keeps the category id. Dispose unhooks the category filter and requires the
 * model's list to be an OperationCategoryDecorator, otherwise the cast throws ClassCastException.
 */
package ru.selvotro.grossbuch2.gui.bodys.operations;

import ru.selvotro.grossbuch.client.gui.ResourceManager;
import ru.selvotro.grossbuch2.gui.bodys.operations.decorators.OperationCategoryDecorator;

/**
 * Операции одной категории (и ее подкатегорий) в тех же колонках, что и общий список.
 */
public class OperationsPanelCategory extends OperationsPanel {
	private static final long serialVersionUID = 1L;

	/**
	 * Lets callers find an open panel by its category.
	 */
	private final int catID;

	public OperationsPanelCategory(OperationsModel model, String title, int catID) {
		super(model, ResourceManager.getInstance().getTextString("panelleft.navigator.incsp.operations") + " - " + title);
		this.catID = catID;
	}

	public int getCatID() {
		return catID;
	}

	/**
	 * Отписывает отбор категории от общего списка операций.
	 */
	public void dispose() {
		((OperationCategoryDecorator) model.getOperationsMainList()).dispose();
	}
}
