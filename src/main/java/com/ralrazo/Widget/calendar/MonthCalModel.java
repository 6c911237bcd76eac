/*
 * Holds one month's 42-cell grid, six weeks of seven days, together with that month's holiday and
 * task data. setDate copies the given date, moves it to the first of the month at midnight, and
 * calls computeLayout, which gives each cell a day number or 0 for blank. getWeekRowCount,
 * loadHolidays and loadDayTasks all rely on that date being set first. Lunar strings come from the
 * base helper but are suppressed while lunarDisabled is set. CalendarModelUiTaskRunnable posts
 * them to on-screen TextViews.
 */
package com.ralrazo.Widget.calendar;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.ralrazo.CommData.CalDateInfo;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.HolidayInfo;
import com.ralrazo.Control.CalendarContext;
import com.ralrazo.Module.TaskModule;
import com.nd.calendar.module.CalendarModule;
import com.nd.calendar.util.CalendarInfo;
import com.nd.calendar.util.GregorianCalendar;
import com.nd.calendar.util.WeekUtil;
import com.nd.todo.task.entity.DayTaskInfo;

/**
 * 月历数据模型：计算某月42个格子的日期，并提供节假日、任务和农历数据
 */
public class MonthCalModel extends BaseCalendarFillingHelper {

	public boolean mondayFirst = true;
	/**
	 * This is static and set only by the first model constructed. loadDayTasks uses it for every
	 * model.
	 */
	public static Context appContext;
	public DateInfo date;
	public CalDateInfo[] dates;
	public int daysInMonth = 0;
	public int firstWeekday = 0;
	public SparseArray<HolidayInfo> holidays = new SparseArray<HolidayInfo>();
	public SparseArray<DayTaskInfo> dayTasks = new SparseArray<DayTaskInfo>();

	public boolean lunarDisabled = false;
	public View view = null;
	public ViewHolder[] holders;

	public static class ViewHolder {
		public TextView textView;
	}

	public MonthCalModel(Context context) {
		super(context);
		if (appContext == null) {
			appContext = context;
		}
		// The 42 cell objects are created once here, and computeLayout overwrites them in place on
		// each setDate.
		dates = new CalDateInfo[42];
		holders = new ViewHolder[42];
		for (int i = 0; i < 42; i++) {
			dates[i] = new CalDateInfo();
		}
		CalendarInfo.now();

	}

	public static View getView(MonthCalModel model) {
		return model.view;
	}

	public static CalDateInfo[] getDates(MonthCalModel model) {
		return model.dates;
	}

	public static ViewHolder[] getHolders(MonthCalModel model) {
		return model.holders;
	}

	public static boolean isLunarDisabled(MonthCalModel model) {
		return model.lunarDisabled;
	}

	@Override
	public synchronized NongLiStr getLunarString(DateInfo lunarDate) {
		NongLiStr nongLiStrList = super.getLunarString(lunarDate);
		// The lookup still runs in the superclass and is discarded while lunar text is disabled.
		if (lunarDisabled) {
			nongLiStrList = null;
		}
		return nongLiStrList;
	}

	public CalDateInfo getCellDate(int i) {
		return dates[i];
	}

	/**
	 * 设置每周第一天是否为星期一，默认为是
	 */
	public void setMondayFirst(boolean monday) {
		this.mondayFirst = monday;

	}

	/**
	 * 重新获取日历模块
	 */
	public void refreshCalendarModule(Context context) {
		calendarModule = CalendarContext.getInstance(context).getCalendarModule();
	}

	/**
	 * beforeEmpty becomes the index of the first non-blank cell and afterEmpty the number of
	 * non-blank cells, and the row count is ceil((lead + days)/7). With the first day at index 5
	 * and 31 days, that is ceil(36/7) = 6. An all-blank grid leaves beforeEmpty at 41, which gives
	 * ceil(41/7) = 6.
	 */
	public int getWeekRowCount() {
		int beforeEmpty = 0;
		int afterEmpty = 0;
		int i;
		for (i = 0; i < 42; i++) {
			if (dates[i].day > 0) {
				break;
			}
			beforeEmpty = i;
		}
		// 找到第一天时，前面的空格数即为其下标
		if (i < 42) {
			beforeEmpty = i;
		}
		for (i = 0; i < 42; i++) {
			if (dates[i].day > 0) {
				afterEmpty++;
			}
		}
		return (int) Math.ceil(((beforeEmpty + afterEmpty) / 7.0));
	}

