/*
 * Builds the Swing table models behind the report output forms, choosing the model by the report
 * type id held in a ReportModel. The income, expense and extract reports walk the operation list
 * of an OperationListHelper. They keep operations whose account and category fall under the
 * report's selections and whose normalised date lies in the inclusive period, and emit one row per
 * operation with raw, formatted and report-currency sums plus a repeated grand total. The account
 * report lists top-level accounts with limits and balances, and the budget report copies figures
 * from the budget model. groupByCategory folds the operation rows into per-category sums, and the
 * public helpers convert amounts with exchange-rate objects and format them by currency id.
 */
package ru.selvotro.grossbuch2.reports.forms.output.data;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

import javax.swing.ListModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import ru.selvotro.grossbuch.client.database.objects.ExRateObject;
import ru.selvotro.grossbuch.client.envs.EnvEngine;
import ru.selvotro.grossbuch.client.gui.ResourceManager;
import ru.selvotro.grossbuch.client.gui.wizards.budgets.models.BudgetCategoryObject;
import ru.selvotro.grossbuch.client.gui.wizards.budgets.models.BudgetCreationModel;
import ru.selvotro.grossbuch.client.gui.wizards.common.models.AccountItem;
import ru.selvotro.grossbuch.client.gui.wizards.common.models.CategoryItem;
import ru.selvotro.grossbuch2.gui.MainModel;
import ru.selvotro.grossbuch2.gui.bodys.accouts.AccountElement;
import ru.selvotro.grossbuch2.gui.bodys.categories.CategoryElement;
import ru.selvotro.grossbuch2.gui.bodys.operations.OperationDataModel;
import ru.selvotro.grossbuch2.gui.bodys.operations.OperationElement;
import ru.selvotro.grossbuch2.reports.forms.output.data.helper.ColumnSortHelper;
import ru.selvotro.grossbuch2.reports.forms.output.data.helper.OperationListHelper;
import ru.selvotro.grossbuch2.reports.forms.output.data.helper.date.DateHelper;
import ru.selvotro.grossbuch2.reports.forms.output.data.model.OutputTableModelFactory;
import ru.selvotro.grossbuch2.reports.model.ListHolderCategories;
import ru.selvotro.grossbuch2.reports.model.ReportModel;

/**
 * Provide interface to get final table model
 * depending on report type assigned in report model
 * 
 */
public class TableModelGetter {
	
	/**
	 * Pattern for DecimalFormat with comma grouping and no fraction digits of its own. The quoted
	 * part is appended as literal text: a space, then the sign text from ResourceManager. The
	 * grouping and decimal symbols come from the default locale when the format is built.
	 */
	private static final String rub = "###,###,###,###'" +
		" " + ResourceManager.getInstance().getTextString("currency.sign.rub") + "'";
	private static final String uag = "###,###,###,###'" +
		" " + ResourceManager.getInstance().getTextString("currency.sign.uah") + "'";
	/**
	 * Same shape as the other patterns with one more digit group written out; grouping still
	 * happens every three digits.
	 */
	private static final String byr = "###,###,###,###,###'" +
		" " + ResourceManager.getInstance().getTextString("currency.sign.byr") + "'";
	
	/**
	 * Dispatches on the report type id. Ids 0 and 1 both use the date-sorted operation table,
	 * whose empty model differs by type. Id 2 gives accounts, 3 budget and 4 the extract. Any
	 * other id matches no case, and null is returned.
	 */
	public static TableModel getTableModel(ReportModel lReportModel)
	{
		DefaultTableModel model = null;
		
		int reportType = lReportModel.getReportType().getId();
		
		switch (reportType)
		{
			case 0:
			{
				model = getIncomExpencesTableModelDateSorted(lReportModel); 							
				break;
			}
			case 1:
			{
				model = getIncomExpencesTableModelDateSorted(lReportModel); 
				break;
			}
			case 2:
			{
				model = getAccountTableModel(lReportModel); 
				break;
			}
			case 3:
			{
				model = getBudgetTableModel(lReportModel); 
				break;
			}
			case 4:
			{
				model = getExtractTableModelDateSorted(lReportModel); 
				break;
			}
		}
		
		return model;
	}
	
