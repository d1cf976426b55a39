/*
 * Sums amounts per calendar day for a chart. setElement sets each date to midnight in the default
 * time zone, then adds the sum to that day's entry in the inherited Values map, creating the entry
 * if it is missing. setData then sorts the day keys and adds one dataset value per day to the
 * given row, with a day-month column label.
 */
package ru.selvotro.grossbuch2.reports.forms.output.data.helper;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;

import org.jfree.data.category.DefaultCategoryDataset;

public class DayExpencesDynReportWrapper extends CommonReportWrapper{

	@Override
	public void setElement(Date date, Float sum) {
		// Times on the same day collapse to one key, so 09:30 and 21:10 on one date both add to
		// the same midnight entry.
		Date tmpDate = getCorrectDate(date);
		if (Values.containsKey(tmpDate)){
			// Sums stored earlier for the day are unboxed and added: 2.5 then 1.5 on one day leave
			// 4.0.
			Float value = ((Float)Values.get(tmpDate)) + sum;
			Values.remove(tmpDate);
			Values.put(tmpDate, value);
		}else{
			Values.put(tmpDate, sum);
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
		// Sorting by Date puts the columns in time order, whatever order the keys came in.
		java.util.Arrays.sort(dates);
		for (int k=0; k<dates.length; k++){
			Date date = dates[k];
			Float value = (Float)(Values.get(date));
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			int day = cal.get(Calendar.DAY_OF_MONTH);
			// Calendar.MONTH counts from zero, so March (2) becomes 3 in the label.
			int month = (cal.get(Calendar.MONTH)+1);
			dataset.addValue(value, rowName, getFillValue(day)+"-"+getFillValue(month));

			
		}		
	}

}
