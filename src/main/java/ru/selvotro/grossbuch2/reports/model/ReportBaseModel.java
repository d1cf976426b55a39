/*
 * Reads report source data out of the shared MainModel singleton's list models and copies the
 * matching elements into new lists. Accounts are filtered by book id, categories by book id and
 * type, and budgets are not filtered. Each call takes a fresh snapshot, so a list already returned
 * does not follow later changes in MainModel.
 */
package ru.selvotro.grossbuch2.reports.model;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ListModel;

import ru.selvotro.grossbuch.client.database.objects.BudgetObject;
import ru.selvotro.grossbuch2.gui.MainModel;
import ru.selvotro.grossbuch2.gui.bodys.accouts.AccountElement;
import ru.selvotro.grossbuch2.gui.bodys.categories.CategoryElement;

/**
 * Исходные данные отчетов: счета, категории и бюджеты из MainModel.
 */
public class ReportBaseModel {

	/** Счета книги. */
	public List<AccountElement> getAccounts(int gbId) {
		List<AccountElement> result = new ArrayList<AccountElement>();
		ListModel lm = MainModel.getInstance().getAccModel().getDataModel().getAccountList();
		for (int i = 0; i < lm.getSize(); i++) {
			AccountElement el = (AccountElement) lm.getElementAt(i);
			if (el.getGbID() == gbId) {
				result.add(el);
			}
		}
		return result;
	}

	/** Категории книги одного типа (2 доходы, 3 расходы). */
	public List<CategoryElement> getCategories(int gbId, int type) {
		List<CategoryElement> result = new ArrayList<CategoryElement>();
		ListModel lm = MainModel.getInstance().getCatModel().getListModel();
		for (int i = 0; i < lm.getSize(); i++) {
			CategoryElement el = (CategoryElement) lm.getElementAt(i);
			// Both book and type must match; ReportModel asks for type 2 for report type 1 and
			// type 3 for every other report type.
			if (el.getGbID().intValue() == gbId && el.getType().intValue() == type) {
				result.add(el);
			}
		}
		return result;
	}

	/** Бюджеты, загруженные в MainModel. */
	public List<BudgetObject> getBudgets() {
		List<BudgetObject> result = new ArrayList<BudgetObject>();
		// Every budget loaded in MainModel is returned, whatever book it belongs to.
		ListModel lm = MainModel.getInstance().getBudgetModel().getBudgetModel().getplanList();
		for (int i = 0; i < lm.getSize(); i++) {
			result.add((BudgetObject) lm.getElementAt(i));
		}
		return result;
	}
}
