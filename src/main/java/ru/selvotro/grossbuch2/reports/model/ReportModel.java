/*
 * Holds the report settings panel state as bound JGoodies properties, together with the account
 * and category trees and the lists of ticked elements that their tree models edit. Setting a book
 * rebuilds the account tree and ticks every account. Setting a book, report type or budget
 * rebuilds the category tree for the category type matching the report. Each rebuild replaces the
 * root nodes and holder lists with new objects, so views must fetch them again after the gb,
 * reportType or budget events instead of keeping old references.
 */
package ru.selvotro.grossbuch2.reports.model;

import com.jgoodies.binding.beans.Model;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.tree.DefaultMutableTreeNode;

import ru.selvotro.grossbuch.client.database.objects.BudgetObject;
import ru.selvotro.grossbuch.client.database.objects.CurrencyConfig;
import ru.selvotro.grossbuch.client.database.objects.CurrencyItem;
import ru.selvotro.grossbuch.client.gui.wizards.budgets.models.BudgetCreationModel;
import ru.selvotro.grossbuch.client.gui.wizards.common.models.GbItem;
import ru.selvotro.grossbuch2.gui.bodys.accouts.AccountElement;
import ru.selvotro.grossbuch2.gui.bodys.budget.BudgetSaveModelWrapper;
import ru.selvotro.grossbuch2.gui.bodys.categories.CategoryElement;
import ru.selvotro.grossbuch2.reports.forms.elements.ReportType;

/**
 * Настройки отчета (свойства для привязок ReportMainPanel) и выбранные счета и категории.
 */
public class ReportModel extends Model {
	private static final long serialVersionUID = 1L;

	/**
	 * Source of accounts, categories and budgets; every rebuild queries it again.
	 */
	private final ReportBaseModel base;

	private ReportType reportType;
	private GbItem gb;
	private BudgetItem budget;
	private Date startDate;
	private Date endDate = new Date();
	private Date balanceDate = new Date();
	private Integer displayType = 0; // 0 дни, 1 недели, 2 месяцы
	private Boolean planIncluded = false;
	private Boolean expandCat = false;
	private CurrencyItem curr;

	/**
	 * Visibility flags are derived from the report type in setReportType and tell the panel which
	 * groups of settings to show.
	 */
	private Boolean isBudgetsVisible = false;
	private Boolean isPeriodVisible = false;
	private Boolean expandBalanceDate = false;
	private Boolean isAccountsVisible = false;
	private Boolean isCategoriesVisible = false;
	private Boolean isCurrencyVisible = false;
	private Boolean isPlaningVisible = false;

	/**
	 * Empty placeholders until a book is chosen, so the getters never return null before the first
	 * setGb.
	 */
	private DefaultMutableTreeNode rootAccounts = new DefaultMutableTreeNode();
	private DefaultMutableTreeNode rootCategories = new DefaultMutableTreeNode();
	/**
	 * Holders over an empty full list, so path lookups return null until fillAccounts or
	 * fillCategories runs.
	 */
	private ListHolderAccounts accounts = new ListHolderAccounts(new ArrayList<AccountElement>());
	private ListHolderCategories categories = new ListHolderCategories(new ArrayList<CategoryElement>());

	public ReportModel(ReportBaseModel base) {
		this.base = base;
		// период по умолчанию - с начала месяца по сегодня
		Calendar c = Calendar.getInstance();
		// Only the day of the month is moved; the time of day stays at the moment of construction.
		c.set(Calendar.DAY_OF_MONTH, 1);
		startDate = c.getTime();
		// валюта - базовая, тем же объектом, что в списке валют пользователя
		CurrencyItem baseCurr = CurrencyConfig.getInstance().getBaseCurrencyItem();
		curr = baseCurr;
		// The base item is swapped for the user list entry with the same id, so identity
		// comparisons against that list find it; with no match the base item stays, and with a
		// null base currency curr stays null.
		for (Object o : CurrencyConfig.getInstance().getUserCurr()) {
			if (baseCurr != null && ((CurrencyItem) o).getId() == baseCurr.getId()) {
				curr = (CurrencyItem) o;
			}
		}
	}

	public ReportType getReportType() {
		return reportType;
	}

	/**
	 * Тип отчета задает видимые группы настроек и набор категорий (доходы для типа 1). Затем
	 * книга и бюджет объявляются заново, чтобы слушатели нового типа перестроили деревья.
	 */
	public void setReportType(ReportType reportType) {
		ReportType old = this.reportType;
		this.reportType = reportType;
		// Example: for id 2 the balance date is expanded and accounts and categories are hidden;
		// for id 3 only budgets and categories are shown, and currency and planning are hidden.
		int id = reportType.getId();
		setIsBudgetsVisible(id == 3);
		setIsPeriodVisible(id == 0 || id == 1 || id == 4);
		setExpandBalanceDate(id == 2);
		setIsAccountsVisible(id == 0 || id == 1 || id == 4);
		setIsCategoriesVisible(id != 2);
		setIsCurrencyVisible(id != 3);
		setIsPlaningVisible(id != 3);
		// Runs before the events, so listeners that read getRootCategories already see the tree
		// for the new type.
		fillCategories();
		firePropertyChange("reportType", old, reportType);
		// A null old value forces the event even when the book is unchanged, because property
		// change support skips events whose old and new values are equal and non-null; listeners
		// can then rebuild the account views for the new type.
		firePropertyChange("gb", null, gb);
		// Skipped while no budget is chosen, so a type change never announces a null budget.
		if (budget != null) {
			firePropertyChange("budget", null, budget);
		}
	}

