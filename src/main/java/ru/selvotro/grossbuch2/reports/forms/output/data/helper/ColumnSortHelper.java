/*
 * Sorts the rows of a DefaultTableModel in place with one of three comparators, then tells
 * listeners the data changed.
 */
package ru.selvotro.grossbuch2.reports.forms.output.data.helper;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/**
 * Сортировка строк выходных моделей.
 */
public class ColumnSortHelper {

	/** По дате (колонка 0). */
	public static void sortData(DefaultTableModel model) {
		sort(model, new Comparator<Vector>() {
			public int compare(Vector r1, Vector r2) {
				return ((Date) r1.get(0)).compareTo((Date) r2.get(0));
			}
		});
	}

	/** По родительской категории отчета (колонка 8), внутри - по дате. */
	public static void sortExpCatData(DefaultTableModel model) {
		sort(model, new Comparator<Vector>() {
			public int compare(Vector r1, Vector r2) {
				int c = ((String) r1.get(8)).compareTo((String) r2.get(8));
				return c != 0 ? c : ((Date) r1.get(0)).compareTo((Date) r2.get(0));
			}
		});
	}

	/** Категории по сумме (колонка 2), большие сначала. */
	public static void sortPcentCatData(DefaultTableModel model) {
		sort(model, new Comparator<Vector>() {
			public int compare(Vector r1, Vector r2) {
				// The arguments are swapped so larger sums come first: 30.0 before 12.5.
				return ((Float) r2.get(2)).compareTo((Float) r1.get(2));
			}
		});
	}

	private static void sort(DefaultTableModel model, Comparator<Vector> c) {
		// Sorting the model's own data vector reorders its rows directly, and the event makes
		// attached tables redraw.
		Collections.sort(model.getDataVector(), c);
		model.fireTableDataChanged();
	}
}
