/*
 * Backs the budget wizard with the book, name, period, currency, total sum and special-budget
 * flag. It builds the book's expense category tree, with budget sums taken from the saved
 * distribution. The setters for period, sum, currency and flag fire their own change and then call
 * update. Update recomputes the allocated total, its share, the actual spending for the period and
 * its share, firing a change for each. Category sums are edited only through setCategorySum, which
 * keeps each allocation within the nearest ancestor's budget and reverts refused values.
 * BudgetProcessor later reads these fields and catList to save the budget.
 */
package ru.selvotro.grossbuch.client.gui.wizards.budgets.models;

import com.jgoodies.binding.beans.Model;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;

import javax.swing.ListModel;
import javax.swing.tree.TreeNode;

import org.jdesktop.swingx.treetable.AbstractTreeTableModel;
import org.jdesktop.swingx.treetable.TreeTableModel;

import ru.selvotro.grossbuch.client.database.objects.CurrencyConfig;
import ru.selvotro.grossbuch.client.database.objects.CurrencyItem;
import ru.selvotro.grossbuch.client.gui.wizards.common.models.CategoryItem;
import ru.selvotro.grossbuch.client.gui.wizards.common.models.GbItem;
import ru.selvotro.grossbuch.client.gui.wizards.util.Helper;
import ru.selvotro.grossbuch2.gui.bodys.budget.BudgetSaveModelWrapper;
import ru.selvotro.grossbuch2.gui.bodys.categories.CategoryDataModel;
import ru.selvotro.grossbuch2.gui.bodys.categories.CategoryElement;
import ru.selvotro.grossbuch2.gui.bodys.operations.OperationDataModel;

/**
 * Модель мастера бюджета: книга, название, период, валюта, сумма и дерево категорий расходов
 * книги с суммами по бюджету. Фактические суммы считаются по операциям книги за период.
 * Состояние 1 - новый бюджет, 3 - изменение.
 * Распределение в BudgetSaveModel.catHolder: строки "постоянный ИД категории=сумма".
 * Особый бюджет (all) считает факт по всем расходам, обычный - только по категориям с бюджетом.
 */
public class BudgetCreationModel extends Model {

	private static final long serialVersionUID = 1L;

	private final int budgetId;
	private final long creationDate;
	/**
	 * BudgetProcessor saves the budget as changed only when this is 3 and as created otherwise.
	 */
	private Integer currState = 1;

	private final GbItem grossBuch;
	private String bgName;
	private Date gbStartDate;
	private Date gbEndDate;
	private float bgSum;
	private CurrencyItem gbCurrency;
	private Boolean specialBudget;

	// считаемые поля
	private float alloc;
	/**
	 * Like alloc above, these derived fields are written only by update through their setters, so
	 * listeners see each recomputation.
	 */
	private float bgAlloc;
	private float actualSumm;
	private float bgExPc;

	/**
	 * Filled once in the constructor with the operations of all books.
	 */
	private final ListModel olModel;
	private final CategoryTreeNode root;
	/**
	 * Keys are matched by identity, since BudgetCategoryObject does not override equals or
	 * hashCode. The root is never stored here.
	 */
	private final Hashtable<BudgetCategoryObject, CategoryTreeNode> catList = new Hashtable<BudgetCategoryObject, CategoryTreeNode>();
	private final TreeTableModel treeTableModel;

	public BudgetCreationModel(BudgetSaveModelWrapper wrapper, float actualSumm) {
		this(wrapper, actualSumm, 0, 0);
	}

	/**
	 * @param budgetId ИД бюджета в TB_BUDGETS (0 - новый)
	 * @param creationDate дата создания бюджета
	 */
	public BudgetCreationModel(BudgetSaveModelWrapper wrapper, float actualSumm, int budgetId, long creationDate) {
		this.budgetId = budgetId;
		this.creationDate = creationDate;
		this.actualSumm = actualSumm;
		grossBuch = wrapper.getGB();
		// A null name becomes an empty string.
		bgName = wrapper.getName() == null ? "" : wrapper.getName();
		// по умолчанию - текущий месяц
		Calendar c = dayStart(new Date());
		// Without saved dates the period is the current month: day 1 at midnight, then one month
		// later minus a day, which is day 30 in a 30-day month.
		c.set(Calendar.DAY_OF_MONTH, 1);
		gbStartDate = wrapper.getStartDate() != null ? wrapper.getStartDate() : c.getTime();
		c.add(Calendar.MONTH, 1);
		c.add(Calendar.DAY_OF_MONTH, -1);
		gbEndDate = wrapper.getEndDate() != null ? wrapper.getEndDate() : c.getTime();
		bgSum = wrapper.getSum();
		gbCurrency = wrapper.getCurrency() != null ? wrapper.getCurrency() : defaultCurrency();
		specialBudget = Boolean.valueOf(wrapper.isAll());

		OperationDataModel operations = new OperationDataModel();
		operations.fillAllOperations();
		olModel = operations.getOperationList();
		// The tree has to exist before update runs, because update reads the root and the sums
		// below it.
		root = buildTree(wrapper.getCatHolder());
		treeTableModel = new BudgetTreeTableModel(root);
		// Computes the derived fields once, so the wizard opens with consistent totals.
		update();
	}