	/**
	 * Copies one row per budget category whose id is among the report's selected categories. Rows
	 * follow the order of the budget category list's keys() enumeration.
	 */
	private static DefaultTableModel getBudgetTableModel(ReportModel lReportModel)
	{
		DefaultTableModel lDataModel = OutputTableModelFactory.createEmptyBudgetTableModel();
		
		BudgetCreationModel lBudgetModel = lReportModel.getBudgetModel();
		ListHolderCategories categories = lReportModel.getCategories();
		
		// contains compares with equals, so the selected ids are kept as Integer objects to match
		// each budget category's boxed id.
		Vector actidList = new Vector();
		
		for (int i = 0; i < categories.size(); i++)
			actidList.add(new Integer(categories.get(i).getId()));		
		
		//get budget categoty list
		Enumeration enumer = lBudgetModel.getCatList().keys();
		
		while(enumer.hasMoreElements()) {
			BudgetCategoryObject cat = (BudgetCategoryObject)enumer.nextElement();
			
			if (actidList.contains(cat.getId()))
			{
				Vector vector = new Vector();
								
				vector.add(cat.getFullName());
				
				vector.add(new Float(cat.getBudgetSum()));
				vector.add(new Float(cat.getBudgetPc()));
				vector.add(new Float(cat.getActualSum()));
				
				// Share of the whole actual total as a fraction, not a percent: actual 250 out of
				// 1000 gives 0.25. A zero total writes 0 instead of the Infinity or NaN that float
				// division would give.
				if (lBudgetModel.getActualSumm() != 0) {
					vector.add(new Float(cat.getActualSum()/lBudgetModel.getActualSumm()));
				}
				else {
					vector.add(new Float(0));
				}
				
				vector.add(new Float(cat.getDiff()));
				vector.add(new Float(cat.getDiffPc()));			
								
				lDataModel.addRow(vector);				
			}						
		}
		return lDataModel;
	}
	
