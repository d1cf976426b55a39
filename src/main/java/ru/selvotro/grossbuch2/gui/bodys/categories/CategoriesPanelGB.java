/*
 * A categories frame whose title is the standard caption followed by " - " and the book name. It
 * stores the book ID for callers, while the rows come unchanged from the given model.
 */
package ru.selvotro.grossbuch2.gui.bodys.categories;

import ru.selvotro.grossbuch.client.gui.ResourceManager;

/**
 * Категории одной книги.
 */
public class CategoriesPanelGB extends CategoriesPanel {
	private static final long serialVersionUID = 1L;

	private final int gbID;

	public CategoriesPanelGB(CategoriesModel model, String gbName, int gbID) {
		super(model, ResourceManager.getInstance().getTextString("panelleft.navigator.incsp.categories") + " - " + gbName);
		this.gbID = gbID;
	}

	public int getGbID() {
		return gbID;
	}
}
