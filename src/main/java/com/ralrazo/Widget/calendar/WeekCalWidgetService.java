/*
 * Holds the week widget's shared state in static fields (the displayed date, a 42-cell month grid
 * and a filling helper) and builds the RemoteViews each week widget shows. Each start request
 * registers a receiver for time and date broadcasts, resets the date to today, rebuilds the grid
 * for that month and updates holiday data. Next/previous week actions move currentDate by seven
 * days across month and year boundaries and then ask CalWidgetProvider to update all week widgets.
 * buildRemoteViews binds clicks, fills the week and tasks for currentDate and then discards the
 * grid.
 */
package com.ralrazo.Widget.calendar;

import android.app.IntentService;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.RemoteViews;

import com.ralrazo.CommData.CalDateInfo;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.Control.CalendarContext;
import com.ralrazo.UI.R;
import com.nd.calendar.module.CalendarModule;
import com.nd.calendar.util.CalendarInfo;
import com.nd.calendar.util.GregorianCalendar;
import com.nd.calendar.util.WeekUtil;

import java.util.UUID;

public class WeekCalWidgetService extends IntentService 
{
	//系统时间变化接收器
	public SysTimeChangeReceiver timeChangeReceiver = null;
	
	//填充数据
	public static WeekCalendarFillingHelper fillingHelper;
	
	//日历的CalDateInfo数组
	public static CalDateInfo[] dateInfos;
	
	//当前日历的日期
	public static DateInfo currentDate;
	
	//周日优先
	public static boolean sundayFirst;
	
	
	public static RemoteViews buildRemoteViews(Context context, int layoutId, String descendantName, int appWidgetId) 
	{
		RemoteViews views = new RemoteViews(context.getPackageName(), layoutId);
		
		try 
		{
			// 前后周
			setBroadcastClick(context, views, CalWidgetProvider.ACTION_NEXT,  R.id.nextWeek, descendantName);
			setBroadcastClick(context, views, CalWidgetProvider.ACTION_PREV,  R.id.preWeek,  descendantName);
			
			// 天气信息及日程安排显示区域
			setActivityClick(context, views, R.id.clickLayout, CalWidgetProvider.ALMANAC_CLASS, appWidgetId);
			setActivityClick(context, views, R.id.calendarAddEvent,CalWidgetProvider.ADD_TASK_CLASS, appWidgetId);
			setActivityClick(context, views, R.id.notasks, CalWidgetProvider.ADD_TASK_CLASS, appWidgetId);
			setActivityClick(context, views, R.id.tasks,   CalWidgetProvider.TASK_LIST_CLASS, appWidgetId);
		}
		catch (ClassNotFoundException cnf)
		{
		}

		// The helper is recreated on each build; with no currentDate the layout keeps only its
		// click bindings and is not filled.
		fillingHelper = new WeekCalendarFillingHelper(context);
		
		if (WeekCalWidgetService.currentDate == null) 
		{
			return views;
		}
		
		fillingHelper.fillWeekView(context, views, WeekCalWidgetService.currentDate);
		fillingHelper.fillTasks(context, views);
		// Because the grid is dropped here, fillDates must run again before dateInfos can be read.
		dateInfos = null;
		return views;
	}
	