	/**
	 * One row per top-level account of the report's gb, holding the name, type name, limit,
	 * balance and available total, each formatted in the account's own currency. Two grand totals
	 * in the report currency are then appended to every row.
	 */
	private static DefaultTableModel getAccountTableModel(ReportModel lReportModel)
	{	
		ListModel accounts = null;
		String accName = null;
		String accType = null;
		String accLimit = null;
		String accBalance = null;
		String accTotal = null;
		
		// Operations are loaded for the report's balance date. The helper built from them, with
		// the report's plan-included flag, supplies each account's balance.
		OperationDataModel dm = new OperationDataModel();
		dm.fillAllOperations(lReportModel.getBalanceDate());
		
		OperationListHelper helper = 
			new OperationListHelper (lReportModel.getGb(), dm,
			lReportModel.getBalanceDate(), lReportModel.getPlanIncluded().booleanValue());
		DefaultTableModel lDataModel = OutputTableModelFactory.createEmptyAccountTableModel();
		
		// --- перебираем мапу аккаунтов и берем оттуда только те, которые родительские для другинх
		accounts = MainModel.getInstance().getAccModel().getDataModel().getAccountList();	
		
		int size = accounts.getSize();
		
		AccountElement lElement = null;
		
		ExRateObject erates = MainModel.getInstance().getErates();
		// Grand totals are converted into this report currency id, while per-row values stay in
		// each account's currency.
		int baseCurrency = lReportModel.getCurr().getId();
		
		// Calculate total for all visible accounts
		Float totalSum1 = new Float(0);
		Float totalSum2 = new Float(0);
		
		int baseGb = lReportModel.getGb().getId();
		
		for (int i=0; i<size; i++)
		{
			Vector vector = new Vector();
			lElement = (AccountElement)accounts.getElementAt(i);				
			
			// Only accounts whose path has exactly one element and whose gb id matches the
			// report's get a row; every other list element is skipped.
			if (lElement.getPath().length == 1 && lElement.getGbID() == baseGb)
			{
								
				accName = lElement.getName();
				accType = lElement.getAccTypeName();
				
				int acc_curr = lElement.getCurrency();
				
				// account types 1 and 5 have no limit
				if (lElement.getAccType().intValue() != 1 &&
						lElement.getAccType().intValue() != 5)
				{
					accLimit = getCurrencyImage(lElement.getLimit(), lElement.getCurrency());
				}
				else
				{
					accLimit = " ";
				}
				
				float dynSum = helper.getAccBalance(lElement);
				accBalance = getCurrencyImage(dynSum, lElement.getCurrency());

				// For limited types the available total is limit plus balance: limit 1000 and
				// balance -200 give 800. For types 1 and 5 it is the balance when positive,
				// otherwise a formatted zero, so a negative balance there never lowers the grand
				// total.
				if (lElement.getAccType().intValue() != 1 &&
						lElement.getAccType().intValue() != 5)
				{
					accTotal = getCurrencyImage(lElement.getLimit() + helper.getAccBalance(lElement), lElement.getCurrency());
					totalSum2 = totalSum2 + getFloatSumInBaseCurrencyBalance(erates, lElement.getLimit() + helper.getAccBalance(lElement), acc_curr, baseCurrency);					
				}
				else
				{
					if (helper.getAccBalance(lElement) > 0) { 
						accTotal = accBalance;
						totalSum2 = totalSum2 + getFloatSumInBaseCurrencyBalance(erates, helper.getAccBalance(lElement), acc_curr, baseCurrency);
					}
					else {
						accTotal = getCurrencyImage(0, lElement.getCurrency());
						totalSum2 = totalSum2 + getFloatSumInBaseCurrencyBalance(erates, 0, acc_curr, baseCurrency);
					}					
				}
				
				// totalSum1 sums the raw balances and totalSum2 the available totals, both
				// converted into the report currency by getFloatSumInBaseCurrencyBalance.
				totalSum1 = totalSum1 + getFloatSumInBaseCurrencyBalance(erates, helper.getAccBalance(lElement), acc_curr, baseCurrency);
				
				// Indexes 0 to 4 fill the row in order; addAdditionalColumns later inserts the
				// totals at 5 and 6.
				vector.add(0, accName);
				vector.add(1, accType);
				vector.add(2, accLimit);
				vector.add(3, accBalance);
				vector.add(4, accTotal);
				lDataModel.addRow(vector);
			}
		}
		
		//add total column values
		addAdditionalColumns(lDataModel, totalSum2, totalSum1, baseCurrency);
		
		return lDataModel;		
	}
	
	/**
	 * Inserts the first total argument at index 5 and the second at index 6 of every row vector,
	 * both formatted in the given currency. The caller passes totalSum2 first, so column 5 gets
	 * the sum of available totals and column 6 the sum of balances. The live data vector is
	 * changed directly, so no table-change event fires. Each row needs at least five elements, or
	 * Vector.add throws.
	 */
	private static void addAdditionalColumns(DefaultTableModel model, Float totalSum1, Float totalSum2, int currency)
	{
		int size = model.getRowCount();
		
		for (int i=0; i<size; i++)
		{
			((Vector)model.getDataVector().get(i)).add(5, getCurrencyImage(totalSum1.floatValue(), currency));
			((Vector)model.getDataVector().get(i)).add(6, getCurrencyImage(totalSum2.floatValue(), currency));
		}
	}
	
	/**
	 * Converts by multiplying with erate.getEr(operation currency, base currency). Both branches
	 * compute the same product, so equal currencies are still multiplied by getEr(c, c). For
	 * example, 200 at a rate of 0.5 gives 50.
	 */
	public static Float getFloatSumInBaseCurrency1 (ExRateObject erate, float sumOperacii, int currOperacii, int baseCurr)
	{
		Float sumOborrot = null;
		
		float sumBaseCurr = 0;
		
		if (currOperacii == baseCurr)
		{
			sumBaseCurr =  sumOperacii * erate.getEr(currOperacii, baseCurr);
			sumOborrot = new Float(sumBaseCurr);
		}
		else
		{
			sumBaseCurr =  sumOperacii * erate.getEr(currOperacii, baseCurr); 
			sumOborrot = new Float(sumBaseCurr);
		} 
			
		return sumOborrot;
	}
	
