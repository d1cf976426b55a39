/*
 * Holds the accounts ticked for a report as the list itself, next to the full account list of the
 * book, so that a raw account path can be mapped to the path the report groups it under.
 */
package ru.selvotro.grossbuch2.reports.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.selvotro.grossbuch2.gui.bodys.accouts.AccountElement;

/**
 * Выбранные для отчета счета (сам список) среди всех счетов книги.
 */
public class ListHolderAccounts extends ArrayList<AccountElement> {
	private static final long serialVersionUID = 1L;

	private final List<AccountElement> all;

	public ListHolderAccounts(List<AccountElement> all) {
		this.all = all;
	}

	/**
	 * Путь счета, под которым операция счета с путем path идет в отчет, или null, если счет не
	 * выбран: сам счет или его выбранный родитель.
	 */
	public String[] getReportModelParentAccountPath(String[] path) {
		// Arrays.equals compares paths element by element, so an array with equal content matches;
		// a path not in the book gives null.
		AccountElement el = null;
		for (AccountElement a : all) {
			if (Arrays.equals(a.getPath(), path)) {
				el = a;
				break;
			}
		}
		if (el == null || !contains(el)) {
			return null;
		}
		// Only the direct parent is checked. Example: Cash(1) and Wallet(2, parent 1), both
		// ticked, maps Wallet's path to Cash's; with Cash unticked, Wallet keeps its own path, and
		// a grandchild never climbs two levels.
		for (AccountElement a : this) {
			if (a.getId().intValue() == el.getParentID()) {
				return a.getPath();
			}
		}
		return el.getPath();
	}
}
