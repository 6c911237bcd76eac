/*
 * Base class for month-calendar widget providers. Enabling or updating a widget starts
 * MonthCalWidgetService, and an update also schedules a daily alarm. The prev and next actions
 * page the service's month. Disabling clears the service's static month and model, and cancels the
 * alarm if this instance holds one.
 */
package com.ralrazo.Widget.calendar;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;

import com.ralrazo.analytics.Analytics;

/**
 * 月历插件：启用时启动月历服务，收到翻页动作时翻到上/下一月
 */
public abstract class MonthCalWidgetBaseProvider extends CalWidgetProvider
{
	public AlarmManagerHelper alarmHelper;

	/**
	 * Runtime name of the concrete subclass, handed to AlarmManagerHelper when the daily alarm is
	 * scheduled.
	 */
	public String sDescendant = getClass().getName();

	// 启动月历服务
	public final void requestUpdate(Context context)
	{
		try
		{
			// Failures to start the service are only logged.
			context.startService(new Intent(context, MonthCalWidgetService.class));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onDisabled(Context context)
	{
		// The month is cleared so that paging starts again from this month.
		MonthCalWidgetService.currentDate = null;
		MonthCalWidgetService.model = null;
		if (alarmHelper != null)
		{
			// alarmHelper is assigned only in onUpdate, so this cancels the alarm only when
			// onUpdate ran on this same instance.
			alarmHelper.cancelAlarm(context);
		}
		setWidgetEnabled(false, context);
		super.onDisabled(context);
	}

	@Override
	public void onEnabled(Context context)
	{
		super.onEnabled(context);
		requestUpdate(context.getApplicationContext());
		setWidgetEnabled(true, context);
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// super runs first so that the standard widget callbacks are dispatched before the paging
		// actions are checked. Both paging directions submit the same analytics event.
		super.onReceive(context, intent);
		if (intent == null || intent.getAction() == null)
		{
			return;
		}
		String action = intent.getAction();
		if (action.equals(CalWidgetProvider.ACTION_NEXT))
		{
			Analytics.submitEvent(context, 420101);
			MonthCalWidgetService.showNextMonth(context);
		}
		else if (action.equals(CalWidgetProvider.ACTION_PREV))
		{
			Analytics.submitEvent(context, 420101);
			MonthCalWidgetService.showPrevMonth(context);
		}
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
	{
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		setWidgetEnabled(true, context);
		// 每天零点刷新
		alarmHelper = new AlarmManagerHelper(sDescendant);
		alarmHelper.scheduleDaily(context);
		requestUpdate(context);
	}
}
