/*
 * Loads every category of the current user's books from the main connection into an observable
 * list, joined with type, book and user-book caption data. After the rows are read, a second pass
 * links them through an ID map. It builds each element's name path from the root, copies the
 * parent's old ID, and collects the IDs of direct children. SQL errors are logged; rows read
 * before the error are still linked and published.
 */
package ru.selvotro.grossbuch2.gui.bodys.categories;

import com.jgoodies.binding.list.ArrayListModel;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Logger;

import javax.swing.ListModel;

import ru.selvotro.grossbuch.client.GBInternalEngine;

/**
 * Категории всех книг пользователя одним списком (дерево задается parID и childs).
 */
public class CategoryDataModel {

	private final ArrayListModel<CategoryElement> categoryList = new ArrayListModel<CategoryElement>();

	private static Logger gbLogger = Logger.getLogger(CategoryDataModel.class.getName());

	public ListModel getCategoryList() {
		return categoryList;
	}

	public void cleanData() {
		for (int i = categoryList.getSize() - 1; i > -1; i--)
			categoryList.remove(i);
	}

	/**
	 * Перечитывает все категории из главного соединения.
	 */
	public void fillCategories() {
		cleanData();
		Connection conn = GBInternalEngine.getInstance().getMainConnection();
		String sql = "SELECT A.ID_CATEGORY, A.OLD_ID_CATEGORY, A.PAR_ID_CATEGORY, A.CATEGORY_NAME, A.CATEGORY_COMMENTS, "
				+ "A.CATEGORY_SYS, B.CAT_TYPE, A.ID_GBMAIN, C.GBMAIN_UID, D.GB_CAPTION "
				+ "FROM TB_CATEGORIES A, TB_CAT_TYPE B, TB_GBMAIN C, TB_USER_GB D "
				+ "WHERE A.ID_CATEGORY = B.ID_CATEGORY AND A.ID_GBMAIN = C.ID_GBMAIN AND C.ID_GBMAIN = D.ID_GBMAIN "
				+ "AND D.ID_USR = ? ORDER BY A.ID_CATEGORY";
		ArrayList<CategoryElement> res = new ArrayList<CategoryElement>();
		HashMap<Integer, CategoryElement> byID = new HashMap<Integer, CategoryElement>();
		try {
			PreparedStatement ps = conn.prepareStatement(sql);
			// Only books linked to the logged-in user's ID in TB_USER_GB are included.
			ps.setInt(1, GBInternalEngine.getInstance().getUm().getUserID());
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				CategoryElement el = new CategoryElement();
				el.setId(rs.getInt(1));
				el.setOldID(rs.getInt(2));
				int par = rs.getInt(3);
				// A NULL parent becomes -1, marking a root category.
				el.setParID(rs.wasNull() ? -1 : par);
				el.setName(rs.getString(4));
				el.setComment(rs.getString(5));
				el.setSys(rs.getBoolean(6));
				el.setType(rs.getInt(7));
				// The columns are passed out of order: the book ID, then the caption from
				// TB_USER_GB, then the UID from TB_GBMAIN.
				el.setGb(rs.getInt(8), rs.getString(10), rs.getString(9));
				res.add(el);
				byID.put(el.getId(), el);
			}
			rs.close();
			ps.close();
		} catch (SQLException e) {
			gbLogger.severe(e.getMessage());
		}
		// пути, потомки и старый идентификатор родителя
		for (CategoryElement el : res) {
			ArrayList<String> path = new ArrayList<String>();
			// Walks the parent links up to a root, prepending names as it goes. The size check
			// ends a cyclic chain after at most res.size()+1 names. For example, Dairy with parent
			// Food, which is a root, gives [Food, Dairy].
			for (CategoryElement c = el; c != null && path.size() <= res.size(); c = byID.get(c.getParID()))
				path.add(0, c.getName());
			el.setPath(path.toArray(new String[path.size()]));
			CategoryElement par = byID.get(el.getParID());
			// If the parent is not among the loaded rows, oldParID keeps the element's initial
			// value.
			if (par != null)
				el.setOldParID(par.getOldID());
			ArrayList<Integer> childs = new ArrayList<Integer>();
			// Each element scans all rows, which are in ID order, so the children come out sorted
			// by ID.
			for (CategoryElement c : res)
				if (c.getParID() == el.getId().intValue())
					childs.add(c.getId());
			int[] ch = new int[childs.size()];
			for (int i = 0; i < ch.length; i++)
				ch[i] = childs.get(i);
			el.setChilds(ch);
		}
		// The whole set is added in one call after linking, so listeners never see half-linked
		// elements.
		categoryList.addAll(res);
	}

	public CategoryElement findElementByID(int id) {
		// A linear search by value; it returns null when the ID is not loaded.
		for (int i = 0; i < categoryList.size(); i++) {
			if (categoryList.get(i).getId().intValue() == id)
				return categoryList.get(i);
		}
		return null;
	}
}
