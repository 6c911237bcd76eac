/*
 * Stores a date as separate year, month (1 to 12), day and time fields. It converts to and from
 * java.util.Date through Calendar in the default time zone, and to and from JSON through the
 * ICommData methods. Day comparisons use the packed year-month-day key, so the time fields and
 * isRunYue play no part in them.
 */
package com.ralrazo.CommData;

import org.json.JSONObject;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期信息(公历或农历)，农历时 isRunYue 表示闰月
 */
public class DateInfo implements ICommData, Serializable {
	private static final long serialVersionUID = 1L;

	public int year;
	public int month;
	public int day;
	public int hour;
	public int minute;
	public int second;
	//是否闰月(农历)
	public boolean isRunYue;

	/**
	 * Defaults to the current moment, to the second.
	 */
	public DateInfo() {
		this(new Date());
	}

	/**
	 * The time fields stay 0 and isRunYue stays false.
	 */
	public DateInfo(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
	}

	public DateInfo(Date date) {
		setDate(date);
	}

	public DateInfo(long time) {
		this(new Date(time));
	}

	public DateInfo(DateInfo date) {
		load(date);
	}

	// 按格式解析日期字符串，解析失败时为当前时间
	public DateInfo(String date, String format) {
		// A null date or format throws NullPointerException, which is caught below, and either
		// failure falls back to now. SimpleDateFormat uses the default locale and time zone and is
		// lenient, so "2024-02-30" with yyyy-MM-dd parses as March 1.
		Date d = null;
		try {
			d = new SimpleDateFormat(format).parse(date);
		} catch (ParseException | NullPointerException e) {
			e.printStackTrace();
		}
		setDate(d == null ? new Date() : d);
	}

	// 复制另一日期的全部字段
	public void load(DateInfo date) {
		// Copies every field, isRunYue included.
		year = date.year;
		month = date.month;
		day = date.day;
		hour = date.hour;
		minute = date.minute;
		second = date.second;
		isRunYue = date.isRunYue;
	}

	public void setDate(Date date) {
		// isRunYue is left as it was; only the six clock fields change.
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		year = c.get(Calendar.YEAR);
		// Calendar months are 0-based, hence the +1 here and the -1 in toDate.
		month = c.get(Calendar.MONTH) + 1;
		day = c.get(Calendar.DAY_OF_MONTH);
		hour = c.get(Calendar.HOUR_OF_DAY);
		minute = c.get(Calendar.MINUTE);
		second = c.get(Calendar.SECOND);
	}

	public Date toDate() {
		Calendar c = Calendar.getInstance();
		// clear zeroes the milliseconds and any leftover fields. Calendar is lenient, so day 32 of
		// month 1 rolls over to February 1.
		c.clear();
		c.set(year, month - 1, day, hour, minute, second);
		return c.getTime();
	}

	// 只取年月日，时间为0点
	public Date toDateByYMD() {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, day);
		return c.getTime();
	}

	// 年月日组成的整数，如 20240305
	public int yearMonthDayKey() {
		// Example: 2024-03-05 gives (2024 * 100 + 3) * 100 + 5 = 20240305. The ordering holds only
		// while month and day stay below 100.
		return (year * 100 + month) * 100 + day;
	}

	public boolean getIsRunYue() {
		return isRunYue;
	}

	public void setIsRunYue(boolean isRunYue) {
		this.isRunYue = isRunYue;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public int getHour() {
		return hour;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public int getMinute() {
		return minute;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}

	public void setSecond(int second) {
		this.second = second;
	}

	// 按天比较：早于返回-1，同一天返回0，晚于返回1
	public int compareByDay(DateInfo date) {
		int a = yearMonthDayKey();
		int b = date.yearMonthDayKey();
		return a < b ? -1 : (a == b ? 0 : 1);
	}

	public boolean equalByDay(DateInfo date) {
		// A null argument gives false instead of throwing.
		return date != null && compareByDay(date) == 0;
	}

	public boolean isToday() {
		// A fresh DateInfo for now is built on each call, so the result follows the clock.
		return equalByDay(new DateInfo(new Date()));
	}

	// 格式参数依次为 年、月、日、时、分、秒
	public String getDateTime(String format) {
		// Example: "%d/%02d" uses only year and month; String.format ignores the extra arguments.
		return String.format(format, year, month, day, hour, minute, second);
	}

	// 格式参数依次为 月、日
	public String getDateTimeForMouthAndDay(String format) {
		return String.format(format, month, day);
	}

	@Override
	public boolean SetJsonString(String aJsonValue) {
		try {
			JSONObject jo = new JSONObject(aJsonValue);
			// year, month and day are required: getInt throws if one is missing, and fields
			// assigned before the failure stay changed, so a missing day leaves the new year and
			// month in place. The other keys default to 0 or false.
			year = jo.getInt("year");
			month = jo.getInt("month");
			day = jo.getInt("day");
			hour = jo.optInt("hour");
			minute = jo.optInt("minute");
			second = jo.optInt("second");
			isRunYue = jo.optBoolean("isRunYue");
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	@Override
	public JSONObject ToJsonObject() {
		// Writes the same keys that SetJsonString reads, so the output round-trips.
		JSONObject jo = new JSONObject();
		try {
			jo.put("year", year);
			jo.put("month", month);
			jo.put("day", day);
			jo.put("hour", hour);
			jo.put("minute", minute);
			jo.put("second", second);
			jo.put("isRunYue", isRunYue);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jo;
	}

	@Override
	public int GetType() {
		return DATE_INFO_TYPE;
	}

	@Override
	public String toString() {
		// Example: year 2024, month 3, day 5, hour 9, minute 7 gives "2024-03-05 09:07:00".
		return getDateTime("%04d-%02d-%02d %02d:%02d:%02d");
	}
}