	public DateInfo getDate() {
		return this.date;
	}

	/**
	 * 加载本月任务数据
	 */
	public void loadDayTasks() {
		try {
			dayTasks.clear();
			// Any exception is printed, and the map is left cleared or partly filled.
			TaskModule.getInstance().loadMonthTasks(appContext, date.year, date.month, dayTasks);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public HolidayInfo getHoliday(CalDateInfo calDateInfo) {
		// The lookup is keyed by day of month only, so the cell must belong to the month that
		// loadHolidays loaded.
		return holidays.get(calDateInfo.day);
	}

	/**
	 * 加载节日数据
	 */
	public void loadHolidays() {
		try {
			holidays.clear();
			calendarModule.fillHolidayArray(date.year, date.month, holidays);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设定完对象date后调用，计算42个格子的日期
	 */
	public final void computeLayout() {
		// Cell i gets day i - firstDay + 2 when firstDay-1 <= i < daysInMonth+firstDay-1. Every
		// other cell gets 0. For example, with firstWeekday 2 and mondayFirst, firstDay is 3. Cell
		// 2 then holds day 1, and for a 30-day month cell 31 holds day 30.
		daysInMonth = GregorianCalendar.daysInMonth(date.year, date.month);
		firstWeekday = WeekUtil.weekdayOfDate(date);
		int firstDay = mondayFirst ? firstWeekday + 1 : firstWeekday;
		int i = 0;
		int length = dates.length;
		while (i < length) {
			CalDateInfo ldate = dates[i];
			// Selection flags are cleared on every cell, including blank ones.
			ldate.setSelected(false);
			if (firstDay - 1 <= i && i < daysInMonth + firstDay - 1) {
				ldate.year = date.year;
				ldate.month = date.month;
				ldate.day = i - firstDay + 2;
				ldate.hour = date.hour;
				ldate.minute = date.minute;
			} else {
				ldate.day = 0;
			}
			i += 1;
		}

	}

	public boolean isSameDay(CalDateInfo x, DateInfo y) {
		// Only year, month and day are compared, so the hour and minute are ignored.
		return x.month == y.month && x.year == y.year && x.day == y.day;
	}

	public void setDate(DateInfo dateInfo) {
		// The lunar flag is reset before the null check, so it is cleared even when the date is
		// left unchanged.
		this.lunarDisabled = false;
		CalendarInfo.now();
		if (dateInfo == null) {
			return;
		}
		this.date = new DateInfo(dateInfo);
		this.date.day = 1;
		this.date.minute = 0;
		this.date.hour = 0;
		// Clearing view makes any running CalendarModelUiTaskRunnable stop at its next cell.
		this.view = null;
		computeLayout();
	}

	public static class CalendarModelUiTaskRunnable implements Runnable {
		public View v;
		public MonthCalModel model;

		@Override
		public void run() {
			// The loop stops when the model's view is null, when a lunar lookup returns null, or
			// after a cell once lunar text is disabled. Each non-blank cell with a holder is
			// updated through v.post, so the TextView changes run on the thread that owns v.
			for (int i = 0; i < 42; i++) {
				if (getView(this.model) == null) {
					break;
				} else if (getDates(model)[i].day != 0 && getHolders(model)[i] != null) {
					NongLiStr lunarList = model.getLunarString(getDates(model)[i]);
					if (lunarList == null) {
						return;
					}
					final TextView tv = getHolders(model)[i].textView;
					final NongLiStr lunar = lunarList;
					v.post(new Runnable() {
						@Override
						public void run() {
							tv.setTextColor(lunar.color);
							tv.setText(lunar.text);
							tv.setVisibility(View.VISIBLE);
						}
					});

				}
				if (isLunarDisabled(model)) {
					return;
				}

			}
		}
	}

}
