/*
 * Cuts the time of day from a date in the default time zone.
 */
package ru.selvotro.grossbuch2.reports.forms.output.data.helper.date;

import java.util.Calendar;
import java.util.Date;

/**
 * Даты отчетов.
 */
public class DateHelper {

	/**
	 * Та же дата в 00:00:00.000 (часовой пояс по умолчанию).
	 */
	public static Date getDateWithInitTime(Date date) {
		// A fresh calendar per call, so the input Date is not changed.
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTime();
	}
}
