/*
 * Produces a Swing panel with the expenses report grouped by category. The lazily created single
 * instance loads the compiled report from the path under report.expences.cat.jasper.path. Each
 * getOutputPresenter call takes one table model from TableModelGetter.groupByCategory and uses it
 * both for the report rows and for the chart image passed as a parameter. It then adds the period,
 * the getGb() name, the current date and the base currency before filling the report into a
 * CommonViewer.
 */
package ru.selvotro.grossbuch2.reports.forms.output.presenter.expences;

import java.util.Date;
import java.util.HashMap;
import java.util.logging.Logger;

import javax.swing.JPanel;
import javax.swing.table.TableModel;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRTableModelDataSource;
import net.sf.jasperreports.engine.util.JRLoader;

import ru.selvotro.grossbuch2.reports.forms.output.data.ChartImageGetter;
import ru.selvotro.grossbuch2.reports.forms.output.data.ParamGetter;
import ru.selvotro.grossbuch2.reports.forms.output.data.TableModelGetter;
import ru.selvotro.grossbuch2.reports.forms.output.presenter.IOutputPresenter;
import ru.selvotro.grossbuch2.reports.forms.output.viewer.CommonViewer;
import ru.selvotro.grossbuch2.reports.model.ReportModel;
import ru.selvotro.grossbuch2.reports.utils.ReportHelper;

/**
 * Отображение результатов - отчет по расходам с группировкой по категориям
 */

public class ExpencesCatOutputPresenter implements IOutputPresenter {
	
	private JasperReport jasperReport = null;	
	private JasperPrint jasperPrint = null;
	private static ExpencesCatOutputPresenter eopLink = null;

	private static Logger gbLogger = Logger.getLogger(ExpencesCatOutputPresenter.class.getName());

	public static ExpencesCatOutputPresenter getInstance() {
		if (eopLink == null) {
			eopLink = new ExpencesCatOutputPresenter();
		}

		return eopLink;
	}
	
	private ExpencesCatOutputPresenter() {
		try {						    
			jasperReport = (JasperReport) JRLoader.loadObject(JRLoader.getResourceInputStream(
																ReportHelper.getStringByKey(
																		"report.expences.cat.jasper.path")));
		} catch (JRException e) {
			gbLogger.severe(e.getMessage());
		}
	}

	@Override
	public JPanel getOutputPresenter(ReportModel model) {
		// Создаем источник данных
		TableModel tm = TableModelGetter.groupByCategory(model);
		// tm is kept in a variable because the chart below is drawn from the same table model
		// instance that supplies the report rows.
		JRTableModelDataSource jrTableModelDataSource = new JRTableModelDataSource(tm);
		
		// Создаем набор необходимых для отчета параметров
		HashMap params = ParamGetter.getParams(model);
		// Each key must match a parameter name declared in the compiled report for its value to
		// appear.
		params.put("ExpencesReportCatChart", ChartImageGetter.getIncomExpencesCategoryImage(tm));
		
		params.put("StartPeriodPRM", model.getStartDate());
		params.put("EndPeriodPRM", model.getEndDate());
		params.put("GrossbuchNamePRM", model.getGb().getName());
		// Taken at fill time, so each call stamps the report with the moment it was generated.
		params.put("CurrentDatePRM", (new Date()));
		// Requires the model to return a currency and a getGb() object; a null from either throws
		// a NullPointerException before the fill starts.
		params.put("BaseCurrencyPRM", model.getCurr().getName());
	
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
