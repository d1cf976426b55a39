/*
 * Fills the report window's right panel with the output for the model's report type: three tabs
 * for types 0 and 1, one presenter for types 2 and 3.
 */
package ru.selvotro.grossbuch2.reports.forms.output;

import java.awt.BorderLayout;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import ru.selvotro.grossbuch2.reports.forms.output.presenter.account.AccountOutputPresenter;
import ru.selvotro.grossbuch2.reports.forms.output.presenter.budget.BudgetOutputPresenter;
import ru.selvotro.grossbuch2.reports.forms.output.presenter.expences.ExpencesCatOutputPresenter;
import ru.selvotro.grossbuch2.reports.forms.output.presenter.expences.ExpencesDynOutputPresenter;
import ru.selvotro.grossbuch2.reports.forms.output.presenter.expences.ExpencesOutputPresenter;
import ru.selvotro.grossbuch2.reports.model.ReportModel;
import ru.selvotro.grossbuch2.reports.utils.ReportHelper;

/**
 * Строит результат отчета по его типу и кладет в правую панель окна отчетов.
 */
public class CommonOutputHelper {

	private static Logger gbLogger = Logger.getLogger(CommonOutputHelper.class.getName());

	public static void createOutputData(ReportModel model, JPanel target) {
		// The panel is emptied first, so an unknown type, a budget report without a budget, or a
		// failure leaves it blank.
		target.removeAll();
		JComponent output = null;
		try {
			switch (model.getReportType().getId()) {
				case 0:
				case 1:
					// расходы и доходы: список, по категориям с диаграммой, динамика
					JTabbedPane tabs = new JTabbedPane();
					tabs.addTab(ReportHelper.getStringByKey("report.tab.list"),
							ExpencesOutputPresenter.getInstance().getOutputPresenter(model));
					tabs.addTab(ReportHelper.getStringByKey("report.tab.category"),
							ExpencesCatOutputPresenter.getInstance().getOutputPresenter(model));
					tabs.addTab(ReportHelper.getStringByKey("report.tab.dynamics"),
							ExpencesDynOutputPresenter.getInstance().getOutputPresenter(model));
					output = tabs;
					break;
				case 2:
					output = AccountOutputPresenter.getInstance().getOutputPresenter(model);
					break;
				case 3:
					// A budget report with no budget selected leaves output null and the panel
					// empty.
					if (model.getBudget() != null) {
						output = BudgetOutputPresenter.getInstance().getOutputPresenter(model);
					}
					break;
			}
		} catch (RuntimeException e) {
			// например, файл отчета не загрузился
			gbLogger.severe("report: " + e);
		}
		if (output != null) {
			target.add(output, BorderLayout.CENTER);
		}
		// The panel's children changed after it may be on screen, so it must lay out and redraw
		// again.
		target.revalidate();
		target.repaint();
	}
}
