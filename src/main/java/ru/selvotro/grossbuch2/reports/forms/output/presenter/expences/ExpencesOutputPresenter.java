/*
 * Produces a Swing panel with the short expenses report. The lazily created single instance loads
 * the compiled report from the path under report.expences.common.jasper.path. Each
 * getOutputPresenter call gets the table model for the ReportModel, exchanges the names of columns
 * 8 and 9, then passes the model with ParamGetter's parameters to the Jasper fill and returns a
 * CommonViewer.
 */
package ru.selvotro.grossbuch2.reports.forms.output.presenter.expences;

import java.util.HashMap;
import java.util.logging.Logger;

import javax.swing.JPanel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRTableModelDataSource;
import net.sf.jasperreports.engine.util.JRLoader;

import ru.selvotro.grossbuch2.reports.forms.output.data.ParamGetter;
import ru.selvotro.grossbuch2.reports.forms.output.data.TableModelGetter;
import ru.selvotro.grossbuch2.reports.forms.output.presenter.IOutputPresenter;
import ru.selvotro.grossbuch2.reports.forms.output.viewer.CommonViewer;
import ru.selvotro.grossbuch2.reports.model.ReportModel;
import ru.selvotro.grossbuch2.reports.utils.ReportHelper;

/**
 * Отображение результатов - краткий отчет по расходам
 */

public class ExpencesOutputPresenter implements IOutputPresenter {
	
	private JasperReport jasperReport = null;	
	private JasperPrint jasperPrint = null;
	private static ExpencesOutputPresenter eopLink = null;

	private static Logger gbLogger = Logger.getLogger(ExpencesOutputPresenter.class.getName());

	public static ExpencesOutputPresenter getInstance() {
		if (eopLink == null) {
			eopLink = new ExpencesOutputPresenter();
		}

		return eopLink;
	}
	
	private ExpencesOutputPresenter() {
		try {						    
			jasperReport = (JasperReport) JRLoader.loadObject(JRLoader.getResourceInputStream(
																ReportHelper.getStringByKey(
																		"report.expences.common.jasper.path")));
		} catch (JRException e) {
			gbLogger.severe(e.getMessage());
		}
	}

	@Override
	public JPanel getOutputPresenter(ReportModel model) {
		// Создаем источник данных
		TableModel tableModel = TableModelGetter.getTableModel(model);
		
		// The cast requires TableModelGetter to return a DefaultTableModel, because only that
		// class offers setColumnIdentifiers; any other TableModel raises a ClassCastException.
		String[] columnNames = new String[((DefaultTableModel) tableModel).getColumnCount()];
		for (int i = 0; i < columnNames.length; i++) {
			columnNames[i] = ((DefaultTableModel) tableModel).getColumnName(i);
		}
		// меняем местами Parent Category и Dump Fields
		String temp = columnNames[8];
		columnNames[8] = columnNames[9];
		columnNames[9] = temp;
		
		((DefaultTableModel) tableModel).setColumnIdentifiers(columnNames);
		
		JRTableModelDataSource jrTableModelDataSource = new JRTableModelDataSource(tableModel);
		
		// Создаем набор необходимых для отчета параметров
		HashMap params = ParamGetter.getParams(model);
	
		// Вызываем метод отображения результатов
		try {
			// On failure no viewer is built and the error is passed on to the caller.
			jasperPrint = JasperFillManager.fillReport(jasperReport, params, 
													   jrTableModelDataSource);
		} catch (JRException e) {
			gbLogger.severe(e.getMessage());
			throw new IllegalStateException(e.getMessage(), e);
		}

		return new CommonViewer(jasperPrint);
	}
	
}
