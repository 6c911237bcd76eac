/*
 * Finds the first day of a date's week by stepping a copy back weekdayOfDate minus one days.
 */
package com.nd.calendar.util;

import com.ralrazo.CommData.DateInfo;

public class CalendarUtil {
	
	
	public static DateInfo getWeekStartDate(DateInfo date) {
		int index = WeekUtil.weekdayOfDate(date) - 1;
		if (index == 0) {
			return date;
		}
		DateInfo newDate = new DateInfo(date);
		ComfunHelp.addDays(-index, newDate);
		return newDate;
	}
	
}
