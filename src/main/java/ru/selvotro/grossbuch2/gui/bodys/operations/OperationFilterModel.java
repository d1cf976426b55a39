/*
 * Holds the current period filter of the operation list: a type and start and end times in epoch
 * milliseconds. The constructor presets the month filter, ending at the end of today; each setter
 * replaces one value on its own, with no check that the start comes before the end.
 */
package ru.selvotro.grossbuch2.gui.bodys.operations;

import java.util.Calendar;

/**
 * Текущий фильтр списка операций. Типы: 1 - неделя, 2 - две недели, 3 - месяц,
 * 4 - пользовательский период. Для типов 1-3 берутся операции начиная с даты начала.
 * Создается до открытия базы, поэтому ничего не читает из нее.
 */
public class OperationFilterModel {

	/**
	 * Starts as the month filter, matching the preset dates below.
	 */
	private int operationFilterType = 3;

	private long operationFilterStartDate;

	private long operationFilterEndDate;

	private boolean operationFilterSaveTypePersistance = true;

	public OperationFilterModel() {
		// по умолчанию - последний месяц, с начала дня до конца сегодняшнего дня
		Calendar c = Calendar.getInstance();
		// End of today is 23:59:59.000, so every operation dated today falls inside the range.
		c.set(Calendar.HOUR_OF_DAY, 23);
		c.set(Calendar.MINUTE, 59);
		c.set(Calendar.SECOND, 59);
		c.set(Calendar.MILLISECOND, 0);
		operationFilterEndDate = c.getTimeInMillis();
		// The start is one calendar month back from today; when that month is shorter, Calendar
		// clamps the day, so 31 March gives the last day of February.
		c.add(Calendar.MONTH, -1);
		// Moved to midnight of that day; the milliseconds are already 0 from above, so the start
		// is 00:00:00.000.
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		operationFilterStartDate = c.getTimeInMillis();
	}

	public int getOperationFilterType() {
		return operationFilterType;
	}

	public void setOperationFilterType(int operationFilterType) {
		this.operationFilterType = operationFilterType;
	}

	public long getOperationFilterStartDate() {
		return operationFilterStartDate;
	}

	public void setOperationFilterStartDate(long operationFilterStartDate) {
		this.operationFilterStartDate = operationFilterStartDate;
	}

	public long getOperationFilterEndDate() {
		return operationFilterEndDate;
	}

	public void setOperationFilterEndDate(long operationFilterEndDate) {
		this.operationFilterEndDate = operationFilterEndDate;
	}

	public boolean isOperationFilterSaveTypePersistance() {
		return operationFilterSaveTypePersistance;
	}

	public void setOperationFilterSaveTypePersistance(boolean operationFilterSaveTypePersistance) {
		this.operationFilterSaveTypePersistance = operationFilterSaveTypePersistance;
	}
}