	public GbItem getGb() {
		return gb;
	}

	public void setGb(GbItem gb) {
		GbItem old = this.gb;
		this.gb = gb;
		// A non-null book is required here, since fillAccounts calls gb.getId() without a check.
		fillAccounts();
		// Categories depend on the book too; this does nothing until a report type has been set.
		fillCategories();
		firePropertyChange("gb", old, gb);
	}

	public Object getBudget() {
		return budget;
	}

	/**
	 * The cast means only a BudgetItem or null is accepted; anything else throws
	 * ClassCastException before any state changes.
	 */
	public void setBudget(Object budget) {
		Object old = this.budget;
		this.budget = (BudgetItem) budget;
		// The rebuild replaces the category list, which resets all ticks to their defaults.
		fillCategories();
		firePropertyChange("budget", old, budget);
	}

	/** Бюджеты для выбора. */
	public List<BudgetItem> getBudgetLists() {
		List<BudgetItem> result = new ArrayList<BudgetItem>();
		// Each call wraps the budgets in new BudgetItem objects; BudgetItem does not override
		// equals, so an item from one call never equals one from another.
		for (BudgetObject bo : base.getBudgets()) {
			result.add(new BudgetItem(bo));
		}
		return result;
	}

	/** Модель выбранного бюджета с фактическими суммами, или null. */
	public BudgetCreationModel getBudgetModel() {
		if (budget == null) {
			return null;
		}
		BudgetObject bo = budget.getBudget();
		// A new BudgetCreationModel is built on every call from the chosen budget's persistent
		// model, id and creation date.
		return new BudgetCreationModel(new BudgetSaveModelWrapper(bo.getPersistentModel()), 0.0f,
				bo.getIdBudget(), bo.getBudgetCreationDate());
	}

	public DefaultMutableTreeNode getRootAccounts() {
		return rootAccounts;
	}

	public ListHolderAccounts getAccounts() {
		return accounts;
	}

	public DefaultMutableTreeNode getRootCategories() {
		return rootCategories;
	}

	public ListHolderCategories getCategories() {
		return categories;
	}

	/** Все счета книги, все выбраны. */
	private void fillAccounts() {
		// Every account of the book is ticked, so a newly chosen book starts with all its accounts
		// in the report.
		List<AccountElement> all = base.getAccounts(gb.getId());
		accounts = new ListHolderAccounts(all);
		accounts.addAll(all);
		rootAccounts = new DefaultMutableTreeNode();
		// Two passes: a node per id first, then linking, so a child listed before its parent still
		// finds it; an account whose parent id is not in the book hangs under the hidden root.
		Map<Integer, DefaultMutableTreeNode> nodes = new HashMap<Integer, DefaultMutableTreeNode>();
		for (AccountElement a : all) {
			nodes.put(a.getId(), node(a, a.getName()));
		}
		for (AccountElement a : all) {
			DefaultMutableTreeNode parent = nodes.get(a.getParentID());
			(parent != null ? parent : rootAccounts).add(nodes.get(a.getId()));
		}
	}

	/**
	 * Категории расходов (для доходного отчета - доходов). Корни типа не показываются и всегда
	 * выбраны; из прочих по умолчанию выбраны все, кроме системных (переводов).
	 */
	private void fillCategories() {
		if (gb == null || reportType == null) {
			return;
		}
		// Report type 1 reads category type 2, and every other report type reads type 3.
		List<CategoryElement> all = base.getCategories(gb.getId(), reportType.getId() == 1 ? 2 : 3);
		categories = new ListHolderCategories(all);
		rootCategories = new DefaultMutableTreeNode();
		Map<Integer, DefaultMutableTreeNode> nodes = new HashMap<Integer, DefaultMutableTreeNode>();
		for (CategoryElement c : all) {
			nodes.put(c.getId(), node(c, c.getName()));
		}
		for (CategoryElement c : all) {
			// Example: for Расходы (root) > Еда > Хлеб, Расходы is ticked but left out of the
			// tree, Еда goes directly under rootCategories and Хлеб under Еда's node.
			DefaultMutableTreeNode parent = nodes.get(c.getParID());
			// A parent missing from the list marks a type root: it is always ticked and never
			// added to the tree.
			if (parent == null) {
				categories.add(c);
				continue;
			}
			// Boolean.TRUE.equals treats null as false, so only categories whose getSys is TRUE
			// start unticked.
			if (!Boolean.TRUE.equals(c.getSys())) {
				categories.add(c);
			}
			// дети корня - верхний уровень дерева
			boolean underRoot = nodes.get(((CategoryElement) parent.getUserObject()).getParID()) == null;
			(underRoot ? rootCategories : parent).add(nodes.get(c.getId()));
		}
	}

