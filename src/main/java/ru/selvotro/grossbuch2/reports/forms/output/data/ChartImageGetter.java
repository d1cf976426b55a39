/*
 * Draws the report charts as 520×360 images: a pie chart from a grouped category model, and bars
 * per period for the dynamics view.
 */
package ru.selvotro.grossbuch2.reports.forms.output.data;

import java.awt.Color;
import java.awt.Image;
import java.util.Date;

import javax.swing.table.TableModel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.general.DefaultPieDataset;

import ru.selvotro.grossbuch2.reports.forms.output.data.helper.CommonReportWrapper;
import ru.selvotro.grossbuch2.reports.forms.output.data.helper.DayExpencesDynReportWrapper;
import ru.selvotro.grossbuch2.reports.forms.output.data.helper.MonthExpencesDynReportWrapper;
import ru.selvotro.grossbuch2.reports.forms.output.data.helper.WeekExpencesDynReportWrapper;
import ru.selvotro.grossbuch2.reports.model.ReportModel;

/**
 * Картинки графиков для отчетов (JFreeChart).
 */
public class ChartImageGetter {

	private static final int WIDTH = 520;
	private static final int HEIGHT = 360;

	/**
	 * Круговая диаграмма по сгруппированной модели: колонка 0 - категория, колонка 2 - сумма.
	 */
	public static Image getIncomExpencesCategoryImage(TableModel tm) {
		DefaultPieDataset dataset = new DefaultPieDataset();
		for (int i = 0; i < tm.getRowCount(); i++) {
			// Column 0 must hold a String and column 2 a Float. A repeated category name replaces
			// the earlier value in the pie dataset instead of adding to it.
			dataset.setValue((String) tm.getValueAt(i, 0), (Float) tm.getValueAt(i, 2));
		}
		// No title, with a legend, no tooltips and no URLs.
		JFreeChart chart = ChartFactory.createPieChart(null, dataset, true, false, false);
		chart.getPlot().setBackgroundPaint(Color.WHITE);
		return chart.createBufferedImage(WIDTH, HEIGHT);
	}

	/**
	 * Столбцы сумм в валюте отчета по дням, неделям или месяцам (displayType 0, 1, 2).
	 */
	public static Image getIncomExpencesDynImage(ReportModel model) {
		CommonReportWrapper wrapper;
		// Any display type other than 0 or 1 falls through to months.
		switch (model.getDisplayType().intValue()) {
			case 0:	wrapper = new DayExpencesDynReportWrapper();	break;
			case 1:	wrapper = new WeekExpencesDynReportWrapper();	break;
			default: wrapper = new MonthExpencesDynReportWrapper();
		}
		// строки списка: колонка 0 - дата, колонка 6 - сумма в валюте отчета
		TableModel tm = TableModelGetter.getTableModel(model);
		for (int i = 0; i < tm.getRowCount(); i++) {
			// Each row's sum is added into the period that holds its date.
			wrapper.setElement((Date) tm.getValueAt(i, 0), (Float) tm.getValueAt(i, 6));
		}
		DefaultCategoryDataset dataset = new DefaultCategoryDataset();
		wrapper.setData(dataset, model.getReportType().getName());
		// No title or category-axis label; the value axis is labelled with the report currency and
		// there is no legend.
		JFreeChart chart = ChartFactory.createBarChart(null, null, model.getCurr().getName(), dataset,
				PlotOrientation.VERTICAL, false, false, false);
		chart.getPlot().setBackgroundPaint(Color.WHITE);
		return chart.createBufferedImage(WIDTH, HEIGHT);
	}
}
