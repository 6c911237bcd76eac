/*
 * Keeps the month widget's shared state in static fields (the displayed month, the calendar model
 * and its filling helper) and builds the RemoteViews that month widgets show. A start request only
 * runs initModel, which creates the model once for currentDate (today if unset) and loads its
 * tasks and holiday data. Month navigation changes currentDate in place, points the model at it,
 * reloads tasks and asks CalWidgetProvider to update all month widgets. buildRemoteViews binds
 * next/previous broadcasts and activity launches to the layout, then fills it from the model when
 * one exists.
 */
package com.ralrazo.Widget.calendar;

import android.app.IntentService;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.ralrazo.ComFun.NotificationHelper;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.UI.R;
import com.nd.calendar.util.CalendarInfo;
import com.nd.rj.common.util.ComfunHelp;

import java.util.UUID;

/**
 * 月日历插件服务
 */
public class MonthCalWidgetService extends IntentService 
{

	//生成的日历模型。
	public static MonthCalModel model;

	//日历填充器。用于填充日历节点数据
    public static MonthCalFillingHelper fillingHelper;

	//当前日历的日期
	public static DateInfo currentDate;
	
	//阴历开启
	public static boolean lunarEnabled;

	//下个月
	public static DateInfo nextMonth() 
	{
		// Advances the shared currentDate by one month in place and returns that same object, so
		// callers and the model keep pointing at one DateInfo; the day field is left as it is.
		// Returns null when no date has been set yet.
		if (currentDate == null) 
		{
			return null;
		}
		
		// 更新日期
		if (currentDate.month == 12)
		{
			// December of a year below 2100 becomes January of the next year; December 2100 or
			// later wraps to January 1900, e.g. 2099-12 gives 2100-01 and 2100-12 gives 1900-01.
			if (currentDate.year < 2100) 
			{
				currentDate.year = currentDate.year + 1;
			}
			else
			{
				currentDate.year = 1900;
			}
			currentDate.month = 1;
		} 
		else 
		{
			currentDate.month = currentDate.month + 1;
		}
		
		return currentDate;
	}

	//上个月
	public static DateInfo prevMonth() 
	{
		// Moves currentDate back one month in place and returns the same object, or null when no
		// date is set.
		if (currentDate == null)
		{
			return null;
		}
		
		// 更新日期
		if (currentDate.month == 1) 
		{
			// January of a year above 1901 becomes December of the year before; January 1901 or
			// earlier wraps to December 2100, e.g. 1902-01 gives 1901-12 and 1901-01 gives
			// 2100-12.
			if (currentDate.year > 1901) 
			{
				currentDate.year = currentDate.year - 1;
			}
			else
			{
				currentDate.year = 2100;
			}
			currentDate.month = 12;
		} 
		else 
		{
			currentDate.month = currentDate.month - 1;
		}
		return currentDate;
	}
	
	//创建日历插件显示使用的RemoteViews
	public static RemoteViews buildRemoteViews(Context context, int layoutId, String descendant, int widgetId) {
		
		// descendant is the fully qualified name of the provider class that receives the
		// next/previous month broadcasts.
		RemoteViews views = new RemoteViews(context.getPackageName(), layoutId);
		
		// If any class name cannot be resolved, the remaining click bindings are skipped silently,
		// but the views are still filled and returned.
		try 
		{
			// 绑定下一月｜上一月按钮点击事件
			setBroadcastClick(context, views, CalWidgetProvider.ACTION_NEXT, R.id.nextmonth, descendant);
			setBroadcastClick(context, views, CalWidgetProvider.ACTION_PREV, R.id.prevmonth, descendant);
			
			// 绑定星期或黄历点击事件
			setActivityClick(context, views, R.id.week1ll, CalWidgetProvider.ALMANAC_CLASS, widgetId);
			setActivityClick(context, views, R.id.week2ll, CalWidgetProvider.ALMANAC_CLASS, widgetId);
			setActivityClick(context, views, R.id.week3ll, CalWidgetProvider.ALMANAC_CLASS, widgetId);
			setActivityClick(context, views, R.id.week4ll, CalWidgetProvider.ALMANAC_CLASS, widgetId);
			setActivityClick(context, views, R.id.week5ll, CalWidgetProvider.ALMANAC_CLASS, widgetId);
			setActivityClick(context, views, R.id.week6ll, CalWidgetProvider.ALMANAC_CLASS, widgetId);
			
			// 绑定日程
			setActivityClick(context, views, R.id.addtask, CalWidgetProvider.ADD_TASK_CLASS, widgetId);
			setActivityClick(context, views, R.id.notasks, CalWidgetProvider.ADD_TASK_CLASS, widgetId);
			setActivityClick(context, views, R.id.tasks, CalWidgetProvider.TASK_LIST_CLASS, widgetId);
		} 
		catch (ClassNotFoundException cnf) {}
		
		// 填充数据
		if (model != null)
		{
			// A new filling helper replaces the shared one on every build; while initModel has not
			// created a model, the layout is returned with only its click bindings.
			fillingHelper = new MonthCalFillingHelper(model);
			fillingHelper.fillWidget(context, views);
		}
		return views;
	}

