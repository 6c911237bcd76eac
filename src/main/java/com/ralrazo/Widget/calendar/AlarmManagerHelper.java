/*
 * Schedules and cancels a daily repeating broadcast that starts at midnight of the current day and
 * goes to a receiver class named by string. Both scheduleDaily and cancelAlarm build their
 * PendingIntent through createPendingIntent, so cancel matches the alarm that was set. If the
 * receiver class name cannot be loaded, both methods return quietly.
 */
package com.ralrazo.Widget.calendar;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.baidu.crabsdk.CrabSDK;
import com.nd.calendar.common.TelephoneUtil;

import java.util.Calendar;

public class AlarmManagerHelper {
	public static String ALARM_ACTION = "com.ralrazo.Widget.calendar.AlarmManagerHelper";
	public String receiverClassName;
	public Calendar calendar;

	public AlarmManagerHelper(String broadcastReceiverClass) {
		receiverClassName = broadcastReceiverClass;
		calendar = Calendar.getInstance();
	}

	public void scheduleDaily(Context context) {
		try {
			// The calendar is created once in the constructor, so these calls move it to the start
			// of that day. A trigger time that is already past makes the first delivery happen
			// right away.
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			PendingIntent pi = createPendingIntent(context);
			try {
				// The interval is 1000*60*60*24 = 86,400,000 ms, one day. RTC does not wake a
				// sleeping device.
				am.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(), 1000 * 60 * 60 * 24, pi);
			} catch (IllegalStateException e) {
				Log.e("xxx", "", e);
				// The exception is only swallowed and uploaded when isSamsung is true. On any
				// other device it propagates to the caller.
				if (TelephoneUtil.isSamsung()) {
					CrabSDK.uploadException(e);
				} else {
					throw e;
				}
			}
		} catch (ClassNotFoundException e) {
		}
	}

	public void cancelAlarm(Context context) {
		try {
			AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			PendingIntent pi = createPendingIntent(context);
			am.cancel(pi);
		} catch (ClassNotFoundException e) {
		}
	}

	public final PendingIntent createPendingIntent(Context context) throws ClassNotFoundException {
		Intent i = new Intent(context, Class.forName(receiverClassName));
		i.setAction(ALARM_ACTION);
		// Request code 0, the same component and the same action always give the same
		// PendingIntent, and FLAG_UPDATE_CURRENT replaces its extras instead of creating a second
		// one.
		return PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
	}
}
