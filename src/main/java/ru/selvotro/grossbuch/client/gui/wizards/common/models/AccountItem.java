/*
 * Carries an account's data as a Swing tree node, so one object both holds the account and sits in
 * the account trees the wizards display. equals and hashCode use only the id, so nodes with the
 * same id are equal whatever their names or books, and all default items (id -1) equal each other.
 * The static helpers join a path array into either the "::" full name or the " / " report path,
 * and CategoryItem reuses the same join.
 */
package ru.selvotro.grossbuch.client.gui.wizards.common.models;

import javax.swing.tree.DefaultMutableTreeNode;

import ru.selvotro.grossbuch.client.database.objects.CurrencyItem;

/**
 * Счёт в мастерах, он же узел дерева счетов. Пустой счёт (и корень дерева) имеет ИД -1.
 * Равенство - по ИД.
 */
public class AccountItem extends DefaultMutableTreeNode {
	private static final long serialVersionUID = 1L;

	/** разделитель частей пути в полном имени */
	private static final String DELIMITER = "::";

	private String name = "";
	private String fullname = "";
	/**
	 * -1 marks an empty account or a tree root; CommonProcessor refuses to select it.
	 */
	private int id = -1;
	private int typeID = -1;
	private int currID = -1;
	private int parID = -1;
	private CurrencyItem curr;
	/**
	 * Defaults to an empty book rather than null; the seven-argument constructor replaces it with
	 * whatever it is given.
	 */
	private GbItem gb = new GbItem();
	private String[] mainPath = new String[0];

	public AccountItem() {
	}

	/**
	 * This constructor leaves the book empty, the currency null and parID -1.
	 */
	public AccountItem(String name, String fullname, int id, int typeID, int currID) {
		this.name = name;
		this.fullname = fullname;
		this.id = id;
		this.typeID = typeID;
		this.currID = currID;
	}

	public AccountItem(String name, String fullname, int id, int typeID, int currID,
			CurrencyItem curr, GbItem gb) {
		this(name, fullname, id, typeID, currID);
		this.curr = curr;
		this.gb = gb;
	}

	/** полное имя из пути: ["Нал", "Кошелёк"] даёт "Нал::Кошелёк" */
	public static String createFullName(String[] path) {
		return join(path, DELIMITER);
	}

	/** путь для отчётов: ["Нал", "Кошелёк"] даёт "Нал / Кошелёк" */
	public static String createMainPath(String[] path) {
		return join(path, " / ");
	}

	/**
	 * Package-private, so CategoryItem shares it. A null or empty path gives "", a single element
	 * gets no delimiter, and ["A", "B", "C"] with "::" gives "A::B::C".
	 */
	static String join(String[] path, String delimiter) {
		StringBuilder sb = new StringBuilder();
		if (path != null) {
			for (int i = 0; i < path.length; i++) {
				if (i > 0)
					sb.append(delimiter);
				sb.append(path[i]);
			}
		}
		return sb.toString();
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

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getTypeID() {
		return typeID;
	}

	public void setTypeID(int typeID) {
		this.typeID = typeID;
	}

	public int getCurrID() {
		return currID;
	}

	public void setCurrID(int currID) {
		this.currID = currID;
	}

	public int getParID() {
		return parID;
	}

	public void setParID(int parID) {
		this.parID = parID;
	}

	public CurrencyItem getCurr() {
		return curr;
	}

	public void setCurr(CurrencyItem curr) {
		this.curr = curr;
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

	public boolean equals(Object o) {
		// Only the id is compared; the name, book and path are ignored.
		return o instanceof AccountItem && ((AccountItem) o).id == id;
	}

	public int hashCode() {
		// The id is returned as the hash, which keeps it consistent with equals.
		return id;
	}

	public String toString() {
		// JTree renders a node by its toString, so the tree shows short names while the combo text
		// shows full names.
		return name;
	}
}
