/*
 * Holds what one navigator node shows and does: caption, icon, tooltip and the StateSelection it
 * stands for. It also reports which book an account or category node belongs to, and whether a
 * proposed new name is acceptable.
 */
package ru.selvotro.grossbuch2.gui.leftmenus.trees;

import javax.swing.Icon;

import ru.selvotro.grossbuch.client.gui.ResourceManager;
import ru.selvotro.grossbuch2.gui.MainModel;
import ru.selvotro.grossbuch2.gui.bodys.accouts.AccountElement;
import ru.selvotro.grossbuch2.gui.selections.AccountSelection;
import ru.selvotro.grossbuch2.gui.selections.CatSelection;
import ru.selvotro.grossbuch2.gui.selections.StateSelection;

/**
 * Пункт дерева навигатора: имя, значок (по ключу или готовый), подсказка и выделение, которое
 * пункт ставит в MainModel. Корень дерева - пункт "root" без выделения.
 */
public class LeftMenuUserObject {

	private String menuItemname;
	private String iconKey = "";
	private Icon icon;
	private String toolTipText = "";
	private final StateSelection selection;

	/** корень дерева */
	public LeftMenuUserObject() {
		// The cast picks the Icon constructor, so the root gets no icon lookup and a null
		// selection.
		this("root", (Icon) null, null);
	}

	public LeftMenuUserObject(String name, String iconKey, StateSelection selection) {
		// An empty key means no icon; the key must not be null, because equals is called on it.
		this(name, iconKey.equals("") ? null : ResourceManager.getInstance().getIcon(iconKey), selection);
		this.iconKey = iconKey;
	}

	public LeftMenuUserObject(String name, Icon icon, StateSelection selection) {
		this.menuItemname = name;
		this.icon = icon;
		this.selection = selection;
	}

	public String getMenuItemname() {
		return menuItemname;
	}

	public void setMenuItemname(String name) {
		this.menuItemname = name;
	}

	public Icon getIcon() {
		return icon;
	}

	public String getIconKey() {
		return iconKey;
	}

	public String getToolTipText() {
		return toolTipText;
	}

	public void setToolTipText(String text) {
		// Null is stored as an empty string, so getToolTipText never returns null.
		this.toolTipText = text == null ? "" : text;
	}

	public StateSelection getSelection() {
		return selection;
	}

	/** UID книги счета или категории пункта; у прочих пунктов null */
	public String getGBUID() {
		if (selection instanceof CatSelection)
			return ((CatSelection) selection).getGbUID();
		if (selection instanceof AccountSelection) {
			// For accounts, the UID comes from the account element in MainModel's data model; an
			// ID with no element gives null.
			AccountElement el = MainModel.getInstance().getAccModel().getDataModel()
					.findElement(((AccountSelection) selection).getAccID());
			return el == null ? null : el.getGbUID();
		}
		return null;
	}

	/**
	 * Переименовать можно счет и несистемную категорию; новое имя - непустое и другое.
	 */
	public boolean isNameAlloued(String name) {
		boolean editable = selection instanceof AccountSelection
				|| (selection instanceof CatSelection && !((CatSelection) selection).isSystem());
		// For example, renaming account "Cash" to "Wallet" passes, renaming it to "Cash" or to
		// blanks fails, and any name fails for a system category.
		return editable && name != null && name.trim().length() > 0 && !name.equals(menuItemname);
	}

	/** текст пункта в дереве (рисовальщик берет toString) и начало правки имени */
	@Override
	public String toString() {
		return getMenuItemname();
	}
}
