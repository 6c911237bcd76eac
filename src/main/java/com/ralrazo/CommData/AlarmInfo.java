/*
 * Holds one alarm's settings as a serializable bean in which every field is a String. Each setter
 * stores its argument unchecked, null included, and each getter returns the stored value. Shared
 * String constants give codes for the alarm's repeat or delete state and for true and false flags.
 */
package com.ralrazo.CommData;

import java.io.Serializable;

public class AlarmInfo implements Serializable{
	
	private String IdAlarmInfo;
	
	public void setWeek(String week) {
		this.week = week;
	}


	public void setNowDate(String nowDate) {
		this.nowDate = nowDate;
	}


	public void setHourTime(String hourTime) {
		this.hourTime = hourTime;
	}


	public void setMinTime(String minTime) {
		this.minTime = minTime;
	}


	public void setIsWorking(String isWorking) {
		this.isWorking = isWorking;
	}


	public void setIsFiveModel(String isFiveModel) {
		this.isFiveModel = isFiveModel;
	}


	public void setIsVibrate(String isVibrate) {
		this.isVibrate = isVibrate;
	}

	private String week;
	private String nowDate;
	private String hourTime;
	private String minTime;
	private String isWorking;
	/**
	 * ALARM_DELETE and BOOL_FALSE both hold "0", so a stored "0" is read by which field holds it;
	 * compare with equals.
	 */
	public static final String ALARM_DELETE = "0";
	public static final String ALARM_REPEART = "1";
	public static final String ALARM_NO_REPEART = "2";
	
	public static final String BOOL_FALSE = "0";
	public static final String BOOL_TRUE  = "1";
	
	private String isFiveModel;
	private String isVibrate;
	
	public String getWeek() {
		return week;
	}


	public String getNowDate() {
		return nowDate;
	}


	public String getHourTime() {
		return hourTime;
	}


	public String getMinTime() {
		return minTime;
	}


	public String getIsWorking() {
		return isWorking;
	}


	public String getIsFiveModel() {
		return isFiveModel;
	}


	public String getIsVibrate() {
		return isVibrate;
	}


	public String getIdAlarmInfo() {
		return IdAlarmInfo;
	}


	public void setIdAlarmInfo(String idAlarmInfo) {
		IdAlarmInfo = idAlarmInfo;
	}

	
}
