/*
 * Schedules one wall-clock alarm that starts TimeService with action_type 100 and update_action 2.
 * Both scheduling methods use the same cached PendingIntent, so each call cancels whatever tick
 * either method had pending and sets a new one; only one tick is pending at a time.
 * AlarmManager.RTC does not wake a sleeping device, so a tick may be delivered late.
 */
package com.ralrazo.Control;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.ralrazo.Widget.TimeService;

import java.util.Calendar;

public class AlarmTimeTicker {

    /**
     * Built once, from the first context passed in, and reused for the life of the process.
     */
    public static PendingIntent tickerIntent;

    public static PendingIntent getTickerIntent(Context context) {
        if (tickerIntent == null) {
            Intent intent = new Intent(context, TimeService.class); // 绑定intent
            intent.putExtra("action_type", 100);
            intent.putExtra("update_action", 2);
            // Request code 0 and flags 0. Because of these, cancel and set in the schedulers find
            // this same intent again.
            tickerIntent = PendingIntent.getService(context, 0, intent, 0);// 调用Service
        }
        return tickerIntent;
    }

    /**
     * 调度一个一分钟后再次执行的Ticker
     *
     * @param context
     */
    public static void scheduleNextMinute(Context context) {
        long timeInMs = System.currentTimeMillis();// 当前时间
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timeInMs);//设置为当前时间
        // The millisecond part is kept, so the tick lands just after the minute boundary. For
        // example, at 12:00:45.300 the wait is 15,000 ms, giving 12:01:00.300.
        long wait = (60 - c.get(Calendar.SECOND)) * 1000L;// 计算距这分钟结束还剩多少毫秒
        timeInMs = timeInMs + wait;// 下一分钟开始的时间=当前时间加上剩余的时间
        AlarmManager aManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendIntent = AlarmTimeTicker.getTickerIntent(context);
        try {
            // Cancelling first replaces any pending tick, including one set by scheduleHalfHour.
            // Exceptions are only printed, so a failed schedule leaves no tick pending.
            aManager.cancel(pendIntent);// 取消当前的任务
            aManager.set(AlarmManager.RTC, timeInMs, pendIntent);// 定时触发
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    public static void scheduleHalfHour(Context context) {
        long timeInMs = System.currentTimeMillis();// 当前时间
        // 30 minutes counted from now (1,800,000 ms), not aligned to a clock boundary.
        long addTime = 1000 * 60 * 30;
        long whenHalfHour = timeInMs + addTime;
        AlarmManager aManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendIntent = AlarmTimeTicker.getTickerIntent(context);
        try {
            aManager.cancel(pendIntent);// 取消当前的任务
            aManager.set(AlarmManager.RTC, whenHalfHour, pendIntent);// 定时触发
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

}
