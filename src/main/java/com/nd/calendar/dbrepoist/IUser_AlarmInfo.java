/*
 * Declares alarm add, bulk add, delete and update operations over a database reference supplied
 * through setDatabaseRef.
 */
package com.nd.calendar.dbrepoist;

import com.ralrazo.CommData.AlarmInfo;

import java.util.List;

public interface IUser_AlarmInfo 
{
public void setDatabaseRef(IDatabaseRef databaseRef);
	
	public boolean addAlarm(AlarmInfo nAlarmInfo);
	public boolean addAlarms(List<AlarmInfo> uList);
	public boolean deleteAlarm(AlarmInfo aInfo);
	public boolean updateAlarm(AlarmInfo nAlarmInfo);
}
