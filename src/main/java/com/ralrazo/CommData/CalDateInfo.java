/*
 * Adds view state to a DateInfo: a selected flag and holiday data, both set by callers.
 */
package com.ralrazo.CommData;

/**
 * 日历格子的日期，附带是否选中及节假日信息
 */
public class CalDateInfo extends DateInfo {
	private boolean selected;
	private HolidayInfo holidayInfo;

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setHolidayInfo(HolidayInfo holidayInfo) {
		this.holidayInfo = holidayInfo;
	}
}
