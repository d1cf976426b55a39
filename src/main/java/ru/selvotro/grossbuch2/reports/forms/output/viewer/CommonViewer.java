/*
 * Viewer for a filled report with Russian labels. It offers exactly two save formats, PDF and
 * single-sheet XLS.
 */
package ru.selvotro.grossbuch2.reports.forms.output.viewer;

import java.util.Locale;

import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.view.JRSaveContributor;
import net.sf.jasperreports.view.JRViewer;
import net.sf.jasperreports.view.save.JRPdfSaveContributor;
import net.sf.jasperreports.view.save.JRSingleSheetXlsSaveContributor;

/**
 * Просмотр заполненного отчета; сохраняет в PDF и XLS. Без отчета (null) показывает пустую
 * страницу. Нужен экран: JRViewer читает его разрешение.
 */
public class CommonViewer extends JRViewer {
	private static final long serialVersionUID = 1L;

	private static final Locale RU = new Locale("ru", "RU");

	public CommonViewer(JasperPrint print) {
		super(print, RU);
		// Replaces the viewer's save formats with these two.
		setSaveContributors(new JRSaveContributor[] {
				new JRPdfSaveContributor(RU, null),
				new JRSingleSheetXlsSaveContributor(RU, null) });
	}
}