	/**
	 * When the currencies differ, this divides by getEr(base, account currency) rather than
	 * multiplying: 300 with a rate of 30 gives 10. For equal currencies it multiplies by
	 * getEr(base, base). A zero rate yields Infinity or NaN rather than an exception.
	 */
	public static Float getFloatSumInBaseCurrencyBalance (ExRateObject erate, float sumOperacii, int currOperacii, int baseCurr)
	{
		Float sumOborrot = null;
		
		float sumBaseCurr = 0;
		
		if (currOperacii != baseCurr)
		{
			sumBaseCurr =  sumOperacii / erate.getEr(baseCurr, currOperacii);
			sumOborrot = new Float (sumBaseCurr);
		}
		else
		{
			sumBaseCurr =  sumOperacii * erate.getEr(baseCurr, currOperacii); 
			sumOborrot = new Float (sumBaseCurr);
		} 
			
		return sumOborrot;
	}
	
	/**
	 * Builds the extract rows, then reorders the model in place with ColumnSortHelper.sortData
	 * before returning it.
	 */
	private static DefaultTableModel getExtractTableModelDateSorted(ReportModel lReportModel)
	{
		DefaultTableModel model = getExtractBaseTableModel(lReportModel);
		
		ColumnSortHelper.sortData(model);
		
		return model;
	}
	
	
	// --------------------------------------------------------------------------------------
	private static DefaultTableModel getIncomExpencesTableModelDateSorted(ReportModel lReportModel)
	{
		// Same two steps for income and expense reports: build the rows, then sort them in place
		// with sortData.
		DefaultTableModel model = getIncomExpencesBaseTableModel(lReportModel); 
		
		ColumnSortHelper.sortData(model);
		
		return model;
	}	
	
	// --------------------------------------------------------------------------------------
	private static DefaultTableModel getIncomExpencesTableModelCategorySorted(ReportModel lReportModel)
	{
		// groupByCategory merges only neighbouring rows with equal column 8, so it depends on the
		// sortExpCatData ordering to place the rows of one category next to each other.
		DefaultTableModel model = getIncomExpencesBaseTableModel(lReportModel); 
		
		ColumnSortHelper.sortExpCatData(model);
		
		return model;
	}	
	