	/**
	 * AccJXTree's renderer shows String.valueOf(node), so this name becomes the check box text
	 * instead of the element's own toString.
	 */
	private static DefaultMutableTreeNode node(Object element, final String name) {
		return new DefaultMutableTreeNode(element) {
			private static final long serialVersionUID = 1L;

			@Override
			public String toString() {
				return name;
			}
		};
	}

	public Date getStartDate() {
		return startDate;
	}

	/**
	 * Every setter passes the old value to firePropertyChange, so setting an equal non-null value
	 * raises no event.
	 */
	public void setStartDate(Date startDate) {
		Date old = this.startDate;
		this.startDate = startDate;
		firePropertyChange("startDate", old, startDate);
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		Date old = this.endDate;
		this.endDate = endDate;
		firePropertyChange("endDate", old, endDate);
	}

	public Date getBalanceDate() {
		return balanceDate;
	}

	public void setBalanceDate(Date balanceDate) {
		Date old = this.balanceDate;
		this.balanceDate = balanceDate;
		firePropertyChange("balanceDate", old, balanceDate);
	}

	public Integer getDisplayType() {
		return displayType;
	}

	public void setDisplayType(Integer displayType) {
		Integer old = this.displayType;
		this.displayType = displayType;
		firePropertyChange("displayType", old, displayType);
	}

	public Boolean getPlanIncluded() {
		return planIncluded;
	}

	public void setPlanIncluded(Boolean planIncluded) {
		Boolean old = this.planIncluded;
		this.planIncluded = planIncluded;
		firePropertyChange("planIncluded", old, planIncluded);
	}

	public Boolean getExpandCat() {
		return expandCat;
	}

	public void setExpandCat(Boolean expandCat) {
		Boolean old = this.expandCat;
		this.expandCat = expandCat;
		firePropertyChange("expandCat", old, expandCat);
	}

	public CurrencyItem getCurr() {
		return curr;
	}

	public void setCurr(CurrencyItem curr) {
		CurrencyItem old = this.curr;
		this.curr = curr;
		firePropertyChange("curr", old, curr);
	}

	public Boolean getIsBudgetsVisible() {
		return isBudgetsVisible;
	}

	/**
	 * The visibility setters are called from setReportType, and their events let bound panels show
	 * or hide settings groups.
	 */
	public void setIsBudgetsVisible(Boolean v) {
		Boolean old = isBudgetsVisible;
		isBudgetsVisible = v;
		firePropertyChange("isBudgetsVisible", old, v);
	}

	public Boolean getIsPeriodVisible() {
		return isPeriodVisible;
	}

	public void setIsPeriodVisible(Boolean v) {
		Boolean old = isPeriodVisible;
		isPeriodVisible = v;
		firePropertyChange("isPeriodVisible", old, v);
	}

	public Boolean getExpandBalanceDate() {
		return expandBalanceDate;
	}

	public void setExpandBalanceDate(Boolean v) {
		Boolean old = expandBalanceDate;
		expandBalanceDate = v;
		firePropertyChange("expandBalanceDate", old, v);
	}

	public Boolean getIsAccountsVisible() {
		return isAccountsVisible;
	}

	public void setIsAccountsVisible(Boolean v) {
		Boolean old = isAccountsVisible;
		isAccountsVisible = v;
		firePropertyChange("isAccountsVisible", old, v);
	}

	public Boolean getIsCategoriesVisible() {
		return isCategoriesVisible;
	}

	public void setIsCategoriesVisible(Boolean v) {
		Boolean old = isCategoriesVisible;
		isCategoriesVisible = v;
		firePropertyChange("isCategoriesVisible", old, v);
	}

	public Boolean getIsCurrencyVisible() {
		return isCurrencyVisible;
	}

	public void setIsCurrencyVisible(Boolean v) {
		Boolean old = isCurrencyVisible;
		isCurrencyVisible = v;
		firePropertyChange("isCurrencyVisible", old, v);
	}

	public Boolean getIsPlaningVisible() {
		return isPlaningVisible;
	}

	public void setIsPlaningVisible(Boolean v) {
		Boolean old = isPlaningVisible;
		isPlaningVisible = v;
		firePropertyChange("isPlaningVisible", old, v);
	}

	/**
	 * Бюджет в списке выбора: показывается своим именем.
	 */
	public static class BudgetItem {
		/**
		 * The wrapped budget; toString shows its persistent model's name, and a null name shows as
		 * the text "null".
		 */
		private final BudgetObject budget;

		public BudgetItem(BudgetObject budget) {
			this.budget = budget;
		}

		public BudgetObject getBudget() {
			return budget;
		}

		@Override
		public String toString() {
			return String.valueOf(budget.getPersistentModel().getName());
		}
	}
}
