/*
 * Refreshes all calendar widgets when the date changes. Any action other than TIME_TICK, including
 * a null action, refreshes at once; TIME_TICK refreshes only when the day differs from lastDate.
 */
package com.ralrazo.Widget.calendar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralrazo.CommData.DateInfo;
import com.nd.calendar.util.CalendarInfo;

/**
 * 系统时间变化接收器：日期变了(跨天、改时间或时区)时周历、月历回到今天并刷新
 */
public class SysTimeChangeReceiver extends BroadcastReceiver
{
	/**
	 * Day of the last refresh; it starts at the time this receiver is constructed.
	 */
	public DateInfo lastDate = CalendarInfo.now();

	@Override
	public void onReceive(Context context, Intent intent)
	{
		DateInfo now = CalendarInfo.now();
		// TIME_TICK comes every minute; only a new day triggers a refresh.
		if (Intent.ACTION_TIME_TICK.equals(intent.getAction()) && now.equalByDay(lastDate))
		{
			return;
		}
		lastDate = now;
		CalWidgetProvider.refreshAllWidgets(context, true);
	}
}
