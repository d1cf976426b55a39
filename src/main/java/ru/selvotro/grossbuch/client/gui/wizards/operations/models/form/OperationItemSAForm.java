/*
 * Adds what the single-account form shows to the operation data: label texts looked up once per
 * instance, a tree of accounts to pick from, and a tree of categories that fit the current
 * operation. The category tree is read straight from the database for the chosen account's GB and
 * is rebuilt on every call.
 */
package ru.selvotro.grossbuch.client.gui.wizards.operations.models.form;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import ru.selvotro.grossbuch.client.GBInternalEngine;
import ru.selvotro.grossbuch.client.gui.wizards.ComponentFactoryManager;
import ru.selvotro.grossbuch.client.gui.wizards.common.models.AccountItem;
import ru.selvotro.grossbuch.client.gui.wizards.common.models.CategoryItem;
import ru.selvotro.grossbuch.client.gui.wizards.common.models.GbItem;
import ru.selvotro.grossbuch.client.gui.wizards.operations.models.MainOperationModel;
import ru.selvotro.grossbuch.client.gui.wizards.util.Helper;

/**
 * Модель формы FormSimple: данные операции по одному счету, подписи полей и деревья выбора счета
 * и категории.
 */
public class OperationItemSAForm extends OperationItemSAData {
	private static final long serialVersionUID = 1L;

	private static Logger gbLogger = Logger.getLogger(OperationItemSAForm.class.getName());

	/**
	 * Looked up when the instance is created; the getters below only return them.
	 */
	private final String
			lebel_Date = Helper.getOperationsTextStringByKey("lebel.date"),
			lebel_Account = Helper.getOperationsTextStringByKey("lebel.account"),
			lebel_Category = Helper.getOperationsTextStringByKey("lebel.category"),
			lebel_Currency = Helper.getOperationsTextStringByKey("lebel.currency"),
			lebel_Sum = Helper.getOperationsTextStringByKey("lebel.sum"),
			lebel_Exchrate = Helper.getOperationsTextStringByKey("lebel.er"),
			lebel_Comment = Helper.getOperationsTextStringByKey("lebel.comment"),
			lebel_Info = Helper.getOperationsTextStringByKey("lebel.info");

	public OperationItemSAForm(MainOperationModel model) {
		super(model);
	}

	/** режим мастера (operType): 1 - новый план, 3 - изменение плана */
	public int getTemplateType() {
		return model.getOperType();
	}

	/** счета всех ГБ пользователя, а если ГБ задан - только его */
	public AccountItem getRootAccounts() {
		AccountItem root = ComponentFactoryManager.getInstance().getRootAccountTotal();
		if (model.isGbIDSet()) {
			GbItem gb = ComponentFactoryManager.getInstance().getGbItem(model.getGbID());
			// Walks from the last child to the first, so removing child i does not shift the
			// children still to be checked.
			for (int i = root.getChildCount() - 1; i >= 0; i--) {
				if (!((AccountItem) root.getChildAt(i)).getGb().equals(gb))
					root.remove(i);
			}
		}
		return root;
	}

	/**
	 * Категории ГБ выбранного счета (без счета - ГБ модели) того типа, что нужен операции: расход
	 * (3) для операции 0, доход (2) для 1, баланс (1) для 2.
	 */
	public CategoryItem getRootCategories() {
		CategoryItem root = new CategoryItem();
		// The chosen account's GB is preferred, so the categories follow an account picked from
		// another GB.
		GbItem gb = getOperationAccount().getId() > -1 ? getOperationAccount().getGb() : getModelGb(model);
		int op = model.getCurrentOperation();
		// Example: operation 1 gives type 2. Any code other than 0 or 1 gives 1.
		int type = op == 0 ? 3 : (op == 1 ? 2 : 1);
		// A GB with a negative ID gives an empty root without any query.
		if (gb.getId() < 0)
			return root;
		Map<Integer, CategoryItem> items = new HashMap<Integer, CategoryItem>();
		List<CategoryItem> order = new ArrayList<CategoryItem>();
		Connection conn = GBInternalEngine.getInstance().getMainConnection();
		try {
			PreparedStatement ps = conn.prepareStatement("SELECT A.ID_CATEGORY, A.CATEGORY_NAME, A.PAR_ID_CATEGORY, A.CATEGORY_SYS "
					+ "FROM TB_CATEGORIES A, TB_CAT_TYPE B WHERE A.ID_CATEGORY = B.ID_CATEGORY AND A.ID_GBMAIN = ? "
					+ "AND B.CAT_TYPE = ? ORDER BY A.ID_CATEGORY");
			ps.setInt(1, gb.getId());
			ps.setInt(2, type);
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				CategoryItem item = new CategoryItem(rs.getInt(1), rs.getString(2), "", gb, null, type, rs.getBoolean(4));
				int parID = rs.getInt(3);
				// getInt returns 0 for a NULL column, so wasNull is what turns a missing parent
				// into -1 instead of ID 0.
				item.setParID(rs.wasNull() ? -1 : parID);
				items.put(Integer.valueOf(item.getId()), item);
				order.add(item);
			}
			rs.close();
			ps.close();
		} catch (SQLException e) {
			// The error is only logged. Rows read before it are still built into the tree.
			gbLogger.severe(e.getMessage());
		}
		// Items are linked only after all rows are read, so a child whose parent comes later in ID
		// order still finds it. A parent that is not among the rows, including -1, puts the item
		// under the root.
		for (CategoryItem item : order) {
			CategoryItem par = items.get(Integer.valueOf(item.getParID()));
			(par == null ? root : par).add(item);
		}
		// Runs once the tree is complete, starting from the root with an empty path.
		CategoryItem.setPaths(root, new String[0]);
		return root;
	}

	public String getLebel_Date() {
		return lebel_Date;
	}

	public String getLebel_Account() {
		return lebel_Account;
	}

	public String getLebel_Category() {
		return lebel_Category;
	}

	public String getLebel_Currency() {
		return lebel_Currency;
	}

	public String getLebel_Sum() {
		return lebel_Sum;
	}

	public String getLebel_Exchrate() {
		return lebel_Exchrate;
	}

	public String getLebel_Comment() {
		return lebel_Comment;
	}

	public String getLebel_Info() {
		return lebel_Info;
	}
}