	// --------------------------------------------------------------------------------------
	private static DefaultTableModel getExtractBaseTableModel(ReportModel lReportModel)
	{
		// Each operation from the helper's list is checked against the report's gb, selected
		// accounts, selected categories and inclusive date range. Operations that pass become
		// 14-element rows, and their report-currency sums add up to a grand total written into
		// column 7 of every row.
		ListModel operations = null;
		OperationElement lElement = null; 
		
		OperationDataModel dm = new OperationDataModel();
		// Loads operations without a balance date, unlike the account report. The helper is built
		// from them with the report's gb and plan-included flag.
		dm.fillAllOperations();
		
		OperationListHelper lOperationsHelper = new OperationListHelper(lReportModel.getGb(), dm, 
				lReportModel.getPlanIncluded().booleanValue());
		
		operations = lOperationsHelper.getOperationList();			
		int size = operations.getSize();
				
		String categoryPath[] = null;
		
		DefaultTableModel model = OutputTableModelFactory.createEmptyExtractTableModel();
		
		Float totalSum = new Float(0);
		
		for (int i=0; i<size; i++)
		{
			lElement = (OperationElement)operations.getElementAt(i);
			
			// Operations of any other gb id are dropped before any lookup is made.
			if (lElement.getOperAccount().getGb().getId() == lReportModel.getGb().getId())
			{
				//TODO: check if gb is defined correctly of lElement.getOperAccount()
				Date tempDate = DateHelper.getDateWithInitTime(new Date(lElement.getDate().getTime()));
				
				// find mainpath element
				AccountElement account = MainModel.getInstance().
						getAccModel().getDataModel().findElement(lElement.getOperAccount().getId());
				
				// An operation is skipped with continue when its account or category is not found
				// in MainModel, or when its path lies under no account or category selected in the
				// report.
				if (account == null)
				{
					continue;
				}
				
				if (lReportModel.getAccounts().getReportModelParentAccountPath(account.getPath()) == null)
				{
					continue;
				}
				
				// Period bounds go through the same DateHelper normalisation as the operation
				// date, so both sides of the comparison below are on the same footing.
				Date startDate = DateHelper.getDateWithInitTime(lReportModel.getStartDate());
				Date endDate = DateHelper.getDateWithInitTime(lReportModel.getEndDate());
				
				// find mainpath element
				CategoryElement category = MainModel.getInstance().
						getCatModel().getDataModel().findElementByID(lElement.getOperCategory().getId()); 
				
				if (category == null) {
					continue;
				}				
				
				// The selected ancestor path returned here becomes column 8, the grouping key used
				// by groupByCategory.
				categoryPath = lReportModel.getCategories()
								.getReportModelParentCategoryPath(category.getPath());
				
				if (categoryPath == null) {
					continue;
				}
				
				// Inclusive at both ends: an operation dated exactly on the start or end day is
				// kept.
				if ((tempDate.equals(startDate) || tempDate.after(startDate)) &&
					(tempDate.equals(endDate) || tempDate.before(endDate)))
				{
					// Columns: 0 date, 1 account path, 2 category path without its first element,
					// 3 sum formatted in the operation currency, 4 raw sum, 5 formatted and 6
					// Float sum in the report currency, 7 total placeholder, 8 selected category
					// path, 9 full category path, 10 sum in account currency, 11 account currency
					// name, 12 raw sum again, 13 operation currency name.
					Vector vector = new Vector();
										
					vector.add(0, tempDate);
					String[] accpath = lElement.getOperAccount().getMainPath();					
					vector.add(1, AccountItem.createMainPath(accpath));
					
					// updateCatPath drops the first path element, so [A, B, C] becomes [B, C]; a
					// one-element path stays whole.
					String[] catpath = updateCatPath(lElement.getOperCategory().getMainPath());
					
					vector.add(2, CategoryItem.createMainPath(catpath));
					
					String image = getCurrencyImage(lElement.getSum().floatValue(),
							lElement.getOperCurrency().getId());
					vector.add(3, image);
					vector.add(4, lElement.getSum());
					String sumOperacii = getSumInBaseCurrency(lElement.getExchRates(), 
							lElement.getSum().floatValue(),
							lElement.getOperCurrency().getId(),
							lReportModel.getCurr().getId());
					
					vector.add(5, sumOperacii);
					
					vector.add(6, getFloatSumInBaseCurrency1(lElement.getExchRates(), 
							lElement.getSum().floatValue(),
							lElement.getOperCurrency().getId(),
							lReportModel.getCurr().getId()));
					
					// Placeholder that keeps later indexes aligned; addTotalSumColumnValues
					// replaces it with the grand total once all rows exist.
					vector.add(7, "");
					vector.add(8, CategoryItem.createMainPath(updateCatPath(categoryPath)));
					
					vector.add(9, CategoryItem.createMainPath(lElement.getOperCategory().getMainPath()));
					vector.add(10, new Float(lElement.getSummInAccountCurrency()));					
					vector.add(11, lElement.getOperAccount().getCurr().getName());
					vector.add(12, lElement.getSum());
					vector.add(13, lElement.getOperCurrency().getName());					
					model.addRow(vector);
					// The grand total uses the same conversion as column 6, so it is the sum of
					// that column over the kept rows.
					totalSum = totalSum + getFloatSumInBaseCurrency1(lElement.getExchRates(), lElement.getSum(),
							lElement.getOperCurrency().getId(), lReportModel.getCurr().getId());		
				}
			}						
		}
		
		//add total column values
		addTotalSumColumnValues(model, totalSum, lReportModel.getCurr().getId());
		
		return model;		
	}
	
