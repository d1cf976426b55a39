/*
 * Produces a Swing panel that shows the budget Jasper report for a ReportModel, following the same
 * steps as the other presenters. One lazily created instance loads the compiled report from the
 * path under report.budgets.jasper.path. Every getOutputPresenter call builds a table data source
 * and a parameter map from the model, fills the report and returns it inside a CommonViewer.
 */
package ru.selvotro.grossbuch2.reports.forms.output.presenter.budget;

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

public class BudgetOutputPresenter implements IOutputPresenter {
	
	private JasperReport jasperReport = null;	
	private JasperPrint jasperPrint = null;
	/**
	 * Set by the first getInstance call and returned by every later one.
	 */
	private static BudgetOutputPresenter bopLink = null;

	private static Logger gbLogger = Logger.getLogger(BudgetOutputPresenter.class.getName());

	public static BudgetOutputPresenter getInstance() {
		if (bopLink == null) {
			bopLink = new BudgetOutputPresenter();
		}

		return bopLink;
	}
	
	private BudgetOutputPresenter() {
		try {						    
			// The string returned for the key is used as a resource path, and JRLoader reads the
			// serialized compiled report from that stream.
			jasperReport = (JasperReport) JRLoader.loadObject(JRLoader.getResourceInputStream(
																ReportHelper.getStringByKey(
																		"report.budgets.jasper.path")));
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
