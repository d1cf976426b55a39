/*
 * Collects the string keys used as column names for report table models, grouped by report kind:
 * operation keys, then expense, income, account, dump and budget columns. Classes that implement
 * the interface use the names without qualification, as ExpencesOutputTableModel and
 * IncomOutputTableModel do when they list their columns. JRTableModelDataSource exposes each
 * column under its getColumnName value, so these strings are the field names a Jasper report must
 * declare to read those columns.
 */
package ru.selvotro.grossbuch2.reports.forms.output.data.model;

public interface IOutputTableModel {
	
	// Common keys for generate reports and output new data
	public final static String OTM_OPT_DATE = "OperationDateFLD";
	public final static String OTM_OPT_CATEGORY = "OperationCategoryFLD";
	public final static String OTM_OPT_COMMENT = "OperationCommentFLD";
	public final static String OTM_OPT_SUMLABEL_FLD = "OperationSumLabelFLD";
	
	// Common keys for render current table data
	public final static String OTM_EXP_DATE_FLD = "ExpDateFLD";	
	public final static String OTM_EXP_ACCOUNT_FLD = "ExpAccountFLD";
	public final static String OTM_EXP_CATEGORY_FLD = "ExpCategoryFLD";
	public final static String OTM_EXP_SUM_LABEL_FLD = "ExpSumLabelFLD";
	public final static String OTM_EXP_SUM_FLD = "ExpSumFLD";
	public final static String OTM_EXP_SUM_BASE_LABEL_FLD = "ExpSumBaseLabelFLD";
	public final static String OTM_EXP_BASE_SUM_FLD = "ExpBaseSumFLD";
	public final static String OTM_EXP_COMMON_SUM_FLD = "ExpBaseCommonSumFLD";
	/**
	 * The value spells out a longer word than the Exp prefix used by its neighbours, so a report
	 * field for this column must use exactly this string.
	 */
	public final static String OTM_EXP_TOTAL_SUM_FLD = "ExpencesTotalSumFLD";
	public final static String OTM_EXP_PARENT_CAT_FLD = "ExpParentCategoryFLD";
	public final static String OTM_EXP_SUM_CURRENCY_FLD = "ExpSumCurrencyFLD";
	public final static String OTM_EXP_BASE_CURRENCY_FLD = "ExpBaseCurrencyFLD";
	/**
	 * The comment key closes the column list of ExpencesOutputTableModel at index 14;
	 * OTM_INC_COMMON_COMMENT_FLD plays the same role in IncomOutputTableModel.
	 */
	public final static String OTM_EXP_COMMON_COMMENT_FLD = "ExpCommentFLD";
	
	//======================================================================

	public final static String OTM_INC_DATE_FLD = "IncDateFLD";	
	public final static String OTM_INC_ACCOUNT_FLD = "IncAccountFLD";
	public final static String OTM_INC_CATEGORY_FLD = "IncCategoryFLD";
	public final static String OTM_INC_SUM_LABEL_FLD = "IncSumLabelFLD";
	public final static String OTM_INC_SUM_FLD = "IncSumFLD";
	public final static String OTM_INC_SUM_BASE_LABEL_FLD = "IncSumBaseLabelFLD";
	public final static String OTM_INC_BASE_SUM_FLD = "IncBaseSumFLD";
	public final static String OTM_INC_COMMON_SUM_FLD = "IncBaseCommonSumFLD";
	public final static String OTM_INC_TOTAL_SUM_FLD = "IncomTotalSumFLD";
	public final static String OTM_INC_PARENT_CAT_FLD = "IncParentCategoryFLD";
	public final static String OTM_INC_COMMON_COMMENT_FLD = "IncCommentFLD";
	
	//======================================================================
	
	public final static String OTM_ACC_ACCOUNT_FLD = "AccountNameFLD";
	public final static String OTM_ACC_ACCOUNT_TYPE_FLD = "AccountTypeFLD";
	public final static String OTM_ACC_LIMIT_FLD = "AccountLimitFLD";
	public final static String OTM_ACC_BALANCE_FLD = "AccountBalanceFLD";
	public final static String OTM_ACC_SUM_FLD = "AccountSumFLD";
	public final static String OTM_ACC_SUM_TOTAL_FLD = "AccountSumTotalFLD";
	public final static String OTM_ACC_BALANCE_TOTAL_FLD = "AccountBalanceTotalFLD";
	
	//======================================================================
	
	public final static String OTM_DUMP_FULLPATH_FLD = "DumpFullPathFLD";
	public final static String OTM_DUMP_SUMACC_FLD = "DumpAccSumFLD";
	public final static String OTM_DUMP_ACCCUR_FLD = "DumpAccCurFLD";
	public final static String OTM_DUMP_OPERSUM_FLD = "DumpOperSumFLD";
	public final static String OTM_DUMP_OPERCUR_FLD = "DumpOperCurrFLD";
	
	//======================================================================
	
	public final static String OTM_BUD_CATEGORY_NAME_FLD = "BudgetCategoryFLD";
	public final static String OTM_BUD_SUM_FLD = "BudgetSumFLD";
	public final static String OTM_BUD_PERCENT_FLD = "BudgetPercentFLD";
	public final static String OTM_BUD_REAL_SUM_FLD = "BudgetRealSumFLD";
	public final static String OTM_BUD_REAL_PERCENT = "BudgetRealPercentFLD";
	public final static String OTM_BUD_OVER_SUM_FLD = "BudgetOverSumFLD";
	public final static String OTM_BUD_OVER_PERCENT_FLD = "BudgetOverPercentFLD";
	
}