	/** базовая валюта, если она есть у книги, иначе первая валюта книги */
	private CurrencyItem defaultCurrency() {
		ArrayList<CurrencyItem> list = CurrencyConfig.getInstance().getCurrencyListbyGB(grossBuch.getId());
		CurrencyItem base = CurrencyConfig.getInstance().getBaseCurrencyItem();
		// The list's own element equal to base is returned, so the chosen item is one the book's
		// list holds.
		if (base != null && list.contains(base))
			return list.get(list.indexOf(base));
		// An empty list falls back to the base currency, which may itself be null.
		return list.isEmpty() ? base : list.get(0);
	}

	/** дерево расходов книги (без системных подкатегорий) с суммами из распределения */
	private CategoryTreeNode buildTree(Object[] holder) {
		Hashtable<Integer, Float> sums = new Hashtable<Integer, Float>();
		for (int i = 0; holder != null && i < holder.length; i++) {
			// Entries look like "12=150.5", which maps old category ID 12 to 150.5. An entry that
			// does not split into exactly two parts is skipped, while a non-numeric part throws
			// NumberFormatException.
			String[] s = String.valueOf(holder[i]).split("=");
			if (s.length == 2)
				sums.put(Integer.valueOf(s[0]), Float.valueOf(s[1]));
		}
		CategoryDataModel categories = new CategoryDataModel();
		categories.fillCategories();
		ListModel list = categories.getCategoryList();
		for (int i = 0; i < list.getSize(); i++) {
			CategoryElement el = (CategoryElement) list.getElementAt(i);
			// The first top-level category of this book with type 3 becomes the root, and the rest
			// of the tree is built below it.
			if (el.getGbID().intValue() == grossBuch.getId() && el.getParID() == -1 && el.getType().intValue() == 3)
				return addNode(el, categories, sums);
		}
		// If no category matches, a placeholder root with ID 0 and no children is used, so the
		// tree has no editable rows.
		return new CategoryTreeNode(new BudgetCategoryObject(0, 0, "", "", this));
	}

	private CategoryTreeNode addNode(CategoryElement el, CategoryDataModel categories, Hashtable<Integer, Float> sums) {
		BudgetCategoryObject cat = new BudgetCategoryObject(el.getId().intValue(), el.getOldID().intValue(), el.getName(),
				CategoryItem.createMainPath(el.getPath()), this);
		CategoryTreeNode node = new CategoryTreeNode(cat);
		// корень - весь бюджет, его сумма - сумма бюджета
		if (el.getParID() != -1) {
			// Saved sums are keyed by the category's old ID, not by its ID in the current
			// connection.
			Float sum = sums.get(el.getOldID());
			if (sum != null)
				cat.setBudgetSum(sum.floatValue());
			catList.put(cat, node);
		}
		for (int child : el.getChilds()) {
			CategoryElement ch = categories.findElementByID(child);
			// Missing children and system categories are dropped together with their whole
			// subtrees.
			if (ch != null && !ch.getSys().booleanValue())
				node.add(addNode(ch, categories, sums));
		}
		return node;
	}

	/**
	 * Распределено под категорией: суммы бюджетов детей (у ребенка без бюджета - распределенное
	 * под ним), кроме ребенка с ИД exceptId.
	 */
	private float allocated(CategoryTreeNode node, int exceptId) {
		float res = 0;
		for (int i = 0; i < node.getChildCount(); i++) {
			CategoryTreeNode child = (CategoryTreeNode) node.getChildAt(i);
			BudgetCategoryObject cat = (BudgetCategoryObject) child.getUserObject();
			// A child with a budget counts with that budget and hides its subtree, while a child
			// without one counts its own allocation. Children A=100 and B=0, where B has children
			// of 30 and 20, give 150. exceptId applies only to direct children, because the
			// recursion passes 0.
			if (cat.getId() != exceptId)
				res += cat.getBudgetSum() > 0 ? cat.getBudgetSum() : allocated(child, 0);
		}
		return res;
	}

	/**
	 * Хватает ли суммы sum на то, что распределено под категорией cat (без ребенка exceptId).
	 */
	public boolean checkSumAvaliable(float sum, int exceptId, BudgetCategoryObject cat) {
		// The root is matched directly because it is not in catList; an unknown category gives
		// false.
		CategoryTreeNode node = cat == root.getUserObject() ? root : catList.get(cat);
		// The 0.005 tolerance absorbs float rounding, so an allocation of 100.004 still fits a sum
		// of 100.
		return node != null && allocated(node, exceptId) <= sum + 0.005f;
	}

