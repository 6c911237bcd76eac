package com.ralrazo.utils;

import com.ralrazo.CommData.DateInfo;

public class DateInfoFormatterUtil {
	
	/**
	 * Zero-pads value to total_length digits, e.g. 7 with length 2 gives "07". Longer values are
	 * never cut.
	 */
	public static void appendPadded(StringBuilder buffer, int value, int total_length){
		int length = 0;
		int tmp = value;
		// Counts decimal digits. For 0 the loop never runs, so length stays 0.
		while(tmp != 0){
			tmp /=10;
			length ++;
		}
		
		for(int i = length; i < total_length; i++){
			buffer.append(0);
		}
		
		// Zero is not appended because the padding loop already wrote every zero, e.g. 0 with
		// length 2 gives "00".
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
		 // Example output: 2024-03-05.
		 appendPadded(buffer, date.year, 4);
		 buffer.append("-"); 
		 appendPadded(buffer, date.month, 2);
		 buffer.append("-");
		 appendPadded(buffer, date.day, 2);
         
         return buffer.toString();
    } 
	
	/**
	 * Example output: 2024年03月05日.
	 */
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
	
	/**
	 * Example output: 2024-03-05 08:07.
	 */
	public static String formatDateTimeMinute(DateInfo date) 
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
}
