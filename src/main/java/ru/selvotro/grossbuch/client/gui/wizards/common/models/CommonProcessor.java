/*
 * Policy object used by ComboTreeElement to decide which clicked nodes may be selected and what
 * text shows for the selected value.
 */
package ru.selvotro.grossbuch.client.gui.wizards.common.models;

/**
 * Правила дерева выбора (ComboTreeElement): какой узел можно выбрать и как показать выбранное.
 */
public class CommonProcessor {

	/** выбрать можно счёт или категорию, но не корень дерева (ИД -1) */
	public boolean isSelectable(Object node) {
		// Ids of 0 and above are selectable; a plain DefaultMutableTreeNode, such as the combo's
		// empty placeholder root, never is.
		if (node instanceof AccountItem)
			return ((AccountItem) node).getId() > -1;
		if (node instanceof CategoryItem)
			return ((CategoryItem) node).getId() > -1;
		return false;
	}

	/** текст выбранного значения - полное имя; пустое значение даёт "" */
	public String getText(Object value) {
		// A null value fails both instanceof tests and gives "".
		if (value instanceof AccountItem)
			return ((AccountItem) value).getFullname();
		if (value instanceof CategoryItem)
			return ((CategoryItem) value).getFullname();
		return "";
	}
}