	//加载初始化日历模型
	public static void initModel(Context context)
	{
		try 
		{
			// An existing currentDate is kept, so a month the user navigated to survives a later
			// start request.
			if (currentDate == null) 
			{
				currentDate = CalendarInfo.now();
			}
			// The model is created only once; while it exists, later calls do nothing, so tasks
			// and holidays are not reloaded here.
			if (model == null) 
			{
				model = new MonthCalModel(context);
				
				model.setMondayFirst(lunarEnabled);
				model.setDate(currentDate);
				
				Log.v("Quill", "mcm = "+model);
				
				if (model == null) 
				{
					return;
				}
				
				// 加载日程
				model.loadDayTasks();

				// 获取节假日Map
				model.refreshCalendarModule(context);
			}
		}
		catch (Exception e)
		{
			// Failures are only logged; model stays assigned even if loading tasks or holiday data
			// threw.
			e.printStackTrace();
		}
	}

	//显示下一月的日历数据。并更新所有minimonth控件。
	public static void showNextMonth(Context context)
	{
		// Navigation needs both an initialized model and a date; otherwise the click is ignored.
		if (model == null || currentDate == null)
		{
			return;
		}
		// nextMonth mutates currentDate, so setDate receives the same shared object; tasks are
		// reloaded for the new month before every month widget is asked to update.
		DateInfo next = nextMonth();
		model.setDate(next);
		model.loadDayTasks();
		CalWidgetProvider.updateMonthWidgets(context);
	}

	//显示上一月的日历数据。并更新所有minimonth控件。
	public static void showPrevMonth(Context context)
	{
		if (model == null || currentDate == null)
		{
			return;
		}
		// Same sequence as showNextMonth, one month back.
		DateInfo prev = prevMonth();
		model.setDate(prev);
		model.loadDayTasks();
		CalWidgetProvider.updateMonthWidgets(context);
	}

	//初始化widget.nextmonth prevmonth
	public static void setBroadcastClick(Context context, RemoteViews views, String filter, int id, String descendant) throws ClassNotFoundException
	{
		// The broadcast targets the provider class by name, so ACTION_NEXT or ACTION_PREV reaches
		// that provider's onReceive.
		Intent intent = new Intent(context, Class.forName(descendant));
		intent.setAction(filter);
		views.setOnClickPendingIntent(id, PendingIntent.getBroadcast(context, 0, intent, 0));
	}

	//初始化widget空间点击事件
	public static void setActivityClick(Context context, RemoteViews views, int id, String className, int widgetId) throws ClassNotFoundException
	{
		Intent i = new Intent(context, Class.forName(className));

		i.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		// PendingIntent matching ignores extras, so the random UUID in the almanac action keeps
		// each almanac binding distinct; the other actions repeat, and FLAG_UPDATE_CURRENT
		// rewrites the widget id extra of the shared PendingIntent with the latest value.
		if (className.equals(CalWidgetProvider.ALMANAC_CLASS))
		{
			i.setAction("show_huli" + CalWidgetProvider.MONTH_ACTION_SUFFIX + UUID.randomUUID().toString());
		}
		else if (id == R.id.notasks)
		{
			// Gives the empty-task area an action distinct from the add-task button, which
			// launches the same class.
			i.setAction(className + CalWidgetProvider.NO_TASKS_ACTION_SUFFIX + CalWidgetProvider.MONTH_ACTION_SUFFIX);
		}
		else
		{
			i.setAction(className + CalWidgetProvider.MONTH_ACTION_SUFFIX);
		}
		// NEW_TASK is required to start an activity from a non-activity context; CLEAR_TASK clears
		// the existing task before the activity starts.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		PendingIntent profilePendingIntent = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
		views.setOnClickPendingIntent(id, profilePendingIntent);
	}

	@Override
	public void onCreate() 
	{
		super.onCreate();
		// Notification id is the current time in milliseconds modulo 10000, e.g. 1700000012345 %
		// 10000 = 2345.
		int notifyId = (int)(System.currentTimeMillis() % 10000);
		// android 8.0 启动后台服务发送一个通知
		if (ComfunHelp.isApiAtLeast26()) {
			new NotificationHelper(this);
			startForeground(notifyId, new NotificationCompat.Builder(this, "tianqi").build());
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public MonthCalWidgetService()
	{
		super("MonthlyCalWidgetService");
	}
	
	@Override
	public void onHandleIntent(Intent intent) 
	{
		// Each start request only ensures the model exists; navigation and rendering go through
		// the static methods.
		initModel(this);
	}
}
