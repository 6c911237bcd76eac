/*
 * Static date helpers: pattern formatting, lenient int parsing, the gap between an ISO 8601 zone
 * suffix and the device's raw zone offset, start of today in millis, the leap-year test and
 * same-day comparison. isSameDay builds on formatDate, and parseTimeZoneOffset builds on
 * parseIntOrDefault.
 */
package com.nd.todo.common;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * 日期时间常见处理
 *
 */
public class DateTimeFun {
	/**
	 * 日期时间格式化，如 yyyy-MM-dd HH:mm:ss、yyyy-MM-dd HH:mm、yyyy-MM-dd
	 */
	static public String formatDate(String format, Date date)
	{
		// A new formatter is built on each call and formats in the device's default time zone.
		return new SimpleDateFormat(format).format(date);
	}
	
	static public int parseIntOrDefault(Object oIn, int iDefault)
	{
		int iReturn = iDefault;
		try
		{
			// Any failure, including null input where toString throws, prints the trace and keeps
			// iDefault, so "08" gives 8 but "ab" gives iDefault.
			iReturn = Integer.parseInt(oIn.toString());
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return iReturn;
	}
	
	/**
	 * 根据ISO日期时间字符串中的时区部分计算时区差值，如 2013-09-24T12:48:16Z／2013-09-
	 * 24T12:48:16+08:00／2013-09-24T12:48:16-01:00
	 * 
	 * @param strOrangeISO
	 * @return 找不到或无法解析时区时返回0
	 * 
	 */
	public static long parseTimeZoneOffset(String strOrangeISO) {
		// Z 表示与UTC(GMT)时区一致
		String strOrangeISOTemp = strOrangeISO.replace("Z","+00:00");
		// Only a '+' after index 0 counts as a positive offset.
		int iOffsetFlag = 0, iTemp1 = strOrangeISOTemp.indexOf("+");
		if(iTemp1 > 0)  //正	
		{
			iOffsetFlag = 1;
		}
		else
		{
			// The '-' is searched only in the last seven characters, which skips the date's own
			// hyphens; "-01:00" is six characters long.
			iTemp1 = strOrangeISOTemp.indexOf("-", strOrangeISOTemp.length()-7);
			if(iTemp1 > 0) iOffsetFlag = -1; //负
		}
		
		if(iOffsetFlag != 0)
		{
			TimeZone tTimeZoneUsing  = TimeZone.getDefault();
			// 只取小时部分，不计分钟数
			int iTimeZoneOffsetOrange = parseIntOrDefault(strOrangeISOTemp.substring(iTemp1 + 1, iTemp1 + 1 + 2),500);
			// 偏移为0小时时按负号处理
			if(iTimeZoneOffsetOrange==0)
				iOffsetFlag = -1;
			// 500 is the fallback passed to parseIntOrDefault, so it signals that the hour digits
			// failed to parse.
			if(iTimeZoneOffsetOrange!=500)
			{
				int iTimeZoneOffset = tTimeZoneUsing.getRawOffset();
				// The result is the text's zone offset minus the local raw offset, in ms; for
				// example, "+08:00" on a UTC+8 device gives 8*3600000-28800000 = 0, and "-01:00"
				// there gives -3600000-28800000 = -32400000.
				return (long)(iOffsetFlag*iTimeZoneOffsetOrange*60*60*1000-iTimeZoneOffset);
			}
		}
		
		return 0;
	}
	
	/**
	 * 获取当天零点时间的毫秒值
	 * 
	 * @return 今天零点的毫秒值
	 */
	public static long todayMillis() {

		Calendar currentTime = Calendar.getInstance();

		// 剔除时分秒，即为0点时分秒
		currentTime.set(Calendar.HOUR_OF_DAY, 0);
		currentTime.set(Calendar.SECOND, 0);
		currentTime.set(Calendar.MINUTE, 0);
		currentTime.set(Calendar.MILLISECOND, 0);

		// 获取今天零点时间毫秒值
		return currentTime.getTime().getTime();

	}
	
	/**
	 * 闰年判断
	 * @param l
	 * @return
	 */
	public static boolean isLeapYear(Date l)
	{
		int iYear = l.getYear()+1900;//getYear()返回年份减去1900
		// Gregorian rule: 2024 is a leap year, 1900 is not (divisible by 100), and 2000 is
		// (divisible by 400).
		return (iYear % 4 == 0  && iYear % 100 != 0) || (iYear % 400 == 0);
	}

	public static boolean isSameDay(long lTime1, long lTime2) {
		// 比较两个时间是否在同一天
		return DateTimeFun.formatDate("yyyy-MM-dd",
				new Date(lTime1)).equals(
				DateTimeFun.formatDate("yyyy-MM-dd",
						new Date(lTime2)));
	}
	
}
