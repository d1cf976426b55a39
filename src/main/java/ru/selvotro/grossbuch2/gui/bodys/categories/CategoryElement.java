/*
 * Holds one category row for the category list as a serializable bean: its current and previous
 * ids, parent ids, book, type, system flag, name path and child ids. The type selects both the
 * localized type name and the tree icon, each looked up through ResourceManager by a key array
 * indexed with type minus one. Identity for equals and hashCode rests on the id alone, so lists
 * and sets treat two elements with the same id as one category.
 */
package ru.selvotro.grossbuch2.gui.bodys.categories;

import java.io.Serializable;

import javax.swing.Icon;

import ru.selvotro.grossbuch.client.gui.ResourceManager;

/**
 * Категория в списке категорий. Тип: 1 - баланс, 2 - доход, 3 - расход.
 * Путь - имена от корня книги до самой категории, childs - идентификаторы прямых потомков.
 */
public class CategoryElement implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Stays -1 until set, so every element that has not been given an id equals every other such
	 * element.
	 */
	private Integer id = -1;

	private Integer oldID = -1;

	/** -1 - корневая категория книги */
	private int parID = -1;

	private int oldParID = -1;

	private String name = "";

	private String comment = "";

	private Integer gbID = -1;

	private String gbName = "";

	private String gbUID = "";

	/**
	 * Defaults to 3, the expense type in the numbering above.
	 */
	private Integer type = 3;

	private Boolean sys = Boolean.FALSE;

	/**
	 * Path and child arrays start empty rather than null, so callers can iterate them before any
	 * setter runs.
	 */
	private String[] path = new String[0];

	private int[] childs = new int[0];

	public CategoryElement() {
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getOldID() {
		return oldID;
	}

	public void setOldID(Integer oldID) {
		this.oldID = oldID;
	}

	public int getParID() {
		return parID;
	}

	public void setParID(int parID) {
		this.parID = parID;
	}

	public int getOldParID() {
		return oldParID;
	}

	public void setOldParID(int oldParID) {
		this.oldParID = oldParID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public Integer getGbID() {
		return gbID;
	}

	public String getGbName() {
		return gbName;
	}

	public String getGbUID() {
		return gbUID;
	}

	public void setGb(Integer gbID, String gbName, String gbUID) {
		this.gbID = gbID;
		this.gbName = gbName;
		this.gbUID = gbUID;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	/** Название типа: баланс, доходы, расходы */
	public String getTypeName() {
		// Keys follow the type numbering, so type 2 reads keys[1], "category.income", and a type
		// outside 1..3 yields an empty string instead of an index error.
		String[] keys = { "category.balance", "category.income", "category.expenses" };
		int t = getType().intValue();
		return (t >= 1 && t <= 3) ? ResourceManager.getInstance().getTextString(keys[t - 1]) : "";
	}

	public Boolean getSys() {
		return sys;
	}

	public void setSys(Boolean sys) {
		this.sys = sys;
	}

	/** Иконка по типу, как в дереве категорий */
	public Icon getIcon() {
		String[] keys = { "gb2.tree.category.balance", "gb2.tree.category.income", "gb2.tree.category.expences" };
		int t = getType().intValue();
		// An unknown type gets no icon at all, so the renderer must accept null.
		if (t < 1 || t > 3)
			return null;
		// System categories use the same key with ".sys" appended; for example type 3 with sys
		// true asks for "gb2.tree.category.expences.sys".
		return ResourceManager.getInstance().getIcon(keys[t - 1] + (getSys().booleanValue() ? ".sys" : ""));
	}

	public String[] getPath() {
		return path;
	}

	public void setPath(String[] path) {
		this.path = path;
	}

	public int[] getChilds() {
		return childs;
	}

	public void setChilds(int[] childs) {
		this.childs = childs;
	}

	/** Равны категории с одним идентификатором */
	@Override
	public boolean equals(Object o) {
		// Only the id is compared, so a renamed or re-parented copy still equals the original
		// element; id must be non-null here.
		return (o instanceof CategoryElement) && getId().equals(((CategoryElement) o).getId());
	}

	@Override
	public int hashCode() {
		// Kept consistent with equals by hashing the same id, which must be non-null.
		return getId().hashCode();
	}
}
