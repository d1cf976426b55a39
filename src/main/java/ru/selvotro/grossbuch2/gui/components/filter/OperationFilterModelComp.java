package ru.selvotro.grossbuch2.gui.components.filter;

import com.jgoodies.binding.beans.Model;

import java.util.Calendar;
import java.util.Date;

import ru.selvotro.grossbuch2.gui.MainModel;

/**
 * Bindable model behind the operation filter controls. Type ids: 1 week, 2 two weeks, 3 month, 4
 * custom. In custom mode the date setters keep the range ordered, with start at 00:00:00.000 and
 * end at 23:59:59.000.
 */
public class OperationFilterModelComp extends Model implements
		OperationFilterConstants {

	private static final long serialVersionUID = 1L;
	private Date startDate;
	private Date endDate;
	private OperationFilterType operationFilterType;
	/**
	 * содержит true если фильтр нужно сохранять, false - нет
	 */
	private boolean filterNeedToSave = true;
	/**
	 * true - пользовательский фильтр выбран
	 */
	private boolean customFilterSelected  = false;
	/**
	 * true - пользовательский фильтр не выбран
	 */
	private boolean customFilterDeselected  = false;

	/**
	 * These are the bean property names used in the change events, so bound controls find the
	 * properties by these strings.
	 */
	public static final String PARAM_OFILTER_CUSTOM_DESELECTED = "customFilterDeselected";
	public static final String PARAM_OFILTER_CUSTOM_SELECTED = "customFilterSelected";
	public static final String PARAM_OFILTER_STARTDATE = "startDate";
	public static final String PARAM_OFILTER_ENDDATE = "endDate";
	public static final String PARAM_OFILTER_FILTERTYPE = "operationFilterType";
	public static final String PARAM_OFILTER_NEEDTOSAVE = "filterNeedToSave";

	public OperationFilterModelComp() {
		super();
		
		// Both dates are set first because setOperationFilterType below reads them.
		startDate = new Date(MainModel.getInstance().getOperFilterModel().getOperationFilterStartDate());
		endDate = new Date(MainModel.getInstance().getOperFilterModel().getOperationFilterEndDate());
		// The previous type is still null here, so a stored custom filter keeps its loaded dates.
		// Week, two weeks and month are recomputed from the current time.
		setOperationFilterType(new OperationFilterType(MainModel.getInstance().getOperFilterModel().getOperationFilterType(),
									OperationFilterType.getNameByID(MainModel.getInstance().getOperFilterModel().getOperationFilterType())));
		setFilterNeedToSave(MainModel.getInstance().getOperFilterModel().isOperationFilterSaveTypePersistance());
		
		// 4 - пользовательский фильтр
		if (getOperationFilterType().getId() == 4) {
			setCustomFilterSelected(true);
			setCustomFilterDeselected(false);
		} else {
			setCustomFilterSelected(false);
			setCustomFilterDeselected(true);
		}
	}

	public Date getStartDate() {
		return startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public OperationFilterType getOperationFilterType() {
		return operationFilterType;
	}

	/**
	 * The date must not be null. In custom mode, an end earlier than the new start moves to
	 * 23:59:59 of the start's day. That call does not come back here, because the start (00:00) is
	 * then not after the end.
	 */
	public void setStartDate(Date startDate) {
		Date oldValue = getStartDate();
		
		this.startDate = getConvertedDate(startDate); // приводим дату к нужному времени суток
		firePropertyChange(PARAM_OFILTER_STARTDATE, oldValue, this.startDate);
		if ((getOperationFilterType().getId() == 4) &&
				(getEndDate().before(this.startDate))) {
			// корректируем дату по окончанию, так как она раньше стартовой
			long corDate = getConvertedEndDate(getStartDate()).getTime();
			setEndDate(new Date(corDate));
		}
	}
	
	/**
	 * This mirrors setStartDate. In custom mode, a start later than the new end moves to 00:00 of
	 * the end's day. That start is not after the end, so the two setters stop after one round.
	 */
	public void setEndDate(Date endDate) {
		Date oldValue = getEndDate();
		this.endDate = getConvertedEndDate(endDate); // приводим дату к нужному времени суток
		firePropertyChange(PARAM_OFILTER_ENDDATE, oldValue, this.endDate);
		if ((getOperationFilterType().getId() == 4) &&
			    (getStartDate().after(this.endDate))) {
			// корректируем дату по началу, так как она позже конечной
			long corDate = getConvertedDate(getEndDate()).getTime();
			setStartDate(new Date(corDate));
		}
	}
	
	/**
	 * Week, two weeks and month overwrite both dates from the current time. Switching into custom
	 * from another type resets the dates to today, and staying in custom keeps them. The custom
	 * flags are updated last, after the dates.
	 */
	public void setOperationFilterType(OperationFilterType operationFilter) {
		OperationFilterType oldValue = getOperationFilterType();
		OperationFilterType oldfilter = getOperationFilterType(); // текущий фильтр

		this.operationFilterType = operationFilter;
		firePropertyChange(PARAM_OFILTER_FILTERTYPE, oldValue, this.operationFilterType);
		
		long endDate = getEndDate().getTime();
		long startDate = getStartDate().getTime();
		
		switch (getOperationFilterType().getId()) {
		case 2: // две недели
			endDate = new Date().getTime();
			// 14 days is 1,209,600,000 ms. The setters then widen the range to 00:00 on the first
			// day and 23:59:59 today, so it spans 15 calendar days.
			long ms14d = 1000L * 60L * 60L * 24L * 14L;
			startDate = endDate - ms14d;
			setStartDate(new Date(startDate));
			setEndDate(new Date(endDate));
			break;
		case 4: // пользовательский
			// если пользовательский, и до этого был не пользовательский,
			// то ставим даты текущие
			if ((oldfilter != null) && (oldfilter.getId() != 4)) {
				// сбрасываем на текущие даты, так как ничего не задавалось
				long cDate = getConvertedDateLong(new Date()); // сбрасываем время до 0
				long eDate = getConvertedEndDateLong(new Date()); // ставим время конца дня
				setStartDate(new Date(cDate));
				setEndDate(new Date(eDate));
			}
			break;
		case 1: // неделя
			endDate = new Date().getTime();
			// 7 days is 604,800,000 ms. After the setters widen it, the range covers 8 calendar
			// days.
			long ms7d = 1000L * 60L * 60L * 24L * 7L;
			startDate = endDate - ms7d;
			setStartDate(new Date(startDate));
			setEndDate(new Date(endDate));
			
			break;
		case 3: // месяц
			// setEndDate moves this midnight to 23:59:59, so the month range ends at the end of
			// today.
			endDate = getConvertedDateLong(new Date()); // сбрасываем время до 0
			startDate = getCorrectStartDate(3); // сбрасываем время до 0
			setStartDate(new Date(startDate));
			setEndDate(new Date(endDate));
			
			break;
		default:
			break;
		}
		
		
		// The two flags are always opposite. Both fire change events, so a control can bind to
		// either one.
		if (getOperationFilterType().getId() == 4) {
			setCustomFilterSelected(true);
			setCustomFilterDeselected(false);
		} else {
			setCustomFilterSelected(false);
			setCustomFilterDeselected(true);
		}
	}
	
	/**
	 * Определяем корректный период дат. Он определяется тем,
	 * какое число сейчас и какое количество дней в текущем месяце
	 */
	public static long getCorrectStartDate(int type) {
		// Returns today's midnight in the default time zone, shifted back one calendar month for
		// type 3. Other types get no shift.
		long date = 0L;
		
		int currentYear = 0;
		int currentMonth = 0;
		int currentDay = 0;
		int countDays = 0;
		
        Calendar d1 = Calendar.getInstance();
        
        // сбрасываем время в 0
        d1.set(Calendar.HOUR_OF_DAY, 0);
        d1.set(Calendar.MINUTE, 0);
        d1.set(Calendar.SECOND, 0);
        d1.set(Calendar.MILLISECOND, 0);
        
        currentDay = d1.get(Calendar.DAY_OF_MONTH); // день месяца текущий
        countDays = d1.getActualMaximum(Calendar.DAY_OF_MONTH); // возвращает количество дней в месяце (28,29,30,31)

        switch (type) {
		case 3:
			// Calendar clamps to the last day of the shorter month, so May 31 becomes April 30.
			// The check below keeps that when today was the last day of its month.
			d1.add(Calendar.MONTH, -1); // уменьшаем на месяц
			break;

		default:
			break;
		}
        
        int newCurrentDay = d1.get(Calendar.DAY_OF_MONTH); // день месяца текущий
        int newCountDays = d1.getActualMaximum(Calendar.DAY_OF_MONTH); // возвращает количество дней в месяце (28,29,30,31)
        if (newCurrentDay != currentDay) {
        	// день не совпал
        	if (countDays == currentDay) { // был последний день месяца
        		d1.set(Calendar.DAY_OF_MONTH, newCountDays);
			} else {
				// остаемся прежним днем
				d1.set(Calendar.DAY_OF_MONTH, Math.min(currentDay, newCountDays));
			}
        }
        
        date = d1.getTimeInMillis();
        
		return date;
	}
	
	/**
	 * Приводит дату к нужному диапазону времени суток
	 * @param date - исходная дата
	 * @return время начала дня
	 */
	public static Date getConvertedDate(Date date) {
		// Uses the default time zone. Only the time of day changes, the calendar date stays.
		Date convertedDate = null;
		
		Calendar d1 = Calendar.getInstance();
		
		// приводим дату к времени 00-00-00-000
		d1.setTime(date);
        d1.set(Calendar.HOUR_OF_DAY, 0);
        d1.set(Calendar.MINUTE, 0);
        d1.set(Calendar.SECOND, 0);
        d1.set(Calendar.MILLISECOND, 0);
        convertedDate = d1.getTime();

		return convertedDate;
	}
	
	/**
	 * Приводит дату к нужному диапазону времени суток
	 * @param date - исходная дата
	 * @return время окончания дня
	 */
	public static Date getConvertedEndDate(Date date) {
		// The end of day is 23:59:59.000, so the last 999 ms of the day fall after it.
		Date convertedEndDate = null;
		
		Calendar d1 = Calendar.getInstance();
		
		// приводим дату к времени 23-59-59-000
		d1.setTime(date);
        d1.set(Calendar.HOUR_OF_DAY, 23);
        d1.set(Calendar.MINUTE, 59);
        d1.set(Calendar.SECOND, 59);
        d1.set(Calendar.MILLISECOND, 0);
        convertedEndDate = d1.getTime();

		return convertedEndDate;
	}
	
	/**
	 * Приводит дату к нужному диапазону времени суток
	 * @param date - исходная дата
	 * @return время начала дня
	 */
	public static long getConvertedDateLong(Date date) {
		// Same as getConvertedDate, but returns epoch milliseconds.
		long convertedDate = 0L;
		
		Calendar d1 = Calendar.getInstance();
		
		// приводим дату к времени 00-00-00-000
		d1.setTime(date);
        d1.set(Calendar.HOUR_OF_DAY, 0);
        d1.set(Calendar.MINUTE, 0);
        d1.set(Calendar.SECOND, 0);
        d1.set(Calendar.MILLISECOND, 0);
        convertedDate = d1.getTimeInMillis();

		return convertedDate;
	}
	
	/**
	 * Приводит дату к нужному диапазону времени суток
	 * @param date - исходная дата
	 * @return время окончания дня
	 */
	public static long getConvertedEndDateLong(Date date) {
		// Same as getConvertedEndDate, but returns epoch milliseconds.
		long convertedEndDate = 0L;
		
		Calendar d1 = Calendar.getInstance();
		
		// приводим дату к времени 23-59-59-000
		d1.setTime(date);
        d1.set(Calendar.HOUR_OF_DAY, 23);
        d1.set(Calendar.MINUTE, 59);
        d1.set(Calendar.SECOND, 59);
        d1.set(Calendar.MILLISECOND, 0);
        convertedEndDate = d1.getTimeInMillis();

		return convertedEndDate;
	}

	/**
	 * @return the customFilterSelected
	 */
	public boolean isCustomFilterSelected() {
		return customFilterSelected;
	}

	/**
	 * @param customFilterSelected the customFilterSelected to set
	 */
	public void setCustomFilterSelected(boolean customFilterSelected) {
		// The value is boxed for firePropertyChange. An equal old and new value fires no event.
		Boolean oldValue = isCustomFilterSelected();
		this.customFilterSelected = customFilterSelected;
		firePropertyChange(PARAM_OFILTER_CUSTOM_SELECTED, oldValue, Boolean.valueOf(customFilterSelected));
	}

	/**
	 * @return the customFilterDeselected
	 */
	public boolean isCustomFilterDeselected() {
		return customFilterDeselected;
	}

	/**
	 * @param customFilterDeselected the customFilterDeselected to set
	 */
	public void setCustomFilterDeselected(boolean customFilterDeselected) {
		Boolean oldValue = isCustomFilterDeselected();
		this.customFilterDeselected = customFilterDeselected;
		firePropertyChange(PARAM_OFILTER_CUSTOM_DESELECTED, oldValue, Boolean.valueOf(customFilterDeselected));
	}

	/**
	 * @return the filterNeedToSave
	 */
	public boolean isFilterNeedToSave() {
		return filterNeedToSave;
	}

	/**
	 * @param filterNeedToSave the filterNeedToSave to set
	 */
	public void setFilterNeedToSave(boolean filterNeedToSave) {
		Boolean oldValue = isFilterNeedToSave();
		this.filterNeedToSave = filterNeedToSave;
		firePropertyChange(PARAM_OFILTER_NEEDTOSAVE, oldValue, Boolean.valueOf(filterNeedToSave));
	}


}
