/*
 * Builds empty report table models. The column names come from the IOutputTableModel constants it
 * implements. Column positions are what the sort and chart helpers read, and each model starts
 * with no rows.
 */
package ru.selvotro.grossbuch2.reports.forms.output.data.model;

import javax.swing.table.DefaultTableModel;

/**
 * Пустые выходные модели отчетов; имена колонок - имена полей отчетов.
 */
public class OutputTableModelFactory implements IOutputTableModel {

	/**
	 * Expenses and income use their own model classes, not the generic create.
	 */
	public static DefaultTableModel createEmptyExpencesTableModel() {
		return new ExpencesOutputTableModel();
	}

	public static DefaultTableModel createEmptyIncomTableModel() {
		return new IncomOutputTableModel();
	}

	/** Выписка: колонки расходов без комментария. */
	public static DefaultTableModel createEmptyExtractTableModel() {
		// Position matters: 0 is the date, 6 the base-currency sum and 8 the parent category,
		// which are the columns ColumnSortHelper sorts by.
		return create(OTM_EXP_DATE_FLD, OTM_EXP_ACCOUNT_FLD, OTM_EXP_CATEGORY_FLD, OTM_EXP_SUM_LABEL_FLD,
				OTM_EXP_SUM_FLD, OTM_EXP_SUM_BASE_LABEL_FLD, OTM_EXP_BASE_SUM_FLD, OTM_EXP_TOTAL_SUM_FLD,
				OTM_EXP_PARENT_CAT_FLD, OTM_DUMP_FULLPATH_FLD, OTM_DUMP_SUMACC_FLD, OTM_DUMP_ACCCUR_FLD,
				OTM_DUMP_OPERSUM_FLD, OTM_DUMP_OPERCUR_FLD);
	}

	/** Категория, сумма строкой, сумма числом, общая сумма. */
	public static DefaultTableModel createEmptyExpencesCatTableModel() {
		// Column 0 (category) and column 2 (numeric sum) are what the pie chart and
		// sortPcentCatData read.
		return create(OTM_EXP_PARENT_CAT_FLD, OTM_EXP_SUM_BASE_LABEL_FLD, OTM_EXP_BASE_SUM_FLD,
				OTM_EXP_COMMON_SUM_FLD);
	}

	public static DefaultTableModel createEmptyIncCatTableModel() {
		return create(OTM_INC_PARENT_CAT_FLD, OTM_INC_SUM_BASE_LABEL_FLD, OTM_INC_BASE_SUM_FLD,
				OTM_INC_COMMON_SUM_FLD);
	}

	public static DefaultTableModel createEmptyAccountTableModel() {
		return create(OTM_ACC_ACCOUNT_FLD, OTM_ACC_ACCOUNT_TYPE_FLD, OTM_ACC_LIMIT_FLD, OTM_ACC_BALANCE_FLD,
				OTM_ACC_SUM_FLD, OTM_ACC_SUM_TOTAL_FLD, OTM_ACC_BALANCE_TOTAL_FLD);
	}

	public static DefaultTableModel createEmptyBudgetTableModel() {
		return create(OTM_BUD_CATEGORY_NAME_FLD, OTM_BUD_SUM_FLD, OTM_BUD_PERCENT_FLD, OTM_BUD_REAL_SUM_FLD,
				OTM_BUD_REAL_PERCENT, OTM_BUD_OVER_SUM_FLD, OTM_BUD_OVER_PERCENT_FLD);
	}

	private static DefaultTableModel create(String... columns) {
		// Zero rows; callers add them.
		return new DefaultTableModel(columns, 0);
	}
}
