/*
 * Mutable node of a category tree holding an id, a name, action and type codes, and a parent. The
 * child list is created once and returned live for callers to fill. setParent leaves the parent's
 * child list untouched, and there is no getter for the parent.
 */
package ru.pribero.mobile.elements.meta;

import java.util.Vector;

public class CategoryDO {
	private int id;
	private String name = "";
	private int action;
	private int type;
	private CategoryDO parent;
	private final Vector childs = new Vector(); //of CategoryDO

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
	public int getAction() {
		return action;
	}
	public void setAction(int action) {
		this.action = action;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public void setParent(CategoryDO parent) {
		this.parent = parent;
	}
	public Vector getChilds() {
		return childs;
	}
}
