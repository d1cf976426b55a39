/*
 * Small working replacement for the NachoCalendar library, which no registry serves:
 * the factory of the date field.
 */
package net.sf.nachocalendar;

import net.sf.nachocalendar.components.DateField;

public class CalendarFactory {

	public static DateField createDateField() {
		return new DateField();
	}
}
