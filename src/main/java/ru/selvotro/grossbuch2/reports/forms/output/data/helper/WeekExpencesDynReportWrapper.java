package ru.selvotro.grossbuch2.reports.forms.output.data.helper;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;

import org.jfree.data.category.DefaultCategoryDataset;

public class WeekExpencesDynReportWrapper extends CommonReportWrapper{
	@Override
	public void setElement(Date date, Float sum) {
		Date tmpDate = getCorrectDate(date);
		getMonthKey(tmpDate, sum);
	}
	
	/**
	 * Sums per week. The key is the first date stored in a week, and a later date adds to the key
	 * whose WEEK_OF_YEAR and week year match. Week numbers follow the
	 * default locale's first day of week and minimal days in the first week.
	 */
	private void getMonthKey(Date date, Float sum){		
		boolean isNewValue = true;
		for (Enumeration en = Values.keys(); en.hasMoreElements();){
			Date dateTmp = (Date) en.nextElement();			
			Calendar c = Calendar.getInstance();			
			c.setTime(dateTmp);
			int month = c.get(Calendar.WEEK_OF_YEAR);
			int year = c.isWeekDateSupported() ? c.getWeekYear() : c.get(Calendar.YEAR);
									
			Calendar cTmp = Calendar.getInstance();			
			cTmp.setTime(date);
			int monthTmp = cTmp.get(Calendar.WEEK_OF_YEAR);			
			int yearTmp = cTmp.isWeekDateSupported() ? cTmp.getWeekYear() : cTmp.get(Calendar.YEAR);
			
			if ((month == monthTmp) && (year == yearTmp)){
				isNewValue = false;
				Float value = ((Float)Values.get(dateTmp)) + sum;
				Values.remove(dateTmp);
				Values.put(dateTmp, value);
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
		// Sorting the keys puts the columns in key-date order.
		java.util.Arrays.sort(dates);
		for (int k=0; k<dates.length; k++){
			Date date = dates[k];
			Float value = (Float)(Values.get(date));
			java.util.Calendar calendar = java.util.Calendar.getInstance();
			calendar.setTime(date);
			int monthValue = calendar.get(Calendar.WEEK_OF_YEAR);			
			int year = calendar.isWeekDateSupported() ? calendar.getWeekYear() : calendar.get(Calendar.YEAR);
			// The column label is the week number and its week year, so equal weeks of two years stay apart.
			dataset.addValue(value, rowName, getFillValue(monthValue)+"-"+year);
		}			
	}
}
