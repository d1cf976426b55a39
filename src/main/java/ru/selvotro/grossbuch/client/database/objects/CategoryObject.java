/*
 * Builds a complete snapshot of one category for notifications, all inside the constructor. It
 * reads the book caption and UID, the category type and the chain of parent names from the main
 * connection, so each new instance costs several queries. Errors are logged, and the affected
 * fields are left as "", 0 or a shorter path.
 */
package ru.selvotro.grossbuch.client.database.objects;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.logging.Logger;

import ru.selvotro.grossbuch.client.GBInternalEngine;
import ru.selvotro.grossbuch.client.database.DBController;

/**
 * Категория основного соединения для уведомлений. type: 0 - добавлена, 1 - удалена, 2 - изменена.
 * Данные книги, путь от корня и тип категории (TB_CAT_TYPE: 1 баланс, 2 доход, 3 расход)
 * читаются при создании.
 */
public class CategoryObject {

	private static Logger gbLogger = Logger.getLogger(CategoryObject.class.getName());

	private final int id;
	private final String name;
	private final String comment;
	private final int gbID;
	/** -1 - корневая */
	private final int parID;
	private final int type;
	private final boolean sys;

	private String gbName;
	private String gbUID;
	private int catType;
	private String[] path;

	public CategoryObject(int id, String name, String comment, int gbID, int parID, int type, boolean sys) {
		this.id = id;
		this.name = name;
		this.comment = comment == null ? "" : comment;
		this.gbID = gbID;
		this.parID = parID;
		this.type = type;
		this.sys = sys;
		gbName = AccountObject.string("SELECT GB_CAPTION FROM TB_USER_GB WHERE ID_GBMAIN = ?", gbID);
		gbUID = AccountObject.string("SELECT GBMAIN_UID FROM TB_GBMAIN WHERE ID_GBMAIN = ?", gbID);
		// CAT_TYPE is read through sum, so a category with no TB_CAT_TYPE row gets catType 0.
		catType = (int) AccountObject.sum("SELECT CAT_TYPE FROM TB_CAT_TYPE WHERE ID_CATEGORY = ?", id);
		// The list starts with the category's own name, and each parent name is prepended while
		// walking up the tree.
		LinkedList<String> names = new LinkedList<String>();
		names.add(name);
		try {
			Connection conn = GBInternalEngine.getInstance().getMainConnection();
			int p = parID;
			// The walk stops at a non-positive parent, a missing row, a NULL parent column or
			// after 100 steps. The step limit bounds the loop if the parent links form a cycle.
			// Example: category 7 with parent 3, whose parent is NULL, gives the path [name of 3,
			// own name].
			for (int i = 0; p > 0 && i < 100; i++) {
				ResultSet rs = DBController.prepare(conn, "SELECT CATEGORY_NAME, PAR_ID_CATEGORY FROM TB_CATEGORIES WHERE ID_CATEGORY = ?", p)
						.executeQuery();
				// Reset before reading, so a missing row ends the walk.
				p = -1;
				if (rs.next()) {
					names.addFirst(rs.getString(1));
					p = rs.getObject(2) == null ? -1 : rs.getInt(2);
				}
				rs.close();
			}
		} catch (SQLException e) {
			gbLogger.severe(e.getMessage());
		}
		// Even if the first query throws, the path still holds the category's own name.
		path = names.toArray(new String[names.size()]);
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getComment() {
		return comment;
	}

	public int getGbID() {
		return gbID;
	}

	public String getGbName() {
		return gbName;
	}

	public String getGbUID() {
		return gbUID;
	}

	public int getParID() {
		return parID;
	}

	/** 0 - добавлена, 1 - удалена, 2 - изменена */
	public int getType() {
		return type;
	}

	public boolean isSys() {
		return sys;
	}

	/** 1 баланс, 2 доход, 3 расход */
	public int getCatType() {
		return catType;
	}

	/** названия от корня до самой категории */
	public String[] getPath() {
		return path;
	}
}
