/*
 * Provides alarm storage and the shared database reference through a UserInfo instance obtained in
 * init; each alarm method passes its argument to that instance's alarm DAO and returns the DAO's
 * boolean.
 */
package com.nd.calendar.module;

import android.content.Context;

import com.ralrazo.CommData.AlarmInfo;
import com.nd.calendar.dbrepoist.IDatabaseRef;
import com.nd.calendar.dbrepoist.IUserInfo;
import com.nd.calendar.dbrepoist.UserInfo;
import com.nd.calendar.util.ComfunHelp;

import java.util.List;

public class UserModule implements IUserModule{
	public IUserInfo userInfo  = null;
	

	public UserModule(){
	}
	
	@Override
	public void init(IDatabaseRef ref, Context context) {
		// The alarm methods need this call first because userInfo starts null and they dereference
		// it; getDatabaseRef is the only method that checks and returns null instead.
		userInfo = UserInfo.getInstance(ComfunHelp.getAppContext(context), ref);
	}	

	@Override
	public IDatabaseRef getDatabaseRef() {
		
		if (userInfo != null)
			return userInfo.getDatabaseRef();
		else
			return null;
	}

	@Override
	public boolean addAlarm(AlarmInfo info) {
		return userInfo.getAlarmDao().addAlarm(info);
	}

	@Override
	public boolean saveAlarmList(List<AlarmInfo> infoList) {

		return userInfo.getAlarmDao().addAlarms(infoList);
		
	}

	@Override
	public boolean updateAlarm(AlarmInfo info) {
		return userInfo.getAlarmDao().updateAlarm(info);
	}

	@Override
	public boolean deleteAlarm(AlarmInfo info) {
		return userInfo.getAlarmDao().deleteAlarm(info);
	}

}
