/*
 * Turns a DateInfo's numeric fields into zero-padded text in several layouts: dash-separated
 * dates, dates with time to the minute or second, and forms with 年/月/日 suffixes. Every formatter
 * returns "" for a null date and builds its string by calling appendPadded once per field, so all
 * padding follows one rule. The wrappers at the end only delegate, and formatDisplayDate adds a
 * weekday name from CalendarInfo.
 */
package com.ralrazo.utils;

import com.ralrazo.CommData.DateInfo;
import com.nd.calendar.util.CalendarInfo;

public class DateInfoFormatterUtil {
	
	/**
	 * Counts the decimal digits of value by repeated division by 10, writes total_length minus
	 * that count of zeros, then the value. Example: value 7 with width 2 has 1 digit, so one "0"
	 * then "7" gives "07". Value 0 counts as 0 digits, so only zeros are written ("00" for width
	 * 2). A value wider than total_length gets no padding.
	 */
	public static void appendPadded(StringBuilder buffer, int value, int total_length){
		int length = 0;
		int tmp = value;
		while(tmp != 0){
			tmp /=10;
			length ++;
		}
		
		for(int i = length; i < total_length; i++){
			buffer.append(0);
		}
		
		if(value != 0){
			buffer.append(value);
		}
	}
	
	public static String formatDay(DateInfo date){
		if(date == null){
			return "";
		}
		
		 StringBuilder buffer = new StringBuilder(); 
		 appendPadded(buffer, date.day, 2);
		 buffer.append("日");
         
         return buffer.toString();
	}
	
	public static String formatMonthDay(DateInfo date){
		if(date == null){
			return "";
		}
		
		 StringBuilder buffer = new StringBuilder(); 
		 appendPadded(buffer, date.month, 2);
		 buffer.append("月");
		 appendPadded(buffer, date.day, 2);
		 buffer.append("日");
         
         return buffer.toString();
	}
	
	public static String formatDate(DateInfo date) 
    { 
		if(date == null){
			return "";
		}

		 StringBuilder buffer = new StringBuilder(); 
		 appendPadded(buffer, date.year, 4);
		 buffer.append("-"); 
		 appendPadded(buffer, date.month, 2);
		 buffer.append("-");
		 appendPadded(buffer, date.day, 2);
         
         return buffer.toString();
    } 
	
	public static String formatChineseDate(DateInfo date) 
    { 
		if(date == null){
			return "";
		}

		 StringBuilder buffer = new StringBuilder(); 
		 appendPadded(buffer, date.year, 4);
		 buffer.append("年"); 
		 appendPadded(buffer, date.month, 2);
		 buffer.append("月");
		 appendPadded(buffer, date.day, 2);
		 buffer.append("日");
         
         return buffer.toString();
    } 
	
	public static String formatDateTimeMinute(DateInfo date) 
    { 
		if(date == null){
			return "";
		}

		 StringBuilder buffer = new StringBuilder(); 
		 // Example: year 2024, month 3, day 5, hour 8, minute 7 gives "2024-03-05 08:07".
		 appendPadded(buffer, date.year, 4);
		 buffer.append("-"); 
		 appendPadded(buffer, date.month, 2);
		 buffer.append("-");
		 appendPadded(buffer, date.day, 2);
		 buffer.append(" "); 
		 appendPadded(buffer, date.hour, 2);
		 buffer.append(":");
		 appendPadded(buffer, date.minute, 2); 
         
         return buffer.toString();
    } 
	
	public static String formatDateTimeSecond(DateInfo date) 
    { 
		if(date == null){
			return "";
		}

		 StringBuilder buffer = new StringBuilder(); 
		 appendPadded(buffer, date.year, 4);
		 buffer.append("-"); 
		 appendPadded(buffer, date.month, 2);
		 buffer.append("-");
		 appendPadded(buffer, date.day, 2);
		 buffer.append(" "); 
		 appendPadded(buffer, date.hour, 2);
		 buffer.append(":");
		 appendPadded(buffer, date.minute, 2);
		 buffer.append(":"); 
		 appendPadded(buffer, date.second, 2);
         
         return buffer.toString();
    } 

	/**
	 * 保存时间用，例: 2024-03-05 08:07
	 */
	public static String formatDateTime(DateInfo date) {
		// Reuses the minute-precision layout, so saved times carry no seconds.
		return formatDateTimeMinute(date);
	}

	/**
	 * 例: 2024年03月05日 星期二
	 */
	public static String formatDisplayDate(DateInfo date) {
		if (date == null) {
			return "";
		}
		// The null check above is needed because the date is passed straight to the weekday lookup
		// as well as to formatChineseDate.
		return formatChineseDate(date) + " " + CalendarInfo.getLongWeekName(date);
	}

	// 每年重复的公历日期，与查询用的月日格式相同，例: 03月05日
	public static String formatYearlyRepeatDate(DateInfo date) {
		return formatMonthDay(date);
	}

	// 每月重复的公历日期，例: 05日
	public static String formatMonthlyRepeatDate(DateInfo date) {
		return formatDay(date);
	}
}
