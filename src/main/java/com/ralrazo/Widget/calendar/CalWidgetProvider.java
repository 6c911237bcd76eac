/*
 * Base app-widget provider for the week (4x2) and month (4x4) calendar widgets. onReceive routes
 * three kinds of broadcast to refreshAllWidgets: the daily alarm action, the app's refresh action
 * with ref_action 11 or 12, and the standard widget update. refreshAllWidgets can clear the static
 * state of the week and month services, rebuilds the views of every placed instance of both
 * providers, and reports daily usage events. The subclass's getWidgetType indexes widgetNames for
 * the enabled flag saved in preferences, and reportDailyStatistics reads the same flags.
 */
package com.ralrazo.Widget.calendar;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.ralrazo.UI.R;
import com.ralrazo.Widget.DisplayDensityDpiProcess;
import com.ralrazo.Widget.TimeService;
import com.ralrazo.Widget.WidgetUtils;
import com.ralrazo.analytics.Analytics;
import com.nd.calendar.communication.http.HttpToolKit;
import com.nd.calendar.util.ComfunHelp;

public abstract class CalWidgetProvider extends AppWidgetProvider {
	// 由子类的 getWidgetType() 提供，用作 widgetNames 的下标
	public int widgetType = 0;
	public static String actionNextMonth = "com.ralrazo.Widget.calendar.ACTION_NEXT_MONTH";
	public static String actionPrevMonth = "com.ralrazo.Widget.calendar.ACTION_PREV_MONTH";

	public static String mainActivityClassName = "com.ralrazo.UI.UIMainActivity";
	public static String setTaskActivityClassName = "com.ralrazo.UI.calendar.UICalendarSetTaskAty";
	public static String taskListActivityClassName = "com.ralrazo.UI.calendar.UICalendarTaskListAty";
	public static String weekSuffix = "_week";
	public static String monthSuffix = "_month";
	public static String noTasksSuffix = "_notasks";
	// 插件点击事件的动作和目标类；记事界面据此区分来源(周、月插件，有无记事)
	public static final String ACTION_NEXT = actionNextMonth;
	public static final String ACTION_PREV = actionPrevMonth;
	public static final String ALMANAC_CLASS = mainActivityClassName;
	public static final String ADD_TASK_CLASS = setTaskActivityClassName;
	public static final String TASK_LIST_CLASS = taskListActivityClassName;
	public static final String WEEK_ACTION_SUFFIX = weekSuffix;
	public static final String MONTH_ACTION_SUFFIX = monthSuffix;
	public static final String NO_TASKS_ACTION_SUFFIX = noTasksSuffix;
	public static final String ACTION_PREFIX = setTaskActivityClassName;
	public static final String ACTION_OVER = noTasksSuffix;
	public static final String ACTION_SET_TASK = weekSuffix;
	public static final String ACTION_SET_TASK_NO_MOVE = monthSuffix;
	public static final String actionPrefix = taskListActivityClassName;
	public static final String weekWidgetProviderName = WeekCalWidgetProvider_4x2.class
			.getName();
	public static final String monthWidgetProviderName = MonthCalWidgetProvider_4x4.class
			.getName();

	public static int WEEK_TYPE = 1;
	public static int MONTH_TYPE = 2;
	/**
	 * One preferences file holds two kinds of key: the enabled flags, keyed by widgetNames, and
	 * the last report date of each widget, keyed by "statistics_" plus the widget name.
	 */
	private static final String prefsFileName = "widgeFileName";
	public static final String[] widgetNames = new String[] { "widgetWeekCal4x2",
			"widgetMonthCal4x4" };
	/**
	 * The value is a percentage. -1 means it has not been loaded yet:
	 * MonthCalFillingHelper.fillDays then reads it from preferences, and a refresh broadcast with
	 * ref_action 12 overwrites it.
	 */
	public static int calendarAlpha = -1;
	private static String calendar_week_statistics = "calendar_week_4x2";
	private static String calendar_month_statistics = "calendar_month_4x4";
	private static String statistics = "statistics_";

	public CalWidgetProvider() {
		getClass().getName();
		// getWidgetType is abstract and runs during construction, before subclass fields are
		// initialized. It must return 0 or 1, because the result indexes widgetNames.
		widgetType = getWidgetType();
	}