	// --------------------------------------------------------------------------------------
	private static DefaultTableModel getIncomExpencesBaseTableModel(ReportModel lReportModel)
	{
		// Applies the same filters and builds the same columns as getExtractBaseTableModel, plus
		// the operation comment at index 14. Only the empty model differs: expense for type 0,
		// income for type 1.
		ListModel operations = null;
		OperationElement lElement = null; 
		
		OperationDataModel dm = new OperationDataModel();
		dm.fillAllOperations();
		
		OperationListHelper lOperationsHelper = new OperationListHelper(lReportModel.getGb(), dm, 
				lReportModel.getPlanIncluded().booleanValue());
		
		operations = lOperationsHelper.getOperationList();			
		int size = operations.getSize();
				
		String categoryPath[] = null;
		
		DefaultTableModel model = null;
		
		// Callers must pass report type 0 or 1. Any other type leaves model null, and the later
		// addRow or total step throws NullPointerException.
		int reportType = lReportModel.getReportType().getId();
		
		switch (reportType)
		{
			case 0:
			{
				model = OutputTableModelFactory.createEmptyExpencesTableModel();								
				break;
			}
			case 1:
			{
				model = OutputTableModelFactory.createEmptyIncomTableModel();
				break;
			}
		}
		
		Float totalSum = new Float(0);
		
		for (int i=0; i<size; i++)
		{
			lElement = (OperationElement)operations.getElementAt(i);
			
			if (lElement.getOperAccount().getGb().getId() == lReportModel.getGb().getId())
			{
				//TODO: check if gb is defined correctly of lElement.getOperAccount()
				Date tempDate = DateHelper.getDateWithInitTime(new Date(lElement.getDate().getTime()));
				
				// find mainpath element
				AccountElement account = MainModel.getInstance().
						getAccModel().getDataModel().findElement(lElement.getOperAccount().getId());
				
				if (account == null)
				{
					continue;
				}
				
				if (lReportModel.getAccounts().getReportModelParentAccountPath(account.getPath()) == null)
				{
					continue;
				}
				
				Date startDate = DateHelper.getDateWithInitTime(lReportModel.getStartDate());
				Date endDate = DateHelper.getDateWithInitTime(lReportModel.getEndDate());
				
				// find mainpath element
				CategoryElement category = MainModel.getInstance().
						getCatModel().getDataModel().findElementByID(lElement.getOperCategory().getId()); 
				
				if (category == null) {
					continue;
				}				
				
				categoryPath = lReportModel.getCategories()
								.getReportModelParentCategoryPath(category.getPath());
				
				if (categoryPath == null) {
					continue;
				}
				
				if ((tempDate.equals(startDate) || tempDate.after(startDate)) &&
					(tempDate.equals(endDate) || tempDate.before(endDate)))
				{
					Vector vector = new Vector();
										
					vector.add(0, tempDate);
					String[] accpath = lElement.getOperAccount().getMainPath();					
					vector.add(1, AccountItem.createMainPath(accpath));
					
					String[] catpath = updateCatPath(lElement.getOperCategory().getMainPath());
					
					vector.add(2, CategoryItem.createMainPath(catpath));
					
					String image = getCurrencyImage(lElement.getSum().floatValue(),
							lElement.getOperCurrency().getId());
					vector.add(3, image);
					vector.add(4, lElement.getSum());
					String sumOperacii = getSumInBaseCurrency(lElement.getExchRates(), 
							lElement.getSum().floatValue(),
							lElement.getOperCurrency().getId(),
							lReportModel.getCurr().getId());
					
					vector.add(5, sumOperacii);
					
					vector.add(6, getFloatSumInBaseCurrency1(lElement.getExchRates(), 
							lElement.getSum().floatValue(),
							lElement.getOperCurrency().getId(),
							lReportModel.getCurr().getId()));
					
					vector.add(7, "");
					vector.add(8, CategoryItem.createMainPath(updateCatPath(categoryPath)));
					
					vector.add(9, CategoryItem.createMainPath(lElement.getOperCategory().getMainPath()));
					vector.add(10, new Float(lElement.getSummInAccountCurrency()));					
					vector.add(11, lElement.getOperAccount().getCurr().getName());
					vector.add(12, lElement.getSum());
					vector.add(13, lElement.getOperCurrency().getName());
					// Index 14 carries the comment, the one column the extract rows lack.
					vector.add(14, lElement.getComment());
					
					model.addRow(vector);
					totalSum = totalSum + getFloatSumInBaseCurrency1(lElement.getExchRates(), lElement.getSum(),
							lElement.getOperCurrency().getId(), lReportModel.getCurr().getId());		
				}
			}						
		}
		
		//add total column values
		addTotalSumColumnValues(model, totalSum, lReportModel.getCurr().getId());
		
		return model;		
	}
	
