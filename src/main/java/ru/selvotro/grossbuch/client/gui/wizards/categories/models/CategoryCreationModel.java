/*
 * Holds the category wizard's bound state (name, comment, parent and type) as a JGoodies bean
 * model, so each setter fires a property change that bound fields and validators see. One
 * constructor starts a creation (operType 0) under a given parent. The other starts an edit
 * (operType 1) from an existing CategoryItem and loads its parent through ComponentFactoryManager.
 * getRootCategories reads the book's addable categories of the current type from the main
 * connection, links them into the parent-selection tree without the edited category, and lets
 * CategoryItem.setPaths fill their paths and full names. All instances share one type list, built
 * lazily.
 */
package ru.selvotro.grossbuch.client.gui.wizards.categories.models;

import com.jgoodies.binding.beans.Model;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import ru.selvotro.grossbuch.client.GBInternalEngine;
import ru.selvotro.grossbuch.client.gui.ResourceManager;
import ru.selvotro.grossbuch.client.gui.wizards.ComponentFactoryManager;
import ru.selvotro.grossbuch.client.gui.wizards.common.models.CategoryItem;
import ru.selvotro.grossbuch.client.gui.wizards.common.models.GbItem;

/**
 * Мастер категорий: новая категория (operType 0) или изменение (1) - имя, комментарий, тип и
 * родитель.
 */
public class CategoryCreationModel extends Model {

	private static final long serialVersionUID = 1L;

	public static final String PROPERTYNAME_NAME = "name";
	public static final String PROPERTYNAME_COMMENT = "comment";
	public static final String PROPERTYNAME_PARENT = "parent";
	public static final String PROPERTYNAME_CATTYPE = "catType";

	/**
	 * Built once by getTypesList and shared by every model; index 0 is income (2) and index 1 is
	 * expenses (3), the order findType depends on.
	 */
	private static List<CategoryType> typesList;

	private static Logger gbLogger = Logger.getLogger(CategoryCreationModel.class.getName());

	private GbItem gb;
	private Integer operType;
	private String name = "";
	private String comment = "";
	private CategoryItem parent;
	/**
	 * The parent as it was at construction; the validator compares against it, so keeping the old
	 * name under the old parent is not reported as a duplicate.
	 */
	private CategoryItem parentOld;
	private CategoryType catType;
	/** изменяемая категория; при создании - пустая */
	private CategoryItem category = new CategoryItem();

	/**
	 * Новая категория книги gb под parent (пустой CategoryItem - родитель не выбран). Тип - тип
	 * родителя, иначе расход.
	 */
	public CategoryCreationModel(GbItem gb, CategoryItem parent) {
		this.gb = gb;
		this.operType = Integer.valueOf(0);
		this.parent = parent;
		this.parentOld = parent;
		// Any parent type other than 2 gives expenses; for example, the empty item's type -1 gives
		// type 3.
		this.catType = findType(parent.getType() == 2 ? 2 : 3);
	}

	/** Изменение категории cat с комментарием comment */
	public CategoryCreationModel(CategoryItem cat, String comment) {
		this.gb = cat.getGb();
		this.operType = Integer.valueOf(1);
		this.category = cat;
		this.name = cat.getName();
		this.comment = comment;
		// The parent is looked up by the edited category's parID.
		this.parent = ComponentFactoryManager.getInstance().getCategoryItem(cat.getParID());
		this.parentOld = parent;
		this.catType = findType(cat.getType());
	}

	/** типы в списке выбора: доход (2) и расход (3) */
	public static synchronized List<CategoryType> getTypesList() {
		// Synchronized, so concurrent first calls build the list only once; the labels are read
		// from ResourceManager at that first call.
		if (typesList == null)
			typesList = Arrays.asList(
					new CategoryType(2, ResourceManager.getInstance().getTextString("category.income")),
					new CategoryType(3, ResourceManager.getInstance().getTextString("category.expenses")));
		return typesList;
	}

	private static CategoryType findType(int id) {
		// Any id other than 2 maps to index 1, so 1, 3 and -1 all give expenses.
		return getTypesList().get(id == 2 ? 0 : 1);
	}