	// 生成当前月份所在的42格日期（含前后月份补位）
	public static void fillDates(DateInfo calendar)
	{
		try 
		{
			// 42 cells are six rows of seven days, enough for any month plus padding on both
			// sides.
			dateInfos = new CalDateInfo[42];
			for (int i = 0; i < dateInfos.length; i++) {
				dateInfos[i] = new CalDateInfo();
			}
			int length = dateInfos.length;
			int monthDays = GregorianCalendar.daysInMonth(calendar.year, calendar.month);
			
			// The day is saved, the date moved to the 1st to find its weekday, and the day
			// restored at the end, since calendar is usually the shared currentDate.
			int day = calendar.day;
			calendar.setDay(1);
			int blanks = WeekUtil.weekdayOfDate(calendar);
			if (sundayFirst)
			{
				++blanks;
			}
			// blanks of 1 becomes 8, so a month whose 1st would land in the first cell starts in
			// the second row with a full week of the previous month before it.
			if (blanks == 1) 
			{// 处理星期日
				blanks = 8;
			}
			if(dateInfos == null) return;
			for (int i = 0; i < length && dateInfos != null; i++) 
			{
				CalDateInfo dateInfo = dateInfos[i];
				if (dateInfo == null) {
					return;
				}
				// set default selected
				dateInfo.setSelected(false);
				// Cell blanks - 1 holds day 1; e.g. blanks 3 and a 30-day month put days 1 to 30
				// in cells 2 to 31.
				if (i >= blanks - 1 && i < blanks + monthDays - 1) 
				{
					dateInfo.year = calendar.year;
					dateInfo.month = calendar.month;
					dateInfo.day = i - blanks + 2;
					dateInfo.hour = calendar.hour;
					dateInfo.minute = calendar.minute;
				} 
				else 
				{
					dateInfo.hour = calendar.hour;
					dateInfo.minute = calendar.minute;
					int month;
					if (i < blanks - 1)
					{
						if (calendar.month == 1) 
						{
							dateInfo.year = calendar.year - 1;
						}
						else 
						{
							dateInfo.year = calendar.year;
						}
						if (calendar.month != 1) 
						{
							month = calendar.month - 1;
						}
						else
						{
							month = 12;
						}
						dateInfo.month = month;
						// Leading cells count back from the previous month's last day: with blanks
						// 3 and a 31-day previous month, cell 0 gets 31 - 1 = 30 and cell 1 gets
						// 31.
						dateInfo.day = (GregorianCalendar.daysInMonth(dateInfo.year, dateInfo.month))
								- ((blanks - 2) - i);
					}
					else
					{
						if (i >= (blanks + monthDays) - 1) 
						{
							if (calendar.month == 12) 
							{
								dateInfo.year = calendar.year + 1;
							}
							else 
							{
								dateInfo.year = calendar.year;
							}
							if (calendar.month == 12)
							{
								month = 1;
							}
							else 
							{
								month = calendar.month + 1;
							}
							dateInfo.month = month;
							// Trailing cells restart at 1: with blanks 3 and 30 days, cell 32 gets
							// 32 - 33 + 2 = 1.
							int tempDay = i - (blanks + monthDays) + 2;
							dateInfo.day = tempDay;
						}
					}
				}
			}

			calendar.setDay(day);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	/**
	 * Clears the shared holiday map and refills it for the months from the first cell to the last;
	 * an empty array, a null module or any other failure is only logged after the map has been
	 * cleared.
	 */
	public static void loadTasks(CalendarModule mcm,CalDateInfo[] tempDates) 
	{
		try
		{
			WeekCalendarFillingHelper.holidayInfos.clear();
			mcm.fillHolidayMap(tempDates[0].year, tempDates[0].month,
					tempDates[tempDates.length-1].year , tempDates[tempDates.length-1].month,
					WeekCalendarFillingHelper.holidayInfos);
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	/**
	 * Moves currentDate forward seven days in place and needs it non-null. Past month end the day
	 * becomes 7 minus the days left, e.g. day 28 of a 30-day month gives 7 - 2 = 5 of the next
	 * month.
	 */
	public static void advanceWeek()
	{
		int daysInMonth = GregorianCalendar.daysInMonth(currentDate.year, currentDate.month);
		if (currentDate.day + 7 > daysInMonth)
		{
			int setDay = 7 - (daysInMonth - currentDate.day);
			currentDate.setDay(setDay);
			// December rolls to January of the next year, e.g. December 28 becomes January 7 - 3 =
			// 4.
			if (currentDate.month == 12) 
			{
				currentDate.month = 1;
				currentDate.year = currentDate.year + 1;
				return;
			}
			currentDate.setMonth(currentDate.month + 1);
			return;
		}
		currentDate.day = currentDate.day + 7;
	}

	/**
	 * Moves currentDate back seven days in place; at day 7 or less it moves to the previous month,
	 * whose length is read after the month changes.
	 */
	public static void retreatWeek()
	{
		if (currentDate.day - 7 <= 0) 
		{
			if (currentDate.month == 1) 
			{
				currentDate.month = 12;
				currentDate.year = currentDate.year - 1;
			} 
			else
			{
				currentDate.setMonth(currentDate.month - 1);
			}
			// e.g. day 3 moving into a 28-day February gives 28 - (7 - 3) = 24, and day 7 moving
			// into a 31-day month gives 31 - 0 = 31.
			currentDate.setDay(GregorianCalendar.daysInMonth(currentDate.year, currentDate.month) - (7 - currentDate.getDay()));
		}
		else 
		{
			currentDate.day = currentDate.day - 7;
		}
	}
	
	/**
	 * Starts from today when no date is set, then asks CalWidgetProvider to update every week
	 * widget; dateInfos is not rebuilt here.
	 */
	public static void nextWeek(Context context)
	{
		if (currentDate == null) 
		{
			currentDate = CalendarInfo.now();
		}
		advanceWeek();
		CalWidgetProvider.updateWeekWidgets(context);
	}
	
	public static void prevWeek(Context context)
	{
		if (currentDate == null)
		{
			currentDate = CalendarInfo.now();
		}
		retreatWeek();
		CalWidgetProvider.updateWeekWidgets(context);
	}
	
	/**
	 * Sends the next/previous action as a broadcast to the provider class named by descendant.
	 */
	public static void setBroadcastClick(Context context, RemoteViews views, String filter, int id, String descendant) throws ClassNotFoundException
	{
		Intent intent = new Intent(context, Class.forName(descendant));
		intent.setAction(filter);
		views.setOnClickPendingIntent(id, PendingIntent.getBroadcast(context, 0, intent, 0));
	}

	/**
	 * Same binding rules as the month service, but the actions end in WEEK_ACTION_SUFFIX instead
	 * of the month suffix.
	 */
	public static void setActivityClick(Context context, RemoteViews views, int id, String className, int widgetId)throws ClassNotFoundException
	{
		Intent i = new Intent(context, Class.forName(className));
		i.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		if (className.equals(CalWidgetProvider.ALMANAC_CLASS))
		{
			i.setAction("show_huli" + CalWidgetProvider.WEEK_ACTION_SUFFIX + UUID.randomUUID().toString());
		}
		else if ((id == R.id.notasks))
		{
			i.setAction(className + CalWidgetProvider.NO_TASKS_ACTION_SUFFIX + CalWidgetProvider.WEEK_ACTION_SUFFIX);
		}
		else
		{
			i.setAction(className + CalWidgetProvider.WEEK_ACTION_SUFFIX);
		}
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		PendingIntent profilePendingIntent = PendingIntent.getActivity(context, 0, i,PendingIntent.FLAG_UPDATE_CURRENT);
		views.setOnClickPendingIntent(id, profilePendingIntent);
	}


	public final void refreshContext(Context context)
	{
		// 更新节日数据
		CalendarContext.getInstance(context).getCalendarModule().updateHolidayData();
	}
	
	
	public final void registerTimeReceiver()
	{
		timeChangeReceiver = new SysTimeChangeReceiver();
		IntentFilter filter = new IntentFilter();
		// TIME_TICK is delivered only to receivers registered at runtime, so this filter has to be
		// registered from code.
		filter.addAction("android.intent.action.TIME_TICK");
		filter.addAction("android.intent.action.TIMEZONE_CHANGED");
		filter.addAction("android.intent.action.TIME_SET");
		filter.addAction("android.intent.action.DATE_CHANGED");
		filter.setPriority(20);
		this.registerReceiver(timeChangeReceiver, filter);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if (timeChangeReceiver != null) 
		{
			// Unregisters the receiver held in the field when the service is destroyed.
			this.unregisterReceiver(timeChangeReceiver);
		}
	}
	
	@Override
	public void onHandleIntent(Intent intent)
	{
		// Each start request resets currentDate to today, discarding any week the user navigated
		// to, and then updates holiday data.
		try 
		{
			//注册时间状态改变广播接收器
			registerTimeReceiver();
			//重置当前系统日期
			resetToToday(this);
			//刷新日历数据
			refreshContext(this);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	/** Reset calendar to today's date */
	public static void resetToToday(Context context) 
	{
		// Replaces currentDate with a new object and rebuilds dateInfos for its month.
		currentDate = CalendarInfo.now();
		fillDates(currentDate);
	}
	
	public WeekCalWidgetService() 
	{
		super("WidgetCalendarService");
	}

}