	/**
	 * Returns a new array without the first element when the path has two or more elements, e.g.
	 * [A, B, C] gives [B, C]. A path of zero or one element is returned as the same array.
	 */
	private static String[] updateCatPath(String[] path)
	{
		String[] updatedPath = path;
		
		if (path.length <= 1)
		{
			return updatedPath;
		}
				
		updatedPath = new String[path.length - 1];
		
		for (int i=1; i<path.length; i++)
		{
			updatedPath[i-1] = path[i]; 
		}
		
		return updatedPath;		
	}
	
	/**
	 * Overwrites index 7 of every row with the grand total formatted in the report currency,
	 * changing the live data vector without firing table events. Each row needs at least eight
	 * elements, which the row builders ensure with the placeholder at 7.
	 */
	private static void addTotalSumColumnValues(DefaultTableModel model, Float totalSum, int currency)
	{
		int size = model.getRowCount();
		
		for (int i=0; i<size; i++)
		{
			((Vector)model.getDataVector().get(i)).setElementAt(getCurrencyImage(totalSum, currency), 7);
		}
	}
	
	/**
	 * Multiplies by getEr(operation currency, base currency), the same product as
	 * getFloatSumInBaseCurrency1, and formats the result with the base currency's format. For
	 * example, 200 at a rate of 0.5 gives 50, formatted.
	 */
	public static String getSumInBaseCurrency (ExRateObject erate,
																  float sumOperacii, 
																	int	currOperacii,
																	int baseCurr)
	{
		float sumBaseCurr = 0;
		
		sumBaseCurr =  sumOperacii * erate.getEr(currOperacii, baseCurr);
		
		return getCurrencyImage(sumBaseCurr, baseCurr);	
	}
	
	// FIXME: improve NumberFormatting
	public static String getCurrencyImage(float aim, int currency)
	{
		// Picks a formatter by currency id. Ids 1, 5 and 6 use the literal-sign patterns above, 2
		// to 4 use the JDK currency formats for the US, Germany and the UK, and any other id uses
		// the default locale's currency format. A new formatter is built on every call.
		NumberFormat form = null;
				
		switch(currency)
		{
			case 1:
				form = new DecimalFormat(rub);
			break;
			case 2:
				form = NumberFormat.getCurrencyInstance(Locale.US);
			break;
			case 3:
				form = NumberFormat.getCurrencyInstance(Locale.GERMANY);
			break;
			case 4:
				form = NumberFormat.getCurrencyInstance(Locale.UK);
			break;
			case 5:
				form = new DecimalFormat(byr);
			break;
			case 6:
				form = new DecimalFormat(uag);
			break;
			default:
				form = NumberFormat.getCurrencyInstance();				
		}		
		
		// The maximum fraction digits come from EnvEngine. Lowering the maximum below a currency
		// format's minimum also lowers the minimum, so a value of 0 drops decimals for every id.
		// Rounding is half-even: 2.5 with 0 digits prints 2.
		form.setMaximumFractionDigits(EnvEngine.getInstance().getDigitFormatValue());
		return form.format(aim);
	}
	
