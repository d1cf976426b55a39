/*
 * Builds the named parameter map for a report from a ReportModel, choosing the builder by report
 * type id. Ids 0 and 1 share one set of period, book and currency values, and id 2 gets only the
 * book name and current date. Id 3 reads its values from the budget model, and id 4 lists the
 * selected accounts. Any other id returns null.
 */
package ru.selvotro.grossbuch2.reports.forms.output.data;

import java.util.Date;
import java.util.HashMap;

import ru.selvotro.grossbuch.client.gui.wizards.budgets.models.BudgetCreationModel;
import ru.selvotro.grossbuch2.gui.bodys.accouts.AccountElement;
import ru.selvotro.grossbuch2.reports.model.ReportModel;

/**
 * Класс, возвращающий набор параметров для отчета
 * */

public class ParamGetter {
	
	public static HashMap<String, Object> getParams(ReportModel repModel) {   
		HashMap<String, Object> params = null;
	
		// repModel and its report type must be non-null; an id outside 0 to 4 leaves params null
		// for the caller.
		switch (repModel.getReportType().getId()) {
			case 0:	params = getExpencesParams(repModel);	break;
			case 1:	params = getExpencesParams(repModel);	break;
			case 2:	params = getAccountParams(repModel);	break;
			case 3:	params = getBudgetParams(repModel);		break;
			case 4:	params = getExtractParams(repModel);	break;
		}	
		
		return params;
	}
	
	private static HashMap<String, Object> getExtractParams(ReportModel repModel) {
		HashMap<String, Object> params = new HashMap<String, Object>();
				
		// имена выбранных для выписки счетов
		StringBuffer names = new StringBuffer();
		// Names join with commas, e.g. Cash and Card give "Cash, Card", and no accounts give an
		// empty string. A residual AccountElementWrapper contributes its name with the marker.
		for (AccountElement a : repModel.getAccounts())
			names.append(names.length() > 0 ? ", " : "").append(a.getName());
		params.put("AccountNamePRM", names.toString());
		params.put("AccountGbPRM", repModel.getGb().getName());
		params.put("AccountStartDatePRM", repModel.getStartDate());
		params.put("AccountEndDatePRM", repModel.getEndDate());
		params.put("AccountCurrPRM", repModel.getCurr().getName());
		
		return params;
	}

	private static HashMap<String, Object> getExpencesParams(ReportModel repModel) {
		HashMap<String, Object> params = new HashMap<String, Object>();
				
		params.put("StartPeriodPRM", repModel.getStartDate());
		params.put("EndPeriodPRM", repModel.getEndDate());
		params.put("GrossbuchNamePRM", repModel.getGb().getName());
		// Set to the moment the map is built, separate from the report period above.
		params.put("CurrentDatePRM", new Date());
		params.put("BaseCurrencyPRM", repModel.getCurr().getName());
		
		return params;
	}
	
	private static HashMap<String, Object> getBudgetParams(ReportModel repModel) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		
		// Budget values, including book, dates and currency, come from this model rather than from
		// repModel's own fields; it must be non-null.
		BudgetCreationModel budget = repModel.getBudgetModel();
		
		params.put("BudgetFullSumPRM", budget.getBgSum());
		params.put("BudgetNamePRM", budget.getBgName());
		params.put("BudgetGbPRM", budget.getGrossBuch().getName());
		params.put("BudgetStartDatePRM", budget.getGbStartDate());
		params.put("BudgetEndDatePRM", budget.getGbEndDate());
		params.put("BudgetCurrPRM", budget.getGbCurrency().getName());
		
		return params;
	}
	
	private static HashMap<String, Object> getAccountParams(ReportModel repModel) {
		HashMap<String, Object> params = new HashMap<String, Object>();
				
		params.put("GrossbuchNamePRM", repModel.getGb().getName());
		params.put("CurrentDatePRM", new Date());
		
		return params;
	}
	
}
