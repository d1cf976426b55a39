/*
 * Adds a residual flag to CategoryItem. When the flag is set, toString appends the localized label
 * under the account.residual key and getName appends the fixed marker suffix. equals rejects
 * another CategoryItemReport whose flag differs.
 */
package ru.selvotro.grossbuch2.reports.forms.output.data;

import ru.selvotro.grossbuch.client.gui.wizards.common.models.CategoryItem;
import ru.selvotro.grossbuch2.reports.utils.ReportHelper;

public class CategoryItemReport extends CategoryItem {
	private static final long serialVersionUID = 1L;
	
	private boolean isResidual = false;
	
	public CategoryItemReport(boolean isResidual) {
		this.isResidual = isResidual;
	}

	public boolean equals(Object o) {
		boolean equals = super.equals(o);
		
		if (equals) {
			// Only objects the superclass already judged equal and that are CategoryItemReport
			// instances get the flag check; other results pass through.
			if (o instanceof CategoryItemReport) {
				CategoryItemReport cis = (CategoryItemReport)o;
				if ((cis.isResidual() && !isResidual()) || (!cis.isResidual() && isResidual())) {
					equals = false;
				}	
			}
		}
		
		return equals;
	}

	public String toString() {
		String s = super.toString();
		
		if (isResidual()) {
			s = s + " " + ReportHelper.getStringByKey("account.residual");
		}
		
		return s;
	}

	public String getName() {
		String name = super.getName();
		
		if (isResidual()) {
			name = name + " RESIDUALS_SYSTEM_CONSTANT_DO_NOT_CHANGE_12345678901234567890";
		}
		
		return name;
	}

	public boolean isResidual() {
		return isResidual;
	}

	public void setResidual(boolean isResidual) {
		this.isResidual = isResidual;
	}
	
}
