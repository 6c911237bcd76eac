/*
 * Base provider for the week widgets: it starts WeekCalWidgetService with the concrete provider's
 * class name, handles the next/previous week broadcasts and manages the enabled flag and a daily
 * alarm. onUpdate marks the widget enabled, schedules the daily alarm and starts the service;
 * onEnabled starts it with the application context; onDisabled clears the shared date, starts the
 * service again, cancels the alarm if this instance holds one and marks the widget disabled.
 */
package com.ralrazo.Widget.calendar;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;

import com.ralrazo.analytics.Analytics;
import com.nd.calendar.util.ComfunHelp;

public abstract class WeekCalWidgetBaseProvider extends CalWidgetProvider 
{
	public Context context;
	public AlarmManagerHelper alarmHelper;
	
	/**
	 * Name of the concrete subclass, because getClass() runs on the instance; sent to the service
	 * under the sDemand key.
	 */
	public String sDescendant = getClass().getName();
	public String sDemand = "WEEK_Descendant";
	
	// 启动周日历服务
	public final void requestUpdate(Context context)
	{
		Intent intent = new Intent(context, WeekCalWidgetService.class);
		intent.putExtra(sDemand, sDescendant);
		try
		{
			context.startService(intent);
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	// 启动周日历服务
	public final void requestRefresh(Context context)
	{
		// Identical to requestUpdate; start failures are only logged.
		Intent intent = new Intent(context, WeekCalWidgetService.class);
		intent.putExtra(sDemand, sDescendant);
		try
		{
			context.startService(intent);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) 
	{
		super.onDeleted(context, appWidgetIds);
	}
	
	@Override
	public void onDisabled(Context context) 
	{
		
		// The date is cleared before the service start, whose handling sets it to today again.
		WeekCalWidgetService.currentDate = null;
		
		// 更新基本数据
		requestRefresh(context);
		
		// alarmHelper is only assigned by onUpdate on this same object, so the cancel is skipped
		// when it is null.
		if (alarmHelper != null) 
		{
			alarmHelper.cancelAlarm(context);
		}
		
		setWidgetEnabled(false, context);
		
		super.onDisabled(context);
	}
	
	@Override
	public void onEnabled(Context context) 
	{
		super.onEnabled(context);
		// The application context is stored instead of the broadcast's context.
		this.context = ComfunHelp.getAppContext(context);
		
		requestUpdate(this.context);
		
		setWidgetEnabled(true, context);
	}
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// super dispatches the standard widget callbacks before the navigation actions are
		// checked.
		super.onReceive(context, intent);
		
		if (intent == null)
		{
			return;
		}
		
		try 
		{
			// A null action throws on equals and is caught and logged like any other failure.
			String action = intent.getAction();
			
			if (action.equals(CalWidgetProvider.ACTION_NEXT))
			{
				// Both directions submit the same event code.
				Analytics.submitEvent(context, 420001);
				
				WeekCalWidgetService.nextWeek(context);
			}
			else if (action.equals(CalWidgetProvider.ACTION_PREV)) 
			{
				Analytics.submitEvent(context, 420001);
				
				WeekCalWidgetService.prevWeek(context);
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) 
	{
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		
		setWidgetEnabled(true, context);
		
		// 创建定时更新日程任务
		alarmHelper = new AlarmManagerHelper(sDescendant);
		alarmHelper.scheduleDaily(context);
        
		requestUpdate(context);
	}
	
}
