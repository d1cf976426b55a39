/*
 * Builds an empty Swing table model for expense report rows, with fifteen columns named by the
 * expense, dump and comment keys of IOutputTableModel.
 */
package ru.selvotro.grossbuch2.reports.forms.output.data.model;

import javax.swing.table.DefaultTableModel;

/**
 * Модель данных вывода для расходов
 */

public class ExpencesOutputTableModel extends DefaultTableModel 
								      implements IOutputTableModel {
	
	private static final long serialVersionUID = 1L;
	
	private int defaultRowCount = 0;
	private Object[] columnNames = null;
	
	public ExpencesOutputTableModel() {	
		super();
		
		// Array order fixes the column indexes: parent category is index 8 and the full-path dump
		// column is index 9, the two indexes that ExpencesOutputPresenter exchanges.
		columnNames = new String[] {OTM_EXP_DATE_FLD,			  
									OTM_EXP_ACCOUNT_FLD,
								    OTM_EXP_CATEGORY_FLD,
								    OTM_EXP_SUM_LABEL_FLD,
								    OTM_EXP_SUM_FLD,
								    OTM_EXP_SUM_BASE_LABEL_FLD,
								    OTM_EXP_BASE_SUM_FLD,
								    OTM_EXP_TOTAL_SUM_FLD,
								    OTM_EXP_PARENT_CAT_FLD,
								    
								    OTM_DUMP_FULLPATH_FLD,
								    OTM_DUMP_SUMACC_FLD,
								    OTM_DUMP_ACCCUR_FLD,
								    OTM_DUMP_OPERSUM_FLD,
								    OTM_DUMP_OPERCUR_FLD,

								    OTM_EXP_COMMON_COMMENT_FLD};
		 
		setColumnIdentifiers(columnNames); 
		// defaultRowCount is 0, so the new model has its columns but no rows.
		setRowCount(defaultRowCount);	 
	}
	
}
