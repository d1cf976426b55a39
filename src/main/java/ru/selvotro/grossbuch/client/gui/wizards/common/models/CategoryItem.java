/*
 * Carries a category's data as a Swing tree node; CategoryCreationModel builds its
 * parent-selection trees from these. setPaths walks a tree depth first and fills every
 * descendant's mainPath and fullname from the names, so the names must be set before it is called.
 * The node passed in is not changed itself. Equality is by id only, and -1 marks an empty category
 * or a root.
 */
package ru.selvotro.grossbuch.client.gui.wizards.common.models;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Категория в мастерах, она же узел дерева категорий. Пустая категория (и корень дерева) имеет
 * ИД -1. Равенство - по ИД.
 */
public class CategoryItem extends DefaultMutableTreeNode {
	private static final long serialVersionUID = 1L;

	private int id = -1;
	private String name = "";
	private String fullname = "";
	private GbItem gb = new GbItem();
	private String[] mainPath = new String[0];
	private int type = -1;
	private boolean system = false;
	/**
	 * -1 means no parent; the constructor does not take it, so callers set it separately.
	 */
	private int parID = -1;

	public CategoryItem() {
	}

	public CategoryItem(int id, String name, String fullname, GbItem gb, String[] mainPath,
			int type, boolean system) {
		this.id = id;
		this.name = name;
		this.fullname = fullname;
		this.gb = gb;
		// May be null, as CategoryCreationModel passes, until setPaths replaces it.
		this.mainPath = mainPath;
		this.type = type;
		this.system = system;
	}

	/** полное имя из пути: ["Расходы", "Еда"] даёт "Расходы::Еда" */
	public static String createFullName(String[] path) {
		return AccountItem.join(path, "::");
	}

	/** пути и полные имена потомков узла: ["Расходы", "Еда"] и "Расходы::Еда" */
	public static void setPaths(CategoryItem node, String[] path) {
		for (int i = 0; i < node.getChildCount(); i++) {
			CategoryItem child = (CategoryItem) node.getChildAt(i);
			// Each child gets a fresh copy, so siblings never share or overwrite one array. For
			// example, ["Expenses"] plus the child "Food" gives ["Expenses", "Food"] and the full
			// name "Expenses::Food".
			String[] p = java.util.Arrays.copyOf(path, path.length + 1);
			p[path.length] = child.getName();
			child.setMainPath(p);
			child.setFullname(createFullName(p));
			// The recursion depth equals the tree depth.
			setPaths(child, p);
		}
	}

	/** путь для отчётов: ["Расходы", "Еда"] даёт "Расходы / Еда" */
	public static String createMainPath(String[] path) {
		return AccountItem.join(path, " / ");
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFullname() {
		return fullname;
	}

	public void setFullname(String fullname) {
		this.fullname = fullname;
	}

	public GbItem getGb() {
		return gb;
	}

	public void setGb(GbItem gb) {
		this.gb = gb;
	}

	public String[] getMainPath() {
		return mainPath;
	}

	public void setMainPath(String[] mainPath) {
		this.mainPath = mainPath;
	}

	/** 1 баланс, 2 доход, 3 расход */
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isSystem() {
		return system;
	}

	public void setSystem(boolean system) {
		this.system = system;
	}

	public int getParID() {
		return parID;
	}

	public void setParID(int parID) {
		this.parID = parID;
	}

	public boolean equals(Object o) {
		return o instanceof CategoryItem && ((CategoryItem) o).id == id;
	}

	public int hashCode() {
		return id;
	}

	public String toString() {
		return name;
	}
}
