/*
 * Computes the day of the week for a Gregorian date. Also sorts days of the month into fixed
 * seven-day bands counted from day 1, or into a trailing band that ends on the month's last day.
 */
package com.nd.calendar.util;

import com.ralrazo.CommData.DateInfo;

public class WeekUtil {
	// 基姆拉尔森公式，返回 1-7 表示星期一到星期日
	public static int weekdayOf(int year, int month, int day) {
		// January and February count as months 13 and 14 of the previous year, so the leap day
		// falls at the end of the shifted year. For example, 2024-01-01 becomes month 13 of 2023,
		// sums to 2548, and 2548 % 7 + 1 gives 1.
		if (month == 1 || month == 2) {
			month += 12;
			year--;
		}
		
		return (day + month * 2 + (month + 1) * 3 / 5 + year + year / 4 - year / 100 + year / 400) % 7 + 1;
	}
	
	public static int weekdayOfDate(DateInfo date) {
		return WeekUtil.weekdayOf(date.year, date.month, date.day);
	}
	
	/**
	 * Only weeks 1 to 4 are handled. Any other value, 5 included, returns false, because
	 * isLastWeek needs the month length.
	 */
	public static boolean isInWeekOfMonth(int day, int weekOfMonth) {
		switch (weekOfMonth) {
		case 1:
			return WeekUtil.isFirstWeek(day);
		case 2:
			return WeekUtil.isSecondWeek(day);
		case 3:
			return WeekUtil.isThirdWeek(day);
		case 4:
			return WeekUtil.isFourthWeek(day);
		}
		return false;
	}
	
	public static boolean isWeekend(DateInfo date) {
		int weekday = WeekUtil.weekdayOfDate(date);
		// Values 6 and 7 are Saturday and Sunday under weekdayOf's numbering.
		if (weekday > 5) {
			return true;
		}
		return false;
	}
	
	public static boolean isFirstWeek(int day) {
		return (day >= 1 && day <= 7);
	}
	
	public static boolean isSecondWeek(int day) {
		return (day >= 8 && day <= 14);
	}
	
	public static boolean isThirdWeek(int day) {
		return (day >= 15 && day <= 21);
	}
	
	public static boolean isFourthWeek(int day) {
		return (day >= 22 && day <= 28);
	}
	
	/**
	 * Covers the last seven days counting back from maxDayInMonth, e.g. 31 gives days 25 to 31,
	 * which overlaps isFourthWeek.
	 */
	public static boolean isLastWeek(int day, int maxDayInMonth) {
		return (day >= maxDayInMonth - 6 && day <= maxDayInMonth);
	}

}