	/**
	 * Новая сумма бюджета категории. Отказ (false), если она больше остатка у ближайшего
	 * родителя с бюджетом (у корня - сумма бюджета) или меньше распределенного под ней.
	 */
	public boolean setCategorySum(BudgetCategoryObject cat, float sum) {
		CategoryTreeNode node = catList.get(cat);
		if (node == null || sum < 0)
			return false;
		float old = cat.getBudgetSum();
		// The new sum is set first, because the ancestor check below recomputes allocations that
		// include it.
		cat.setBudgetSum(sum);
		// A zero sum skips the check on the category's own children. The category can then be
		// cleared while sums remain below it, and those sums count toward its ancestor instead.
		boolean ok = sum == 0 || checkSumAvaliable(sum, 0, cat);
		// Only the nearest ancestor with a budget, or the root, is checked. Example: with a budget
		// of 500 and A=300 directly under the root, setting sibling B to 250 makes the root
		// allocation 550, so B is reverted and false is returned.
		for (CategoryTreeNode p = (CategoryTreeNode) node.getParent(); ok && p != null; p = (CategoryTreeNode) p.getParent()) {
			BudgetCategoryObject parent = (BudgetCategoryObject) p.getUserObject();
			if (p == root || parent.getBudgetSum() > 0) {
				ok = checkSumAvaliable(parent.getBudgetSum(), 0, parent);
				break;
			}
		}
		// Update runs only on success, so a refusal fires no property change.
		if (!ok)
			cat.setBudgetSum(old);
		else
			update();
		return ok;
	}

	/** распределенное, факт за период и доли заново */
	private void update() {
		((BudgetCategoryObject) root.getUserObject()).setBudgetSum(bgSum);
		// Runs after the root's budget is set to bgSum just above, so getBudgetPc and the root
		// check in setCategorySum see the current total.
		setAlloc(allocated(root, 0));
		// A zero budget gives a share of 0; allocating 150 of 500 gives 0.3.
		setBgAlloc(bgSum > 0 ? alloc / bgSum : 0);
		// Without both dates the previous actual sum is kept.
		if (gbStartDate != null && gbEndDate != null) {
			Calendar end = dayStart(gbEndDate);
			// Makes the end inclusive: midnight of the day after the end date, minus one
			// millisecond, is the last moment of the end day.
			end.add(Calendar.DAY_OF_MONTH, 1);
			// A null currency is passed as ID 0.
			float[] s = root.getNodeActualSumm(dayStart(gbStartDate).getTime(), new Date(end.getTimeInMillis() - 1),
					gbCurrency == null ? 0 : gbCurrency.getId());
			// The special budget takes the first sum, which covers all expenses per the class
			// comment; an ordinary budget takes the second, which covers only categories with a
			// budget.
			setActualSumm(specialBudget.booleanValue() ? s[0] : s[1]);
		}
		// Uses the actual sum just computed, or the kept one when a date was missing.
		setBgExPc(bgSum > 0 ? actualSumm / bgSum : 0);
	}

	/**
	 * Uses the default time zone and returns the Calendar so callers can shift it further.
	 */
	private static Calendar dayStart(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}

	public int getBudgetId() {
		return budgetId;
	}

	public long getCreationDate() {
		return creationDate;
	}

	public Integer getCurrState() {
		return currState;
	}

	/**
	 * The int is boxed, so listeners get the old and new values as Integer.
	 */
	public void setCurrState(int currState) {
		Integer old = this.currState;
		this.currState = currState;
		firePropertyChange("currState", old, this.currState);
	}

	public GbItem getGrossBuch() {
		return grossBuch;
	}

	public String getBgName() {
		return bgName;
	}

	public void setBgName(String bgName) {
		String old = this.bgName;
		this.bgName = bgName;
		firePropertyChange("bgName", old, bgName);
	}

	public Date getGbStartDate() {
		return gbStartDate;
	}

	public void setGbStartDate(Date gbStartDate) {
		Date old = this.gbStartDate;
		this.gbStartDate = gbStartDate;
		firePropertyChange("gbStartDate", old, gbStartDate);
		// The change is fired before update, so listeners of this property still see the old
		// totals; the total properties fire again from update.
		update();
	}

	public Date getGbEndDate() {
		return gbEndDate;
	}

	public void setGbEndDate(Date gbEndDate) {
		Date old = this.gbEndDate;
		this.gbEndDate = gbEndDate;
		firePropertyChange("gbEndDate", old, gbEndDate);
		update();
	}

	public float getBgSum() {
		return bgSum;
	}

