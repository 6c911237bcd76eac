package com.nd.calendar.module;

import android.content.Context;

import com.ralrazo.CommData.AlarmInfo;
import com.nd.calendar.dbrepoist.IDatabaseRef;

import java.util.List;

/**
 * Alarm storage behind the database ref given to init. Every change reports its success as a
 * boolean.
 */
public interface IUserModule {	
	
	/**
	 * 初始化
	 * @param dbRef
	 */
	public void init(IDatabaseRef dbRef, Context ctx);
	

	IDatabaseRef getDatabaseRef();
	
	/**
	 * 新增闹钟
	 * @param alarm 新增闹钟
	 * @return
	 */
	public boolean addAlarm(AlarmInfo alarm);
	
	
	
	/**
	 * 保存所有闹钟列表
	 * @param alarm 闹钟列表
	 * @return
	 */
	public boolean saveAlarmList(List<AlarmInfo> alarm);
	
	/**
	 * 更新闹钟
	 * @param alarm 闹钟信息
	 * @return
	 */
	public boolean updateAlarm(AlarmInfo alarm);
	/**
	 * 删除闹钟
	 * @param alarm 闹钟信息
	 * @return true删除成功
	 */
	public boolean deleteAlarm(AlarmInfo alarm);

}
