/*
 * A lazily created singleton that owns an AlarmStore. The store reads every row of the AlarmInfo
 * table through the user module's database and copies the eight columns into AlarmInfo objects as
 * strings. getInstance keeps the application context of the first caller; contexts passed on later
 * calls are ignored.
 */
package com.ralrazo.Control;

import android.content.Context;
import android.database.Cursor;

import com.ralrazo.CommData.AlarmInfo;
import com.nd.calendar.dbrepoist.IDatabaseRef;

import java.util.List;

/**
 * 闹钟：闹钟数据保存在用户库(User.db)的 AlarmInfo 表中
 */
public class AlarmController {
    public static AlarmController instance;
    public AlarmStore alarmStore;

    /**
     * 读取 AlarmInfo 表
     */
    public static class AlarmStore {
        public final Context context;

        public AlarmStore(Context context) {
            this.context = context;
        }

        /**
         * 追加全部闹钟到 list，表不存在或库打不开时返回 false
         */
        public boolean getAlarms(List<AlarmInfo> list) {
            // 经用户模块取库，库中表由 UserInfo 建好
            IDatabaseRef db = CalendarContext.getInstance(context).getUserModule().getDatabaseRef();
            // If there is no database, the method fails and leaves the list untouched.
            if (db == null) {
                return false;
            }
            Cursor cursor = null;
            try {
                // The column order here must match the getString indexes 0 to 7 below; every
                // column is read as a string whatever type it is stored as.
                cursor = db.rawQuery("SELECT IdAlarmInfo,hour_time,min_time,is_vibrate,is_fivemodel,now_date,week,is_working FROM AlarmInfo", null);
                if (cursor == null) {
                    return false;
                }
                // Rows are added to whatever the list already holds; an exception in the middle
                // returns false but leaves the rows added so far.
                while (cursor.moveToNext()) {
                    AlarmInfo info = new AlarmInfo();
                    info.setIdAlarmInfo(cursor.getString(0));
                    info.setHourTime(cursor.getString(1));
                    info.setMinTime(cursor.getString(2));
                    info.setIsVibrate(cursor.getString(3));
                    info.setIsFiveModel(cursor.getString(4));
                    info.setNowDate(cursor.getString(5));
                    info.setWeek(cursor.getString(6));
                    info.setIsWorking(cursor.getString(7));
                    list.add(info);
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                // Runs on every path, including the early return for a null cursor and the
                // exception path, so the cursor is always released.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    public AlarmController(Context context) {
        // Keeps the application context rather than the one passed in, so the long-lived singleton
        // does not hold on to a short-lived context such as an Activity.
        alarmStore = new AlarmStore(context.getApplicationContext());
    }

    /**
     * Synchronized so that two threads cannot each create an instance; the context matters only on
     * the first call.
     */
    public static synchronized AlarmController getInstance(Context context) {
        if (instance == null) {
            instance = new AlarmController(context);
        }
        return instance;
    }

    public AlarmStore getAlarmStore() {
        return alarmStore;
    }
}
