/*
 * Creates the report presenter singletons once at startup so they are ready before the first
 * report.
 */
package ru.selvotro.grossbuch2.reports;

import java.util.logging.Logger;

import ru.selvotro.grossbuch2.reports.forms.output.presenter.account.AccountOutputPresenter;
import ru.selvotro.grossbuch2.reports.forms.output.presenter.budget.BudgetOutputPresenter;
import ru.selvotro.grossbuch2.reports.forms.output.presenter.expences.ExpencesCatOutputPresenter;
import ru.selvotro.grossbuch2.reports.forms.output.presenter.expences.ExpencesDynOutputPresenter;
import ru.selvotro.grossbuch2.reports.forms.output.presenter.expences.ExpencesOutputPresenter;

/**
 * Загрузка отчетов при старте. Отчет, который не загрузился, только пишется в лог: старт идет
 * дальше.
 */
public class ReportSystemInit {

	private static Logger gbLogger = Logger.getLogger(ReportSystemInit.class.getName());

	public static void initReportsPresentors() {
		// The calls share one try, so the first presenter that throws also stops those after it.
		// For example, a failure in ExpencesCatOutputPresenter leaves Dyn, Account and Budget
		// uncreated here. Only RuntimeException is caught.
		try {
			ExpencesOutputPresenter.getInstance();
			ExpencesCatOutputPresenter.getInstance();
			ExpencesDynOutputPresenter.getInstance();
			AccountOutputPresenter.getInstance();
			BudgetOutputPresenter.getInstance();
		} catch (RuntimeException e) {
			gbLogger.severe("reports: " + e);
		}
	}
}