	public void setBgSum(float bgSum) {
		float old = this.bgSum;
		this.bgSum = bgSum;
		firePropertyChange("bgSum", old, bgSum);
		// Update also copies this value into the root's budget, which is the limit for categories
		// directly under the root.
		update();
	}

	public CurrencyItem getGbCurrency() {
		return gbCurrency;
	}

	public void setGbCurrency(CurrencyItem gbCurrency) {
		CurrencyItem old = this.gbCurrency;
		this.gbCurrency = gbCurrency;
		firePropertyChange("gbCurrency", old, gbCurrency);
		update();
	}

	public Boolean getSpecialBudget() {
		return specialBudget;
	}

	public void setSpecialBudget(Boolean specialBudget) {
		Boolean old = this.specialBudget;
		this.specialBudget = specialBudget;
		firePropertyChange("specialBudget", old, specialBudget);
		update();
	}

	/** распределено по категориям */
	public float getAlloc() {
		return alloc;
	}

	public void setAlloc(float alloc) {
		float old = this.alloc;
		this.alloc = alloc;
		firePropertyChange("alloc", old, alloc);
	}

	/** распределено в долях суммы бюджета */
	public float getBgAlloc() {
		return bgAlloc;
	}

	public void setBgAlloc(float bgAlloc) {
		float old = this.bgAlloc;
		this.bgAlloc = bgAlloc;
		firePropertyChange("bgAlloc", old, bgAlloc);
	}

	/** потрачено за период */
	public float getActualSumm() {
		return actualSumm;
	}

	public void setActualSumm(float actualSumm) {
		float old = this.actualSumm;
		this.actualSumm = actualSumm;
		firePropertyChange("actualSumm", old, actualSumm);
	}

	/** потрачено в долях суммы бюджета */
	public float getBgExPc() {
		return bgExPc;
	}

	public void setBgExPc(float bgExPc) {
		float old = this.bgExPc;
		this.bgExPc = bgExPc;
		firePropertyChange("bgExPc", old, bgExPc);
	}

	/** операции всех книг (CategoryTreeNode отбирает по категории и периоду) */
	public ListModel getOlModel() {
		return olModel;
	}

	public Object getRoot() {
		return root;
	}

	/** категории бюджета (без корня) и их узлы */
	public Hashtable<BudgetCategoryObject, CategoryTreeNode> getCatList() {
		return catList;
	}

	public TreeTableModel getTreeTableModel() {
		return treeTableModel;
	}

	/**
	 * Дерево для BudgetTreeTable: категория, бюджет (правится), доля бюджета, факт, остаток,
	 * доля остатка.
	 */
	private class BudgetTreeTableModel extends AbstractTreeTableModel {

		private final String[] columns = { "table.bg.category", "table.bg.sum", "table.bg.sum.pc", "table.bg.actual",
				"table.bg.diff", "table.bg.diff.pc" };

		BudgetTreeTableModel(CategoryTreeNode root) {
			super(root);
		}

		public int getColumnCount() {
			return columns.length;
		}

		@Override
		public String getColumnName(int column) {
			return Helper.getBudgetsTextStringByKey(columns[column]);
		}

		@Override
		public Class<?> getColumnClass(int column) {
			// Column 0 keeps the superclass column class for the tree column; the others are
			// Float, matching the float values returned below.
			return column == 0 ? super.getColumnClass(column) : Float.class;
		}

		public Object getValueAt(Object node, int column) {
			BudgetCategoryObject cat = (BudgetCategoryObject) ((CategoryTreeNode) node).getUserObject();
			switch (column) {
				case 0:
					return cat.getName();
				case 1:
					return cat.getBudgetSum();
				case 2:
					return cat.getBudgetPc();
				case 3:
					return cat.getActualSum();
				case 4:
					return cat.getDiff();
				default:
					// Column 5 is the remaining share.
					return cat.getDiffPc();
			}
		}

		@Override
		public boolean isCellEditable(Object node, int column) {
			// The root's budget always mirrors bgSum, so it cannot be edited in the table.
			return column == 1 && node != root;
		}

		@Override
		public void setValueAt(Object value, Object node, int column) {
			// Non-number values are ignored. A refused sum is reverted inside setCategorySum, and
			// BudgetTreeTable detects the refusal by reading the cell back.
			if (column == 1 && value instanceof Number)
				setCategorySum((BudgetCategoryObject) ((CategoryTreeNode) node).getUserObject(), ((Number) value).floatValue());
		}

		public Object getChild(Object parent, int index) {
			return ((TreeNode) parent).getChildAt(index);
		}

		public int getChildCount(Object parent) {
			return ((TreeNode) parent).getChildCount();
		}

		public int getIndexOfChild(Object parent, Object child) {
			return ((TreeNode) parent).getIndex((TreeNode) child);
		}
	}
}
