/*
 * Holds the categories ticked for a report as the list itself, alongside every category of that
 * report's type. It maps a raw category path to the path the report totals it under by climbing
 * through ticked ancestors in the full list.
 */
package ru.selvotro.grossbuch2.reports.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.selvotro.grossbuch2.gui.bodys.categories.CategoryElement;

/**
 * Выбранные для отчета категории (сам список) среди всех категорий отчета.
 */
public class ListHolderCategories extends ArrayList<CategoryElement> {
	private static final long serialVersionUID = 1L;

	private final List<CategoryElement> all;

	public ListHolderCategories(List<CategoryElement> all) {
		this.all = all;
	}

	/**
	 * Путь категории, под которой операция с путем path идет в отчет, или null, если категория не
	 * выбрана. Это самый верхний выбранный предок, до которого выбраны все промежуточные; корни
	 * (Доходы, Расходы) группой не бывают.
	 */
	public String[] getReportModelParentCategoryPath(String[] path) {
		CategoryElement el = null;
		for (CategoryElement c : all) {
			if (Arrays.equals(c.getPath(), path)) {
				el = c;
				break;
			}
		}
		if (el == null || !contains(el)) {
			return null;
		}
		// Climbs while the parent is ticked and has a parent of its own. Example: Расходы > Еда >
		// Хлеб with Еда and Хлеб ticked: Хлеб climbs to Еда, then stops because Расходы has no
		// parent in the list, so Еда's path is returned; with Еда unticked, Хлеб keeps its own
		// path.
		CategoryElement p = getParent(el);
		while (p != null && contains(p) && getParent(p) != null) {
			el = p;
			p = getParent(el);
		}
		return el.getPath();
	}

	/**
	 * Linear search of the full list by id; null when no element has the parent id, which is how
	 * roots are recognised.
	 */
	private CategoryElement getParent(CategoryElement el) {
		for (CategoryElement c : all) {
			if (c.getId().intValue() == el.getParID()) {
				return c;
			}
		}
		return null;
	}
}
