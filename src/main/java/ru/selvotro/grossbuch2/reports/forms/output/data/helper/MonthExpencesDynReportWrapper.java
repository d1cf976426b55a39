/*
 * Sums amounts per calendar month for a chart. setElement sets the date to midnight, then
 * getMonthKey adds the sum to the key already stored for the same month and year, or stores the
 * date as a new key. setData sorts the keys and adds one dataset value per month, with a
 * month-year label.
 */
package ru.selvotro.grossbuch2.reports.forms.output.data.helper;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;

import org.jfree.data.category.DefaultCategoryDataset;

public class MonthExpencesDynReportWrapper extends CommonReportWrapper{

	@Override
	public void setElement(Date date, Float sum) {		
		Date tmpDate = getCorrectDate(date);
		getMonthKey(tmpDate, sum);		
	}
	
	/**
	 * Checks each stored key's month and year against the new date in a linear scan. The first
	 * date stored for a month stays its key: adding 12 May then 20 May leaves key 12 May holding
	 * both sums.
	 */
	private void getMonthKey(Date date, Float sum){		
		boolean isNewValue = true;
		for (Enumeration en = Values.keys(); en.hasMoreElements();){
			Date dateTmp = (Date) en.nextElement();			
			Calendar c = Calendar.getInstance();			
			c.setTime(dateTmp);
			int month = c.get(Calendar.MONTH);
			int year = c.get(Calendar.YEAR);
			
			Calendar cTmp = Calendar.getInstance();			
			cTmp.setTime(date);
			int monthTmp = cTmp.get(Calendar.MONTH);
			int yearTmp = cTmp.get(Calendar.YEAR);
			
			if ((month == monthTmp) && (year == yearTmp)){
				isNewValue = false;
				Float value = ((Float)Values.get(dateTmp)) + sum;
				Values.remove(dateTmp);
				Values.put(dateTmp, value);
				// A new key is stored here only when no existing key shares its month and year, so
				// the first match is the only one and the scan can stop.
				break;
			}
		}
		if (isNewValue){
			Values.put(date, sum);
		}
	}
	private Date getCorrectDate(Date date){
		Calendar cal = null;		
		cal = Calendar.getInstance();		
		cal.setTime(date);		
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTime();		
	}	
	
	public void setData(DefaultCategoryDataset dataset, String rowName) {		
		Date[] dates = new Date[Values.size()];
		int i =0;
		for (Enumeration en = Values.keys(); en.hasMoreElements();){
			dates[i++] = (Date) en.nextElement();
		}
		// Sorted keys give the month columns in time order.
		java.util.Arrays.sort(dates);
		for (int k=0; k<dates.length; k++){
			Date date = dates[k];
			Float value = (Float)(Values.get(date));
			java.util.Calendar calendar = java.util.Calendar.getInstance();
			calendar.setTime(date);
			// Calendar.MONTH counts from zero, hence the +1: May (4) is labelled 5.
			int monthValue = calendar.get(Calendar.MONTH) + 1;
			int year = calendar.get(Calendar.YEAR);
			dataset.addValue(value, rowName, getFillValue(monthValue)+"-"+year);
		}			
	}
}
