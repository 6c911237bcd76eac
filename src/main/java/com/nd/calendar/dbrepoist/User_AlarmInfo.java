/*
 * Reads and writes rows of the AlarmInfo table through an IDatabaseRef supplied by setDatabaseRef,
 * which UserInfo.getAlarmDao calls before returning the helper. Inserts let SQLite assign
 * IdAlarmInfo, while delete and update target a row by that id, and addAlarms reads the whole
 * table back into AlarmInfo objects.
 */
package com.nd.calendar.dbrepoist;

import android.database.Cursor;

import com.ralrazo.CommData.AlarmInfo;

import java.util.List;

/**
 * 闹钟表服务
 * 
 * 
 */
public class User_AlarmInfo implements IUser_AlarmInfo {
	public IDatabaseRef dbRef = null; // 数据库访问接口

	@Override
	public boolean deleteAlarm(AlarmInfo alarmInfo) {
		// Deletes the row whose IdAlarmInfo matches. Returns false without an alarm or a reference.
		if (alarmInfo == null)
			return false;
		if (dbRef == null)
			return false;

		return dbRef.executeUpdate(
				"DELETE FROM AlarmInfo WHERE IdAlarmInfo=?",
				new Object[] { alarmInfo.getIdAlarmInfo() });
	}

	@Override
	public boolean updateAlarm(AlarmInfo alarmInfo) {
		// There is no null check on dbRef in this method, so setDatabaseRef must have supplied one
		// before it is called.
		if (alarmInfo == null)
			return false;
		// Rewrites every column of the row whose IdAlarmInfo matches.
		if (!dbRef
				.executeUpdate(
						"UPDATE AlarmInfo SET hour_time=?,min_time=?,is_vibrate=?,is_fivemodel=?,now_date=?,week=?,is_working=? where IdAlarmInfo = ?",
						new Object[] { alarmInfo.getHourTime(),
								alarmInfo.getMinTime(),
								alarmInfo.getIsVibrate(),
								alarmInfo.getIsFiveModel(),
								alarmInfo.getNowDate(), alarmInfo.getWeek(),
								alarmInfo.getIsWorking(),
								alarmInfo.getIdAlarmInfo() }))
			return false;

		return true;
	}

	@Override
	public boolean addAlarm(AlarmInfo alarmInfo) {
		if (alarmInfo == null)
			return false;

		if (dbRef == null)
			return false;

		// The id column is left out so SQLite's AUTOINCREMENT assigns it; this method does not
		// write the new id back into the caller's object.
		if (!dbRef
				.executeUpdate(
						"Insert Into AlarmInfo ([hour_time],[min_time],[is_vibrate],[is_fivemodel],[now_date],[week],[is_working]) values (?,?,?,?,?,?,?)",
						new Object[] { alarmInfo.getHourTime(),
								alarmInfo.getMinTime(),
								alarmInfo.getIsVibrate(),
								alarmInfo.getIsFiveModel(),
								alarmInfo.getNowDate(), alarmInfo.getWeek(),
								alarmInfo.getIsWorking() }))
			return false;

		return true;
	}

	@Override
	public boolean addAlarms(List<AlarmInfo> alarmInfos) {
		if (dbRef == null)
			return false;

		// Highest id first, so the most recently inserted rows come first, since AUTOINCREMENT ids
		// only grow.
		String strSql = "select hour_time, min_time, is_vibrate, is_fivemodel, now_date, week,  is_working,  IdAlarmInfo from AlarmInfo order by IdAlarmInfo desc";

		Cursor cursor = dbRef.rawQuery(strSql, null);
		if (cursor == null)
			return false;

		try {
			while (cursor.moveToNext()) {
				AlarmInfo alarmInfo = new AlarmInfo();
				// Integer columns are turned into strings to match the AlarmInfo setters.
				alarmInfo.setHourTime("" + cursor.getInt(0));
				alarmInfo.setMinTime("" + cursor.getInt(1));
				alarmInfo.setIsVibrate("" + cursor.getInt(2));
				alarmInfo.setIsFiveModel("" + cursor.getInt(3));
				alarmInfo.setNowDate(cursor.getString(4));
				alarmInfo.setWeek(cursor.getString(5));
				alarmInfo.setIsWorking("" + cursor.getInt(6));
				alarmInfo.setIdAlarmInfo("" + cursor.getInt(7));

				alarmInfos.add(alarmInfo);
			}
		} finally {
			cursor.close();
			cursor = null;
		}
		// Rows are appended to the caller's list, so the result is also true when the list already
		// held entries and the table is empty.
		return alarmInfos.size() >= 1;
	}

	@Override
	public void setDatabaseRef(IDatabaseRef dbRef) {
		this.dbRef = dbRef;
	}

}
