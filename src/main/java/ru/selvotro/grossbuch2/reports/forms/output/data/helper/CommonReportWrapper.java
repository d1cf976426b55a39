/*
 * Base for the day, week and month wrappers: setElement sums into Values, and setData copies the
 * totals into the chart dataset.
 */
package ru.selvotro.grossbuch2.reports.forms.output.data.helper;

import java.util.Date;
import java.util.Hashtable;

import org.jfree.data.category.DefaultCategoryDataset;

/**
 * Общая часть оберток динамики: суммы по периодам, ключ - дата периода.
 */
public abstract class CommonReportWrapper {

	/**
	 * Period date to total; subclasses decide which date a period starts on.
	 */
	protected Hashtable<Date, Float> Values = new Hashtable<Date, Float>();

	/** Добавляет сумму в период даты. */
	public abstract void setElement(Date date, Float sum);

	/** Переносит суммы периодов в набор данных графика, строка rowName. */
	public abstract void setData(DefaultCategoryDataset dataset, String rowName);

	/** Две цифры: 5 -> "05". */
	protected String getFillValue(int value) {
		return (value < 10 ? "0" : "") + value;
	}
}
