/*
 * Describes a report kind as an integer id plus a display name. equals compares ids only, and
 * toString returns the name, so the object shows as its name wherever text is taken from toString.
 * getReportName maps ids 0 to 4 to localized strings through ReportHelper, and getTypeList uses it
 * to build the selectable list.
 */
package ru.selvotro.grossbuch2.reports.forms.elements;

import java.util.ArrayList;
import java.util.List;

import ru.selvotro.grossbuch2.reports.utils.ReportHelper;

/**
 * Тип отчета: идентификатор и отображаемое название
 * */

public class ReportType {
	private int id;
	private String name = "";
	
	public ReportType(int id, String name) {
		setId(id);
		setName(name);
	}
	
	public boolean equals(Object o) {
		boolean result = false;
		
		if (o instanceof ReportType) {
			result = (((ReportType) o).getId() == getId());
		}
			
		return result;
	}
	
	public String toString() {
		return getName();
	}
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Any id outside 0 to 4 matches no case and yields the empty string.
	 */
	public static String getReportName(int reportId) {
		String reportName = "";
		
		switch (reportId) {
			case 0:	reportName = ReportHelper.getStringByKey("report.name.expences");	break;
			case 1:	reportName = ReportHelper.getStringByKey("report.name.income");		break;
			case 2:	reportName = ReportHelper.getStringByKey("report.name.account");	break;
			case 3:	reportName = ReportHelper.getStringByKey("report.name.budget");		break;
			case 4:	reportName = ReportHelper.getStringByKey("report.name.extract");	break;
		}
		
		return reportName;
	}
	
	/**
	 * Only ids 0 to 3 are listed; id 4 has a name in getReportName but is not offered here.
	 */
	public static List<ReportType> getTypeList() {
		List<ReportType> list = new ArrayList<ReportType>();

		list.add(new ReportType(0, getReportName(0)));
		list.add(new ReportType(1, getReportName(1)));
		list.add(new ReportType(2, getReportName(2)));
		list.add(new ReportType(3, getReportName(3)));
		
		return list;
	}
}
