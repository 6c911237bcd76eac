/*
 * Does calendar arithmetic on DateInfo values: month lengths with the Gregorian leap-year rule, a
 * 1900–2100 year range check, and a signed day count between two dates built from month and year
 * lengths. isValid, isSupported and isSupportedDate are aliases of isValidDate, and getCurrentYear
 * is an alias of currentYear.
 */
package com.ralrazo.utils;

import com.ralrazo.CommData.DateInfo;

import java.util.Date;

public class DateInfoUtil {
	/**
	 * Indexed by month number 1–12, with index 0 unused so months need no offset. February holds
	 * 28 and getDaysInMonth adds the leap day.
	 */
	public static int daysInMonth[] =  
    { 0, 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 }; 

	
	public static int getDaysInMonth(int year, int month) { 
		int days = daysInMonth[month]; 
		if (month == 2 && isLeapYear(year)) { 
			days++; 
		} 
		return days; 
	} //天数

	
	public static boolean isLeapYear(int year) { 
		// Examples: 1900 is divisible by 100 but not 400, so false; 2000 gives true; 2024 gives
		// true.
		return year % 4 == 0 && year % 100 != 0 || year % 400 == 0; 
	} //闰年
	public static boolean isValidDate(DateInfo date){
		if(date == null){
			return false;
		}
		
		if(date.getYear() > 2100){
			return false;
		}
		
		if(date.getYear() < 1900){
			return false;
		}
		
		return true;
	}
	
	/**
	 * Returns value2 minus value1 in days, or 0 if either is null. The dates are swapped so date1
	 * is the earlier one, and cp restores the sign. Example: 2023-12-30 to 2024-01-02 gives
	 * 31-30=1 for December, no whole months or years, then plus 2, for 3.
	 */
	public static int daysBetween(DateInfo value1, DateInfo value2){
		int days = 0;
		
		if(value1 == null){
			return days;
		}
		
		if(value2 == null){
			return days;
		}
		
		int cp = 1;
		DateInfo date1 = value1;
		DateInfo date2 = value2;
		
		if(value1.compareByDay(value2) > 0){
			cp = -1;
			//交换
			date1 = value2;
			date2 = value1;
		}
		
		if(date1.year == date2.year &&  date1.month == date2.month){
			days = date2.day - date1.day;
			return days * cp;
		}
		
		// Same year: the rest of the first month, plus the whole months between, plus the day in
		// the last month. Example: 2024-01-30 to 2024-03-02 gives 1 + 29 + 2 = 32.
		if(date1.year == date2.year){
			days += getDaysInMonth(date1.year, date1.month) - date1.day;

			//中间的整月
			for(int i = date1.month + 1; i < date2.month; i++){
				days += getDaysInMonth(date2.year, i);
			}

			days += date2.day;
			return days * cp;
		}
		
		if(date1.year < date2.year){
			days += getDaysInMonth(date1.year, date1.month) - date1.day;

			//第一年中间的整月
			for(int i = date1.month + 1; i <= 12; i++){
				days += getDaysInMonth(date1.year, i);
			}

			//中间整年
			for(int i = date1.year + 1; i < date2.year; i++){
				if(!isLeapYear(i)){
					days += 365;
				}else{
					days += 366;
				}
			}

			//最后一年中间的整月
			for(int i = 1; i < date2.month; i++){
				days += getDaysInMonth(date2.year, i);
			}
			
			days += date2.day;
			return days * cp;
		}
		
		return days;
	}

	public static int currentYear() {
		// Date.getYear counts years from 1900, so 1900 is added back.
		return new Date(System.currentTimeMillis()).getYear() + 1900;
	}

	public static int getCurrentYear() {
		return currentYear();
	}

	// 支持的日期范围同 isValidDate(1900～2100年)
	public static boolean isValid(DateInfo date) {
		return isValidDate(date);
	}

	public static boolean isSupported(DateInfo date) {
		return isValidDate(date);
	}

	public static boolean isSupportedDate(DateInfo date) {
		return isValidDate(date);
	}
}
