/*
 * Represents an operation filter choice as an integer id paired with a display name, which
 * toString returns. Names are looked up by id from ResourceManager text keys, and getTypeList
 * builds fresh instances for ids 1 to 4. Equality ignores the name, so two instances with the same
 * id match even when their names differ.
 */
package ru.selvotro.grossbuch2.gui.components.filter;

import java.util.ArrayList;
import java.util.List;

import ru.selvotro.grossbuch.client.gui.ResourceManager;

/**
 * Типы отбора операций
 * 
 */
public class OperationFilterType implements OperationFilterConstants {
	
	private String name;
	private int id;

	public OperationFilterType(int id, String name) {
		this.name = name;
		this.id = id; 
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}
	
	public String toString() {
		return this.name;
	}
	
	/**
	 * Maps ids 1 to 4 to localized labels through ResourceManager keys; any other id yields the
	 * empty string, e.g. getNameByID(5) returns "".
	 */
	public static String getNameByID(int typeID) {
		String tName = "";
		
		switch (typeID) {
		case 1:
			tName = ResourceManager.getInstance()
			.getTextString("toolbar.label.filter.week");
			break;
		case 3:
			tName = ResourceManager.getInstance()
			.getTextString("toolbar.label.filter.month");
			break;
		case 2:
			tName = ResourceManager.getInstance()
			.getTextString("toolbar.label.filter.2week");
			break;
		case 4:
			tName = ResourceManager.getInstance()
			.getTextString("toolbar.label.filter.cweek");
			break;

		default:
			break;
		}
		
		return tName;
	}
	
	/**
	 * объекты типа фильтра оперций считаются одинаковыми,
	 * если их ID одинаков!
	 */
	public boolean equals(Object obj) {
		boolean ret = false;
		if (obj instanceof OperationFilterType) {
			OperationFilterType operFilterType = (OperationFilterType) obj;
			if (this.id == operFilterType.getId()) {
				ret = true;
			}
		}
		return ret;
	}
	
	/**
	 * Получить список возможных типов фильтров операций
	 */
	public static List<OperationFilterType> getTypeList() {
		// Each call returns a new mutable list in id order 1, 2, 3, 4, so a caller may change it
		// without affecting later calls.
		List<OperationFilterType> tList = new ArrayList<OperationFilterType>();
		
		tList.add(new OperationFilterType(1, getNameByID(1)));
		tList.add(new OperationFilterType(2, getNameByID(2)));
		tList.add(new OperationFilterType(3, getNameByID(3)));
		tList.add(new OperationFilterType(4, getNameByID(4)));
		
		return tList;
	}

}
