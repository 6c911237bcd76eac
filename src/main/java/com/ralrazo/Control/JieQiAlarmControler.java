/*
 * Schedules one reminder notification for the next JieQi date found from today, and schedules
 * again after each reminder fires. setNextAlarm works on a background thread. It cancels the
 * pending alarm, stops if the jieqi_notify preference (default true) is off, walks forward day by
 * day with findNextJieQi, and turns the match into a trigger time and a "title|body" message with
 * buildAlarmInfo. It then shifts the time by a per-device offset and sets an RTC_WAKEUP alarm
 * aimed at TimeService. When the intent comes back, handleAlarmIntent shows the notice and calls
 * setNextAlarm again. One shared instance holds the lazily built NotificationHelper.
 */
package com.ralrazo.Control;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.crabsdk.CrabSDK;
import com.ralrazo.ComFun.NotificationHelper;
import com.ralrazo.CommData.ComDataDef;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.UI.R;
import com.ralrazo.Widget.TimeService;
import com.ralrazo.Widget.WidgetUtils;
import com.nd.calendar.common.SystemVal;
import com.nd.calendar.util.CalendarInfo;
import com.nd.calendar.util.ComfunHelp;
import com.nd.calendar.util.LunarJieQi;
import com.nd.calendar.util.StringHelp;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class JieQiAlarmControler {
    /**
     * Created on the first getInstance call and shared by every later caller.
     */
    public static JieQiAlarmControler instance = null;
    public static JieQiAlarmControler getInstance() {
        if (instance == null) {
            instance = new JieQiAlarmControler();
        }
        return instance;
    }

	public void setNextAlarm(final Context context)	{
        prepareAlarms(context);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Thread.currentThread().setName("JieQiAlarmControler#setNextAlarm");
                // Every exception in the worker is caught and printed, so a failure only means
                // that no alarm is set.
                try {
                    // Cancelling first removes the old alarm even when the preference is off or no
                    // date is found.
                    cancelAlarm(context);
                    SharedPreferences prefs = WidgetUtils.getPrefs(context, "calendarSet");
                    if (!prefs.getBoolean("jieqi_notify", true)) {
                        return;
                    }

                    DateInfo nowDate = CalendarInfo.now();
                    JieQiInfo jieQiInfo = findNextJieQi(nowDate);
                    if (jieQiInfo != null) {
                        AlarmInfo alarmInfo = buildAlarmInfo(context, jieQiInfo);
                        // adjustAlarmTime checks for null itself, so it can run before the check
                        // below.
                        adjustAlarmTime(alarmInfo);
                        // A null or empty message, for example from a name that getJieQiIndex does
                        // not know, leaves no alarm scheduled.
                        if (alarmInfo != null && !TextUtils.isEmpty(alarmInfo.message)) {
                            PendingIntent pi = createPendingIntent(context, alarmInfo);
                            scheduleAlarm(context, alarmInfo.triggerTime, pi);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
	}

	public final void prepareAlarms(Context context) {
		
	}

    public final void adjustAlarmTime(AlarmInfo alarmInfo) {
        if (alarmInfo != null && alarmInfo.triggerTime > 0) {
            // Spreads alarms across devices: the value from getDeviceHashIndex(900) is treated as
            // seconds and converted to milliseconds, so an index of 300 moves the trigger 300,000
            // ms (five minutes) later. A trigger time of zero or less is left unchanged.
            long delta = SystemVal.getDeviceHashIndex(900) * 1000;
            alarmInfo.triggerTime = alarmInfo.triggerTime + delta;
        }
        if (alarmInfo != null) {
            Log.e("xxx", new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date(alarmInfo.triggerTime)));
        }
    }

    public NotificationHelper notificationHelper;
    public void handleAlarmIntent(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        // The extra holds the title and the body joined at the first "|"; a value with no "|"
        // shows nothing.
        String info = intent.getStringExtra("notify_info");
        if (!TextUtils.isEmpty(info)) {
            int index = info.indexOf("|");
            if (index != -1) {
                String title = info.substring(0, index);
                String message = info.substring(index + 1);
                // Example: with alarm_time at 19:30:00 and delivery at 20:10, the gap is 40
                // minutes, under INTERVAL_HOUR, so the notice shows; delivery at 20:45 is more
                // than an hour late and is dropped. A missing alarm_time reads as 0, which makes
                // the gap huge and skips the notice.
                long alarmTime = intent.getLongExtra("alarm_time", 0);
                long now = System.currentTimeMillis();
                long diff = now - alarmTime;
                if (diff < AlarmManager.INTERVAL_HOUR) {
                    try {
                        showNotification(context, title, message);
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                        // The failure is wrapped with a marker message and reported through
                        // CrabSDK, and the rescheduling below still runs.
                        String msg = e.getMessage() + " crash in showAlarmNotify";
                        CrabSDK.uploadException(new Exception(msg, e));
                    }
                }
            }
        }

        // Runs whether or not a notice was shown, so each delivered alarm sets up the next one;
        // only a null intent returns before this point.
        setNextAlarm(context);
    }

    public final void showNotification(Context context, String title, String text) {
        // Built on first use with the context passed in at that time, then kept for later calls.
        if (notificationHelper == null) {
            notificationHelper = new NotificationHelper(context);
        }

        final String NOTIFICATION_GROUP = "alarm";
        final int NOTIFICATION_JIEQI = ComDataDef.NOTIFY_ID.JIEQI;
        Notification notification = notificationHelper.buildDefaultNotification(title)
                .setGroup(NOTIFICATION_GROUP)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon))
                .setContentTitle(title)
                .setContentText(text)
                .build();
        // Auto-cancel removes the notice when the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.contentIntent = createShowIntent(context);
        // Cancelling the same id first keeps at most one JieQi notice on screen, and the newest
        // one replaces the old.
        notificationHelper.cancelNotification(NOTIFICATION_JIEQI);
        notificationHelper.showNotification(NOTIFICATION_JIEQI, notification);
    }

    public final PendingIntent createShowIntent(Context context) {
        final int REQUEST_CODE = ComDataDef.REQUEST_CODE.JIEQI_ALARM_OT_HULIVIEW;
        Intent intent = CalendarApp.getMainIntent(context);
        intent.setAction("show_huli#12");
        // NEW_TASK is required to start an activity from a non-activity context; CLEAR_TOP brings
        // an existing main activity forward instead of stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return PendingIntent.getActivity(context, REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Reads the lunar text for dateInfo. When that text splits at spaces into two or more parts,
     * the first part is the name and StringHelp.parseDateTime gives the exact time. If
     * shouldNotify rejects that time, dateInfo is moved forward one day in place and the loop
     * repeats. Returns null when the text has fewer than two parts, when parsing yields null, or
     * when anything throws.
     */
    public final JieQiInfo findNextJieQi(DateInfo dateInfo) {
        try {
            while (true) {
                String[] tmp = CalendarInfo.getLunarDateText(dateInfo).split(" ");
                if (tmp != null && tmp.length > 1) {
                    Date jieQiDate = StringHelp.parseDateTime(dateInfo, tmp);
                    if (jieQiDate == null) {
                        return null;
                    }
                    if (shouldNotify(jieQiDate)) {
                        return new JieQiInfo(jieQiDate, tmp[0]);
                    }
                    ComfunHelp.addDays(1, dateInfo);
                } else {
                    return null;
                }
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Compares calendar year, month and day of month in the default time zone, ignoring the time
     * of day.
     */
    public static boolean isSameDay(Date day1, Date day2) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(day1);
        int year1 = calendar.get(Calendar.YEAR);
        int month1 = calendar.get(Calendar.MONTH);
        int date1 = calendar.get(Calendar.DATE);
        calendar.setTime(day2);
        int year2 = calendar.get(Calendar.YEAR);
        int month2 = calendar.get(Calendar.MONTH);
        int date2 = calendar.get(Calendar.DATE);
        if (year1 == year2 && month1 == month2 && date1 == date2) {
            return true;
        }
        return false;
    }

    /**
     * Decides whether the reminder slot for jieQiDate is still ahead. Times from 07:30 on are
     * reminded at 07:30 the same day, and earlier times at 19:30 the day before, which matches
     * buildAlarmInfo.
     */
    public final boolean shouldNotify(Date jieQiDate) {
        final int START_HOUR = 7;
        final int START_MINUTE = 30;
        final int END_HOUR = 19;
        final int END_MINUTE = 30;

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        Date today = calendar.getTime();
        // From here, calendar holds this moment one calendar day back, so the check below rejects
        // any date that is not later than that cutoff.
        calendar.add(Calendar.DATE, -1);
        Date yortoday = calendar.getTime();
        Calendar tomorrowCal = Calendar.getInstance();
        tomorrowCal.setTime(today);
        tomorrowCal.add(Calendar.DATE, 1);

        if (jieQiDate.getTime() > calendar.getTimeInMillis()) {
            int jieqiHour = jieQiDate.getHours();
            int jieQiMinute = jieQiDate.getMinutes();
            // A JieQi today at or after 07:30 gets a 07:30 reminder, so it is too late once the
            // clock has reached 07:30. Example: at 08:00 with a JieQi today at 15:00, this returns
            // false and findNextJieQi moves on.
            if (isSameDay(today, jieQiDate) && (jieqiHour > START_HOUR || (jieqiHour == START_HOUR && jieQiMinute >= START_MINUTE))) {
                if (hour > START_HOUR || (hour == START_HOUR && minute >= START_MINUTE)) {
                    return false;
                }
            } else {
                // A JieQi tomorrow before 07:30 gets a 19:30 reminder tonight, so it is too late
                // from 19:30 on. Example: at 20:00 with a JieQi tomorrow at 05:10, this returns
                // false.
                if (isSameDay(tomorrowCal.getTime(), jieQiDate) && (jieqiHour < START_HOUR || (jieqiHour == START_HOUR && jieQiMinute < START_MINUTE))) {
                    if (hour > END_HOUR || (hour == END_HOUR && minute >= END_MINUTE)) {
                        return false;
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Builds the trigger time and the "title|body" message. Returns null for a name that
     * getJieQiIndex maps to -1, or on any exception.
     */
    public final AlarmInfo buildAlarmInfo(Context context, JieQiInfo jieQiInfo) {
        try {
            final String JIN = "今";
            final String MING = "明 ";
            StringBuilder message = new StringBuilder();
            String jieqi = jieQiInfo.name;
            int pos = LunarJieQi.getJieQiIndex(jieqi);
            if (pos != -1) {
                Resources res = context.getResources();
                // Both string arrays are indexed by the name's position, so their order must
                // follow the order getJieQiIndex uses.
                String sige = res.getStringArray(R.array.jieqi_sige)[pos];
                String gh = res.getStringArray(R.array.jieqi_gh)[pos];
                Date jieqiDate = jieQiInfo.date;
                Calendar c = Calendar.getInstance();
                long nowMillis = System.currentTimeMillis();
                c.setTimeInMillis(nowMillis);
                c.get(Calendar.HOUR_OF_DAY);
                c.setTime(jieqiDate);
                int hour = c.get(Calendar.HOUR_OF_DAY);
                int minute = c.get(Calendar.MINUTE);

                // The date is set to 12:00:00 before any day shift; the hour and minute are
                // overwritten below.
                c.set(Calendar.HOUR_OF_DAY, 12);
                c.set(Calendar.MINUTE, 0);
                c.set(Calendar.SECOND, 0);

                boolean todayInfo = false;
                // Example: a JieQi at 14:20 on day D triggers at D 07:30 with a title of JIN,
                // "14:20" and the name. One at 05:10 on D goes to the else branch, moves to D-1
                // and triggers at 19:30 that day with MING, "05:10" and the name.
                if (hour >= 7 && (hour != 7 || minute >= 30)) {
                    todayInfo = true;
                } else {
                    c.add(Calendar.DATE, -1);
                }
                if (todayInfo) {
                    c.set(Calendar.HOUR_OF_DAY, 7);
                    c.set(Calendar.MINUTE, 30);
                    message.append(JIN).append(String.format("%02d:%02d", hour, minute))
                            .append(jieqi).append("|");
                } else {
                    c.set(Calendar.HOUR_OF_DAY, 19);
                    c.set(Calendar.MINUTE, 30);

                    message.append(MING).append(String.format("%02d:%02d", jieqiDate.getHours(), jieqiDate.getMinutes()))
                            .append(jieqi).append("|");
                }

                // The body joins the two array entries with a full-width comma and follows the "|"
                // that handleAlarmIntent splits on.
                message.append(sige).append("，").append(gh);
                return new AlarmInfo(c.getTimeInMillis(), message.toString());
            }
        } catch (Exception e) {

        }

        return null;
    }

    public final PendingIntent createPendingIntent(Context context, AlarmInfo info) {
        final int REQUEST_CODE = ComDataDef.REQUEST_CODE.JIEQI_ALARM;
        Intent intent = new Intent(context, TimeService.class);
        intent.putExtra("action_type", 60);
        if (info != null) {
            intent.putExtra("notify_info", info.message);
            intent.putExtra("alarm_time", info.triggerTime);
        }
        // FLAG_UPDATE_CURRENT keeps a single pending intent for this request code and replaces its
        // extras with the newest ones.
        return PendingIntent.getService(context, REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public final void cancelAlarm(Context context) {
        AlarmManager aMgr = ( AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        try {
            // Passing null builds an intent without the notify extras. It still matches the
            // scheduled alarm because PendingIntent matching ignores extras, so this cancels that
            // alarm.
            PendingIntent pi = createPendingIntent(context, null);
            aMgr.cancel(pi);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    public final void scheduleAlarm(Context context, long whenMillis, PendingIntent pi) {
        if (pi == null) {
            return;
        }

        long now = System.currentTimeMillis();
        // A trigger time that is not in the future is dropped without scheduling anything.
        if (whenMillis > now) {
            AlarmManager aMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            try {
                // RTC_WAKEUP uses wall-clock time and wakes the device when the alarm fires.
                aMgr.set(AlarmManager.RTC_WAKEUP, whenMillis, pi);
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
    }

    public static class JieQiInfo {
        public JieQiInfo(Date date, String name) {
            this.date = date;
            this.name = name;
        }
        public Date date;
        public String name;
    }

    public static class AlarmInfo {
        public AlarmInfo(long triggerTime, String message) {
            this.triggerTime = triggerTime;
            this.message = message;
        }
        public long triggerTime;
        public String message;
    }
}