	// --------------------------------------------------------------------------------------
	public static TableModel groupByCategory(ReportModel lReportModel)
	{
		// Per-category summary for report types 0 and 1. The category-sorted operation rows are
		// folded into one row per run of equal column 8 paths, holding the formatted and the
		// truncated sum. The rows are then sorted and given a common total at index 3.
		DefaultTableModel expencesTableModel = getIncomExpencesTableModelCategorySorted(lReportModel);
		
		DefaultTableModel categoryTableModel = null;
		
		// As in the row builders, types other than 0 and 1 leave categoryTableModel null, which
		// fails on the first addRow.
		int reportType = lReportModel.getReportType().getId();
		
		switch (reportType)
		{
			case 0:
			{
				categoryTableModel = OutputTableModelFactory.createEmptyExpencesCatTableModel();
				break;
			}
			case 1:
			{
				categoryTableModel = OutputTableModelFactory.createEmptyIncCatTableModel();
				break;		
			}
		}
		
		Vector temp = null;
        Vector vector = expencesTableModel.getDataVector();
        
        int rowCount = vector.size();
        // groupSum holds the exact running float sum of the current group; the row keeps only its
        // formatted and truncated forms.
        float groupSum = 0;

		for (int rc =0; rc < rowCount; rc++ ) {

			Vector vector1 = (Vector)vector.get(rc);

			// The first row opens a group. After that, a change in column 8 stores the current
			// group row and opens a new one, while an equal path adds column 6 into the running
			// sum. Only neighbouring rows merge: paths A, A, B, A give three groups.
			if (rc == 0)
			{
				temp = new Vector();
				temp.add(0,(String)vector1.get(8));
				float lSum = ((Float)vector1.get(6)).floatValue();
				groupSum = lSum;
				temp.add(1, getCurrencyImage(lSum, lReportModel.getCurr().getId()));
				temp.add(2, new Float((int) lSum));
			}
			else if (!((String)temp.get(0)).equals((String)vector1.get(8)))
			{
				
				categoryTableModel.addRow(temp);
				
				temp = new Vector();
				temp.add(0,(String)vector1.get(8));
				float lSum = ((Float)vector1.get(6)).floatValue();
				groupSum = lSum;
				temp.add(1, getCurrencyImage(lSum, lReportModel.getCurr().getId()));
				temp.add(2, new Float((int) lSum));
				
			}
			else
			{
				float lSumAdd = ((Float)vector1.get(6)).floatValue();
				float lSum = groupSum + lSumAdd;
				groupSum = lSum;
				
				temp.set(1, getCurrencyImage(lSum, lReportModel.getCurr().getId()));
				// Column 2 keeps the exact running sum cut to whole units (toward zero); the
				// next addition starts from the exact sum in groupSum. For example, 10.7 then
				// 3.6 gives 10, then 14.
				temp.set(2, new Float((int) lSum));
			}
		}            

		// Stores the last open group. With no operation rows, temp stays null and the category
		// table stays empty.
		if (temp != null)
		{
			categoryTableModel.addRow(temp);
		}
		
		//sort categories by pcent
		ColumnSortHelper.sortPcentCatData(categoryTableModel);
		
		setFloatCommonSum(categoryTableModel);
		
		return categoryTableModel;
	}
	
	/**
	 * Sums the Float at index 2 of every row and inserts that sum at index 3 of each row, so it
	 * totals the truncated group values: groups of 10.7 and 3.6, stored as 10 and 3, give 13. The
	 * model must be a DefaultTableModel, and its data vector is changed without firing events.
	 */
	private static void setFloatCommonSum(TableModel model)
	{
		Float totalSum = new Float(0);
		Vector vector = ((DefaultTableModel)model).getDataVector();
		
		int count = vector.size();
		
		for(int i=0; i<count; i++)
		{
			Vector vec = (Vector)vector.get(i);
			totalSum = totalSum + ((Float)vec.get(2)).floatValue();
		}
		
		for(int i=0; i<count; i++)
		{
			Vector vec = (Vector)vector.get(i);
			vec.add(3, totalSum);
		}
	}
}