	/**
	 * Корень дерева выбора родителя: категории книги текущего типа, к которым можно добавлять;
	 * изменяемая категория с ее веткой в дерево не входит.
	 */
	public CategoryItem getRootCategories() {
		// The root is an empty item with id -1, which CommonProcessor does not allow to be
		// selected.
		CategoryItem root = new CategoryItem();
		Map<Integer, CategoryItem> items = new HashMap<Integer, CategoryItem>();
		List<CategoryItem> order = new ArrayList<CategoryItem>();
		Connection conn = GBInternalEngine.getInstance().getMainConnection();
		try {
			// The join with TB_CAT_TYPE filters by the current catType, and only categories marked
			// addable are returned.
			PreparedStatement ps = conn.prepareStatement("SELECT A.ID_CATEGORY, A.CATEGORY_NAME, A.PAR_ID_CATEGORY, A.CATEGORY_SYS "
					+ "FROM TB_CATEGORIES A, TB_CAT_TYPE B WHERE A.ID_CATEGORY = B.ID_CATEGORY AND A.ID_GBMAIN = ? "
					+ "AND B.CAT_TYPE = ? AND A.CATEGORY_ADDABLE = TRUE ORDER BY A.ID_CATEGORY");
			ps.setInt(1, gb.getId());
			ps.setInt(2, catType.getId());
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				// Items get an empty fullname and a null mainPath here; setPaths fills both once
				// the tree is linked.
				CategoryItem item = new CategoryItem(rs.getInt(1), rs.getString(2), "", gb, null, catType.getId(), rs.getBoolean(4));
				int parID = rs.getInt(3);
				// A SQL NULL parent becomes -1, so the map lookup below finds no parent and the
				// item hangs under root.
				item.setParID(rs.wasNull() ? -1 : parID);
				items.put(Integer.valueOf(item.getId()), item);
				order.add(item);
			}
			rs.close();
			ps.close();
		} catch (SQLException e) {
			// On failure the error is only logged, and the rows read before it are still built
			// into the tree.
			gbLogger.severe(e.getMessage());
		}
		// Linking waits until the map is complete, because a parent row can come after its child.
		// An item whose parent is absent (null, another type or not addable) goes directly under
		// root.
		for (CategoryItem item : order) {
			CategoryItem par = items.get(Integer.valueOf(item.getParID()));
			// The edited category is never attached, but its children are still added to it, so
			// its whole branch drops out of the tree. When creating, category has id -1, which the
			// rows are not shown to use.
			if (item.getId() != category.getId())
				(par == null ? root : par).add(item);
		}
		// Starting from an empty path, a child "Expenses" of root gets ["Expenses"], and its child
		// "Food" gets ["Expenses", "Food"].
		CategoryItem.setPaths(root, new String[0]);
		return root;
	}

	public GbItem getGb() {
		return gb;
	}

	public Integer getOperType() {
		return operType;
	}

	/** прежний путь изменяемой категории */
	public String[] getPath() {
		// When creating, this is the empty item's empty array.
		return category.getMainPath();
	}

	/** прежнее имя изменяемой категории; при создании - пустое */
	public String getOldName() {
		return category.getName();
	}

	public CategoryItem getParentOld() {
		return parentOld;
	}

	public String getName() {
		return name;
	}

	/**
	 * Each setter reads the old value before storing the new one, so listeners receive both.
	 */
	public void setName(String newValue) {
		String oldValue = getName();
		this.name = newValue;
		firePropertyChange(PROPERTYNAME_NAME, oldValue, newValue);
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String newValue) {
		String oldValue = getComment();
		this.comment = newValue;
		firePropertyChange(PROPERTYNAME_COMMENT, oldValue, newValue);
	}

	public CategoryItem getParent() {
		return parent;
	}

	public void setParent(CategoryItem newValue) {
		CategoryItem oldValue = getParent();
		this.parent = newValue;
		// CategoryItem compares by id, which is what the validator's check against parentOld
		// relies on.
		firePropertyChange(PROPERTYNAME_PARENT, oldValue, newValue);
	}

	public CategoryType getCatType() {
		return catType;
	}

	/**
	 * Changing the type does not rebuild the tree by itself; getRootCategories reads catType only
	 * when it is called.
	 */
	public void setCatType(CategoryType newValue) {
		CategoryType oldValue = getCatType();
		this.catType = newValue;
		firePropertyChange(PROPERTYNAME_CATTYPE, oldValue, newValue);
	}

	/** Тип категории в списке выбора: 2 доход, 3 расход */
	public static class CategoryType {
		private int id;
		private String name;

		public CategoryType(int id, String name) {
			this.id = id;
			this.name = name;
		}

		public int getId() {
			return id;
		}

		/**
		 * The localized label, shown as the item's text in the type combo.
		 */
		public String toString() {
			return name;
		}
	}
}
