/*
 * Builds an empty Swing table model for income report rows, with fifteen columns named by the
 * income, dump and comment keys of IOutputTableModel.
 */
package ru.selvotro.grossbuch2.reports.forms.output.data.model;

import javax.swing.table.DefaultTableModel;

/**
 * Модель данных вывода для доходов
 */

public class IncomOutputTableModel extends DefaultTableModel 
								   implements IOutputTableModel {
	
	private static final long serialVersionUID = 1L;
	
	private int defaultRowCount = 0;
	private Object[] columnNames = null;
	
	public IncomOutputTableModel() {	
		super();
		
		// Index 8 holds the parent category and indexes 9 to 13 hold the dump columns, matching
		// the expense model position for position.
		columnNames = new String[] {OTM_INC_DATE_FLD,			  
							        OTM_INC_ACCOUNT_FLD,
							        OTM_INC_CATEGORY_FLD,
							        OTM_INC_SUM_LABEL_FLD,
							        OTM_INC_SUM_FLD,
							        OTM_INC_SUM_BASE_LABEL_FLD,
							        OTM_INC_BASE_SUM_FLD,
							        OTM_INC_TOTAL_SUM_FLD,
							        OTM_INC_PARENT_CAT_FLD,
							        
							        OTM_DUMP_FULLPATH_FLD,
							        OTM_DUMP_SUMACC_FLD,
							        OTM_DUMP_ACCCUR_FLD,
							        OTM_DUMP_OPERSUM_FLD,
							        OTM_DUMP_OPERCUR_FLD,
							        
							        OTM_INC_COMMON_COMMENT_FLD};
		
		setColumnIdentifiers(columnNames); 
		setRowCount(defaultRowCount);	 
	}

}
