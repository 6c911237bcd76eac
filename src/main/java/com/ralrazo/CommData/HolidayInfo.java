/*
 * Immutable holiday record holding a date string, a holiday name and a rest flag, with a helper
 * that reads the day number out of the date.
 */
package com.ralrazo.CommData;

/**
 * 节假日信息：日期(yyyy-MM-dd)、节日名称、是否休息(1休 0班)
 */
public class HolidayInfo {
	private String date;
	private String holiday;
	private int rest;

	public HolidayInfo(String date, String holiday, int rest) {
		this.date = date;
		this.holiday = holiday;
		this.rest = rest;
	}

	public String getDate() {
		return date;
	}

	public String getHoliday() {
		return holiday;
	}

	public int getRest() {
		return rest;
	}

	// 日期中的“日”，如 2024-10-01 返回 1
	public int getDay() {
		// Takes the text after the last hyphen, so a date with no hyphen is parsed whole, and text
		// that is not a number throws NumberFormatException.
		return Integer.parseInt(date.substring(date.lastIndexOf('-') + 1).trim());
	}
}
