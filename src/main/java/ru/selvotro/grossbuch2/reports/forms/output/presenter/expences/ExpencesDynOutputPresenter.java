/*
 * Produces a Swing panel with the report that shows expenses over time. The lazily created single
 * instance loads the compiled report from the path under report.expences.dyn.jasper.path. No table
 * rows are passed. Each getOutputPresenter call renders a chart image from the whole model, puts
 * it into the parameter map together with the period, the getGb() name, the current date and the
 * base currency, and fills the report against an empty data source.
 */
package ru.selvotro.grossbuch2.reports.forms.output.presenter.expences;

import java.util.Date;
import java.util.HashMap;
import java.util.logging.Logger;

import javax.swing.JPanel;

import net.sf.jasperreports.engine.JREmptyDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.util.JRLoader;

import ru.selvotro.grossbuch2.reports.forms.output.data.ChartImageGetter;
import ru.selvotro.grossbuch2.reports.forms.output.data.ParamGetter;
import ru.selvotro.grossbuch2.reports.forms.output.presenter.IOutputPresenter;
import ru.selvotro.grossbuch2.reports.forms.output.viewer.CommonViewer;
import ru.selvotro.grossbuch2.reports.model.ReportModel;
import ru.selvotro.grossbuch2.reports.utils.ReportHelper;

/**
 * Отображение результатов - отчет по расходам в динамике
 */

public class ExpencesDynOutputPresenter implements IOutputPresenter {
	
	private JasperReport jasperReport = null;	
	private JasperPrint jasperPrint = null;
	private static ExpencesDynOutputPresenter edopLink = null;

	private static Logger gbLogger = Logger.getLogger(ExpencesDynOutputPresenter.class.getName());

	public static ExpencesDynOutputPresenter getInstance() {
		if (edopLink == null) {
			edopLink = new ExpencesDynOutputPresenter();
		}

		return edopLink;
	}
	
	private ExpencesDynOutputPresenter() {
		try {						    
			jasperReport = (JasperReport) JRLoader.loadObject(JRLoader.getResourceInputStream(
					   													ReportHelper.getStringByKey(
					   															"report.expences.dyn.jasper.path")));
		} catch (JRException e) {
			gbLogger.severe(e.getMessage());
		}
	}

	@Override
	public JPanel getOutputPresenter(ReportModel model) {
		// Создаем источник данных
		JREmptyDataSource jrTableModelDataSource = new JREmptyDataSource();
		
		// Создаем набор необходимых для отчета параметров
		HashMap params = ParamGetter.getParams(model);
		// Unlike the category report, this chart is built from the ReportModel itself rather than
		// from a table model.
		params.put("ExpencesDynReportChartPRM", ChartImageGetter.getIncomExpencesDynImage(model));
		
		params.put("StartPeriodPRM", model.getStartDate());
		params.put("EndPeriodPRM", model.getEndDate());
		params.put("GrossbuchNamePRM", model.getGb().getName());
		// Taken when the call runs, so each panel shows its own generation time.
		params.put("CurrentDatePRM", (new Date()));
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