	/**
	 * An event is submitted only when three things hold: the stored date for this widget differs
	 * from today, the network is available, and that widget's enabled flag is 1. Today is then
	 * stored, so later calls on the same day do nothing. For example, "calendar_week_4x2" maps to
	 * the key "statistics_calendar_week_4x2". An empty stored value with widgetWeekCal4x2 == 1
	 * submits 420006. Without network nothing is stored, so the next call tries again.
	 */
	public static void reportDailyStatistics(Context context, String widget) {
		SharedPreferences settings = WidgetUtils.getPrefs(context, prefsFileName);
		String statisticsName = statistics + widget;
		String Isreport = settings.getString(statisticsName, "");
		String today = ComfunHelp.currentDateString();
		SharedPreferences settings1 = WidgetUtils.getPrefs(context, prefsFileName);
		int statistics4x2 = settings1.getInt(widgetNames[0], 0);
		int statistics4x4 = settings1.getInt(widgetNames[1], 0);

		if (!Isreport.equals(today)) {
			if (HttpToolKit.isNetworkAvailable(context)) {
				if (statisticsName.equals(statistics + calendar_week_statistics)
						&& statistics4x2 == 1) {
					Log.d("TAG", "启动4x2");
					Analytics.submitEvent(context, 420006);
					settings.edit().putString(statisticsName, today).commit();
				}
				if (statisticsName.equals(statistics + calendar_month_statistics)
						&& statistics4x4 == 1) {
					Log.d("TAG", "启动4x4");
					Analytics.submitEvent(context, 420106);
					settings.edit().putString(statisticsName, today).commit();
				}
			}
		}
	}

	public abstract int getWidgetType();

	/**
	 * The static state of both services is initialized lazily, so a reset by refreshAllWidgets
	 * comes back as today. Each placed id is then rebuilt by the service that matches widgetType.
	 * Any other type value updates nothing.
	 */
	public static void updateWidgets(Context context, String providerName, int widgetType) {
		if (WeekCalWidgetService.currentDate == null) {
			WeekCalWidgetService.resetToToday(context);
		}
		if (MonthCalWidgetService.currentDate == null) {
			MonthCalWidgetService.initModel(context);
		}

		ComponentName mWidget = new ComponentName(context, providerName);
		AppWidgetManager manager = AppWidgetManager.getInstance(context.getApplicationContext());
		int[] widgetIds = WidgetUtils.getWidgetIds(context, mWidget);
		RemoteViews views = null;
		for (int id : widgetIds) {
			if (widgetType == WEEK_TYPE) {
				views = WeekCalWidgetService.buildRemoteViews(context,
						R.layout.widget_canlendar_week_4x2, providerName, id);
				DisplayDensityDpiProcess.applyWidgetPadding(context, views);
				manager.updateAppWidget(id, views);
			} else if (widgetType == MONTH_TYPE) {
				views = MonthCalWidgetService.buildRemoteViews(context,
						R.layout.widget_month_4x4, providerName, id);
				DisplayDensityDpiProcess.applyWidgetPadding(context, views);
				manager.updateAppWidget(id, views);
			}
		}
	}

	public static void updateMonthWidgets(Context context) {
		updateWidgets(context, monthWidgetProviderName, MONTH_TYPE);
	}

	/**
	 * @param resetDate
	 *            whether the week and month widgets are reset to the current
	 *            day
	 */
	public static void refreshAllWidgets(Context context, boolean resetDate) {

		// Nulling these fields makes the next updateWidgets call rebuild both widgets on the
		// current date.
		if (resetDate) {
			MonthCalWidgetService.currentDate = null;
			MonthCalWidgetService.model = null;
			WeekCalWidgetService.currentDate = null;
		}
		updateWidgets(context, weekWidgetProviderName, WEEK_TYPE);
		updateWidgets(context, monthWidgetProviderName, MONTH_TYPE);
		reportDailyStatistics(context, calendar_week_statistics);
		reportDailyStatistics(context, calendar_month_statistics);
	}

	public static void updateWeekWidgets(Context context) {
		updateWidgets(context, weekWidgetProviderName, WEEK_TYPE);
	}

	public void setWidgetEnabled(boolean enabled, Context context) {
		SharedPreferences settings = WidgetUtils.getPrefs(context, prefsFileName);
		// Saves 1 or 0 under this subclass's key. reportDailyStatistics only submits for widgets
		// whose flag is 1.
		settings.edit().putInt(widgetNames[widgetType], enabled ? 1 : 0).commit();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The superclass call comes first so the platform still dispatches its standard widget
		// callbacks.
		super.onReceive(context, intent);
		try {
			TimeService.startIfAccepted(context);
			if (intent == null) {
				return;
			}
			String intentAction = intent.getAction();
			int action = intent.getIntExtra("ref_action", -1);

			// A broadcast without an action ends up in the catch block below, so nothing is
			// refreshed.
			if (intentAction.equals(AlarmManagerHelper.ALARM_ACTION)) {
				refreshAllWidgets(context, true);
			} else if (intentAction.equals("com.ralrazo.appwidget.refresh")
					&& action == 11) {
				refreshAllWidgets(context, true);
			} else if (intentAction.equals("com.ralrazo.appwidget.refresh")
					&& action == 12) {
				// The alpha extra is a percentage. A missing extra stores -1, and the saved
				// preference is read again on the next fill.
				calendarAlpha = intent.getIntExtra("ref_alpha", -1);
				Log.d("ALPHA", "更新周历，月历背景透明度: " + calendarAlpha + "%");
				refreshAllWidgets(context, true);
			} else if (TextUtils.equals(intentAction, AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {
				// A plain system update keeps the week and month currently shown instead of
				// jumping back to today.
				refreshAllWidgets(context, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
