/*
 * Produces a Swing panel that shows the accounts Jasper report for a ReportModel. A single shared
 * instance loads the compiled report once, from the resource path configured under
 * report.accounts.jasper.path. Each getOutputPresenter call then turns the model into a table data
 * source and a parameter map, fills the report and wraps the result in a CommonViewer. Callers
 * must go through getInstance, since the constructor is private.
 */
package ru.selvotro.grossbuch2.reports.forms.output.presenter.account;

import java.util.HashMap;
import java.util.logging.Logger;

import javax.swing.JPanel;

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
 * Отображение результатов - отчет по счетам
 */

public class AccountOutputPresenter implements IOutputPresenter {
	
	private static Logger gbLogger = Logger.getLogger(AccountOutputPresenter.class.getName());
	
	/**
	 * Loaded once in the constructor and reused for every fill; it stays null when loading throws,
	 * because the constructor only logs the error.
	 */
	private JasperReport jasperReport = null;	
	/**
	 * Overwritten by each getOutputPresenter call with the most recently filled report.
	 */
	private JasperPrint jasperPrint = null;
	
	private static AccountOutputPresenter eopLink = null;
		
	/**
	 * The instance is created on the first call, so the report file is read at that point rather
	 * than when the class is loaded.
	 */
	public static AccountOutputPresenter getInstance() {
		if (eopLink == null) {
			eopLink = new AccountOutputPresenter();
		}

		return eopLink;
	}
	
	private AccountOutputPresenter() {
		try {						    
			jasperReport = (JasperReport) JRLoader.loadObject(JRLoader.getResourceInputStream(
																ReportHelper.getStringByKey(
																		"report.accounts.jasper.path")));
		} catch (JRException e) {
			gbLogger.severe(e.getMessage());
		}
	}

	@Override
	public JPanel getOutputPresenter(ReportModel model) {
		// Создаем источник данных
		JRTableModelDataSource jrTableModelDataSource = new JRTableModelDataSource(
																	TableModelGetter.getTableModel(model));
		
		// Создаем набор необходимых для отчета параметров
		HashMap params = ParamGetter.getParams(model);
	
		// Вызываем метод отображения результатов
		try {
			// If filling fails, the error is logged and passed on to the caller, and no viewer is
			// created.
			jasperPrint = JasperFillManager.fillReport(jasperReport, params, 
													   jrTableModelDataSource);
		} catch (JRException e) {
			gbLogger.severe(e.getMessage());
			throw new IllegalStateException(e.getMessage(), e);
		}

		return new CommonViewer(jasperPrint);
	}
	
}
