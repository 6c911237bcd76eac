/*
 * Lunar date holder whose string fields start empty rather than null. clone gives a field-by-field
 * copy, and because the fields are strings and a boolean the copy can be changed without affecting
 * the original.
 */
package com.ralrazo.CommData;

/**
 * 农历信息：天干、地支、生肖、农历月名、日名及是否闰月
 */
public class LunarInfo implements Cloneable {
	public String tiangan = "";
	public String dizhi = "";
	public String shenxiao = "";
	public String monthname = "";
	public String dayname = "";
	public boolean isLeepMonth;

	public String getTiangan() {
		return tiangan;
	}

	public String getDizhi() {
		return dizhi;
	}

	public String getShenxiao() {
		return shenxiao;
	}

	public String getMonthname() {
		return monthname;
	}

	public String getDayname() {
		return dayname;
	}

	public boolean isLeepMonth() {
		return isLeepMonth;
	}

	@Override
	public LunarInfo clone() {
		try {
			return (LunarInfo) super.clone();
		} catch (CloneNotSupportedException e) {
			// Cannot happen because the class implements Cloneable, so the checked exception is
			// turned into an error.
			throw new AssertionError(e);
		}
	}
}
