/*
 * Fills an Android week-view home-screen widget through RemoteViews. It writes a year-month title
 * and a week number, then seven day cells, each with lunar text, a holiday or work badge, a task
 * icon, a today marker and a date colour. A separate panel shows up to two of today's tasks. The
 * week's dates are taken from the shared grid WeekCalWidgetService.dateInfos, and are read
 * alongside the static holidayInfos map, the nongLiHidden flag and the cached
 * CalWidgetProvider.calendarAlpha. fillWeekView must run the title step, then clearDateTexts, then
 * fillWeekCells, because fillWeekCells can stop after its first cell.
 */
package com.ralrazo.Widget.calendar;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.RemoteViews;

import com.ralrazo.CommData.CalDateInfo;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.HolidayInfo;
import com.ralrazo.Module.TaskModule;
import com.ralrazo.UI.R;
import com.ralrazo.Widget.WidgetUtils;
import com.ralrazo.utils.CalendarTaskUtil;
import com.ralrazo.utils.DateInfoFormatterUtil;
import com.ralrazo.utils.JieRiManager;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.util.CalendarInfo;
import com.nd.calendar.util.ComfunHelp;
import com.nd.calendar.util.WeekUtil;
import com.nd.todo.common.Const;
import com.nd.todo.task.entity.CalendarBusiness;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

public class WeekCalendarFillingHelper extends BaseCalendarFillingHelper {
	/**
	 * Static, so it is shared by every instance. fillWeekCells looks entries up by the string
	 * DateInfoFormatterUtil.formatDate gives for a cell, and a missing key means that cell shows
	 * no badge.
	 */
	public static HashMap<String, HolidayInfo> holidayInfos = null;
	/**
	 * Each of these seven-entry id arrays maps cell 1..7 of the row to index 0..6, which is why
	 * the loops read them at i - 1.
	 */
	public final static int[] weekNongLiIds = new int[] { R.id.week_nongli1, R.id.week_nongli2, R.id.week_nongli3, R.id.week_nongli4, R.id.week_nongli5, R.id.week_nongli6, R.id.week_nongli7 };

	public final static int[] weekHolidayIds = new int[] { R.id.week_holiday1, R.id.week_holiday2, R.id.week_holiday3, R.id.week_holiday4, R.id.week_holiday5, R.id.week_holiday6, R.id.week_holiday7 };
	public final static int[] selectedIds = new int[] { R.id.selected1, R.id.selected2, R.id.selected3, R.id.selected4, R.id.selected5, R.id.selected6, R.id.selected7 };
	public final static int[] taskIconIds = new int[] { R.id.img_task_1, R.id.img_task_2, R.id.img_task_3, R.id.img_task_4, R.id.img_task_5, R.id.img_task_6, R.id.img_task_7 };
	public final static int[] dateIds = new int[] { R.id.date1, R.id.date2, R.id.date3, R.id.date4, R.id.date5, R.id.date6, R.id.date7 };
	/**
	 * When true, getLunarString returns null, so cells skip lunar text and the date colour falls
	 * back to the base-class lookup.
	 */
	public static boolean nongLiHidden = false;
	public ConfigHelper configHelper;

	public WeekCalendarFillingHelper(Context context) {
		super(context);
		// The map is created only when absent, so entries already in it survive when a new helper
		// is built.
		if (holidayInfos == null) {
			holidayInfos = new HashMap<String, HolidayInfo>();
		}
		configHelper = ConfigHelper.getInstance(context);
		// Loads the festival data before any lunar lookup can need it.
		JieRiManager.ensureLoaded();
	}

	@Override
	public synchronized NongLiStr getLunarString(DateInfo date) {
		// The base lookup runs first either way, but when nongLiHidden is set the result is
		// dropped and callers receive null.
		NongLiStr nongLiStr = super.getLunarString(date);
		if (nongLiHidden)
			return null;
		else
			return nongLiStr;
	}

	/**
	 * Writes a single space into every date view, so day numbers from an earlier update disappear
	 * even if fillWeekCells returns before reaching a cell.
	 */
	public final void clearDateTexts(Context context, RemoteViews rv) {
		for (int i = 1; i <= 7; i++) {

			rv.setTextViewText(dateIds[i - 1], " ");

		}

	}

	public void fillWeekView(Context context, RemoteViews rv, DateInfo currentDate) {

		rv.setTextViewText(R.id.date, formatMonthTitle(currentDate, context));
		// The "Week" setting, default false, is passed as the lunarCalendar argument to the
		// week-index calculation.
		rv.setTextViewText(R.id.week,
				formatWeekNumber(configHelper.getBoolean("Week", false), currentDate, context));
		clearDateTexts(context, rv);
		fillWeekCells(context, currentDate, rv);
	}

	/**
	 * Queries today's tasks from today's date through 23:59:59 and sorts them by end time. With
	 * none, the notasks view replaces the list. With one, it fills slot 1 and hides slot 2. With
	 * two or more, only the last two after sorting are shown: end times 09:00, 12:00 and 18:00 put
	 * the 18:00 task in slot 1 and the 12:00 task in slot 2.
	 */
	public void fillTasks(Context context, RemoteViews rv) {
		String today = DateInfoFormatterUtil.formatDate(CalendarInfo.now());
		String endTime = today + " 23:59:59";
		ArrayList<CalendarBusiness> tasks = TaskModule.getInstance().queryTasks(context, today, endTime);
		sortByEndTime(tasks);
		if (tasks.size() == 0) {
			rv.setViewVisibility(R.id.tasks, View.GONE);// 日程没有提醒
			rv.setViewVisibility(R.id.notasks, View.VISIBLE);
		} else {
			rv.setViewVisibility(R.id.tasks, View.VISIBLE);
			rv.setViewVisibility(R.id.notasks, View.GONE);
			if (tasks.size() == 1) {
				bindTaskTime(tasks.get(0), rv, R.id.event_time_1);
				// Tasks whose status equals Const.STATUS.ACTIVE are shown struck through; any
				// other status shows the plain name.
				if (tasks.get(0).getStatus() == Const.STATUS.ACTIVE) {
					rv.setTextViewText(R.id.event_txt_1, strikeThrough(tasks.get(0).getName()));
				} else {
					rv.setTextViewText(R.id.event_txt_1, tasks.get(0).getName());
				}
				rv.setViewVisibility(R.id.event_time_2, View.GONE);
				rv.setViewVisibility(R.id.event_txt_2, View.GONE);
			} else if (tasks.size() >= 2) {
				// Slot 2 is made visible again here because the single-task branch may have hidden
				// it on an earlier update.
				rv.setViewVisibility(R.id.event2, View.VISIBLE);
				rv.setViewVisibility(R.id.event_txt_2, View.VISIBLE);
				rv.setViewVisibility(R.id.event_time_2, View.VISIBLE);
				bindTaskTime(tasks.get(tasks.size() - 1), rv, R.id.event_time_1);
				bindTaskTime(tasks.get(tasks.size() - 2), rv, R.id.event_time_2);
				if (tasks.get(tasks.size() - 1).getStatus() == Const.STATUS.ACTIVE) {
					rv.setTextViewText(R.id.event_txt_1, strikeThrough(tasks.get(tasks.size() - 1).getName()));
				} else {
					rv.setTextViewText(R.id.event_txt_1, tasks.get(tasks.size() - 1).getName());
				}
				if (tasks.get(tasks.size() - 2).getStatus() == Const.STATUS.ACTIVE) {
					rv.setTextViewText(R.id.event_txt_2, strikeThrough(tasks.get(tasks.size() - 2).getName()));
				} else {
					rv.setTextViewText(R.id.event_txt_2, tasks.get(tasks.size() - 2).getName());
				}
			}
		}

	}

	/**
	 * Week index 53 is displayed as January (month 1), matching formatMonthTitle; any other week
	 * uses the date's own month.
	 */
	public final int getDisplayMonth(DateInfo currentDate, Context context) {
		int weekOfYear = CalendarInfo.getGregorianIndex(false, currentDate);
		if (weekOfYear == 53) {
			currentDate.getYear();
			return 1;
		}
		return currentDate.month;
	}

	/**
	 * Builds the shared grid from this date when it is null, then scans positions 1..42 for the
	 * same day, month and year. It returns that position, or -1 when the date is null, the grid is
	 * still null or no position matches.
	 */
	public final int indexOfDate(DateInfo dateToFind) {
		if (WeekCalWidgetService.dateInfos == null) {
			WeekCalWidgetService.fillDates(dateToFind);
		}
		for (int i = 1; i <= 42; i++) {
			if (dateToFind == null) {
				break;
			}
			if (null == WeekCalWidgetService.dateInfos) {
				break;
			}
			if (WeekCalWidgetService.dateInfos[i].day == dateToFind.day && WeekCalWidgetService.dateInfos[i].year == dateToFind.year
					&& WeekCalWidgetService.dateInfos[i].month == dateToFind.month) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * The span covers the whole name, from 0 to name.length(), so name must not be null.
	 */
	public final SpannableString strikeThrough(String name) {
		SpannableString spannableString = new SpannableString(name);
		StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
		spannableString.setSpan(strikethroughSpan, 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannableString;
	}

	/**
	 * Takes seven consecutive grid entries starting at (index / 7) * 7. Index 10 gives row 1 and
	 * entries 7..13, while -1 gives row 0 through integer division and so entries 0..6. If the
	 * grid is null, all seven results stay null.
	 */
	public final CalDateInfo[] getWeekRow(DateInfo currentDate) {
		CalDateInfo[] result = new CalDateInfo[7];
		int index = indexOfDate(currentDate);
		int row = index / 7;
		for (int i = 0; i < 7; i++) {
			if (null == WeekCalWidgetService.dateInfos) {
				break;
			}
			result[i] = WeekCalWidgetService.dateInfos[row * 7 + i];
		}
		return result;
	}

	public final String formatMonthTitle(DateInfo currentDate, Context context) {
		// A week indexed 53 is titled as January of the following year, so year Y yields
		// "(Y+1)年1月".
		if (CalendarInfo.getGregorianIndex(false, currentDate) == 53) {
			return String.format("%d年%s月", (currentDate.getYear() + 1), 1);
		} else {
			return String.format("%d年%s月", currentDate.year, currentDate.month);
		}
	}

	public final String formatWeekNumber(boolean lunarCalendar, DateInfo currentDate, Context context) {
		int index = CalendarInfo.getGregorianIndex(lunarCalendar, currentDate);

		// Week 53 is displayed as week 1; other indexes are shown unchanged.
		return String.format("第%d周", index == 53 ? 1 : index);
	}

	/**
	 * 判断日期dateFrom是否在日期dateTo的后面
	 *
	 * @param dateFrom
	 * @param dateTo
	 * @return true 在后 false 不在后
	 */

	public final boolean isBefore(String dateFrom, String dateTo) {
		// Parses both strings as yyyy-MM-dd and returns true only when dateFrom is strictly later,
		// so equal dates give false. A parse failure prints the stack trace and also yields false.
		try {
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			Date from = df.parse(dateFrom);
			Date to = df.parse(dateTo);
			if (from.getTime() > to.getTime()) {
				return true;
			}
			return false;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public final void fillWeekCells(Context context, DateInfo currentDate, RemoteViews rv) {
		@SuppressWarnings("unused")
		String packageName = context.getPackageName();
		CalDateInfo[] weekRow = getWeekRow(currentDate);
		// Loads the tasks for the seven row dates once, before the per-cell loop.
		WeekCalWidgetService.loadTasks(calendarModule, weekRow);
		// -1 means the alpha percentage has not been read yet. It is then loaded from the
		// "widget_alpha" preferences (default 63), cached in the static field and converted to an
		// alpha value by WidgetUtils.percentToAlpha.
		if (CalWidgetProvider.calendarAlpha == -1) {
			SharedPreferences settings = context.getSharedPreferences("widget_alpha", Context.MODE_PRIVATE);
			CalWidgetProvider.calendarAlpha = settings.getInt("alpha_calendar", 63);
		}
		int intAlpha = WidgetUtils.percentToAlpha(CalWidgetProvider.calendarAlpha);
		for (int i = 1; i <= 7; i++) {
			int nongliId, dateId, weekHolidayId, selectedId, taskIconId;
			dateId = dateIds[i - 1];
			nongliId = weekNongLiIds[i - 1];
			weekHolidayId = weekHolidayIds[i - 1];
			selectedId = selectedIds[i - 1];
			taskIconId = taskIconIds[i - 1];

			// Goes through the overridden getLunarString so the nongLiHidden flag applies; null
			// means no lunar text is written for this cell.
			NongLiStr nongLiStr = getLunarString(weekRow[i - 1]);
			CalDateInfo calDateInfo = weekRow[i - 1];
			HolidayInfo holidayInfo = holidayInfos.get(DateInfoFormatterUtil.formatDate(calDateInfo));

			if (nongLiStr != null) {
				String nongliStr = nongLiStr.text;
				// Text longer than three characters is cut to its first three plus "..", so a
				// five-character text shows as three characters and "..".
				if (nongLiStr.text.length() > 3) {
					nongliStr = nongLiStr.text.substring(0, 3) + "..";
				}
				rv.setTextViewText(nongliId, nongliStr);
				rv.setTextColor(nongliId, nongLiStr.color);
			}
			if (holidayInfo != null) {
				calDateInfo.setHolidayInfo(holidayInfo);
			}
			if (null != holidayInfo) {
				// A rest value of 1 shows the holiday icon; any other value shows the work icon.
				if (holidayInfo.getRest() == 1) {
					rv.setImageViewResource(weekHolidayId, R.drawable.icon_holiday);
				} else {
					rv.setImageViewResource(weekHolidayId, R.drawable.icon_work);
				}
				rv.setViewVisibility(weekHolidayId, View.VISIBLE);
			} else {
				rv.setViewVisibility(weekHolidayId, View.GONE);
			}

			String dateString = DateInfoFormatterUtil.formatDate(weekRow[i - 1]);
			String endTime = dateString + " 23:59:59";
			// Each cell runs its own task query for its date. No tasks shows the empty icon. If
			// tasks exist, a date before today shows the timeout icon, and today or a later date
			// shows the has-task icon.
			ArrayList<CalendarBusiness> tasks = TaskModule.getInstance().queryTasks(context, dateString, endTime);
			if (null == tasks || tasks.size() == 0) {
				rv.setImageViewResource(taskIconId, R.drawable.icon_none_task);
			} else {
				if (isBefore(ComfunHelp.currentDateString(), dateString)) {
					rv.setImageViewResource(taskIconId, R.drawable.icon_timeout_task);
				} else {
					rv.setImageViewResource(taskIconId, R.drawable.icon_has_task);
				}
			}
			rv.setViewVisibility(taskIconId, View.VISIBLE);
			if (weekRow[i - 1].isToday()) {
				rv.setViewVisibility(selectedId, View.VISIBLE);
			} else {
				rv.setViewVisibility(selectedId, View.INVISIBLE);
			}
			rv.setInt(R.id.bg_week, "setAlpha", intAlpha);
			rv.setTextViewText(dateId, "" + weekRow[i - 1].day);

			// With no displayed date set, the loop ends here after the first cell, and the
			// remaining cells keep the blank text written by clearDateTexts.
			DateInfo displayedDate = WeekCalWidgetService.currentDate;
			if (displayedDate == null) {
				return;
			}
			// 设置月份不是本月的日期颜色
			if (getDisplayMonth(displayedDate, context) != weekRow[i - 1].month) {
				// Dates outside the displayed month take the lunar string's colour, using the base
				// lookup when the lunar text is hidden. Weekends get the weekday colour resource
				// and all other dates are white.
				rv.setTextColor(dateId, (nongLiStr != null ? nongLiStr : super.getLunarString(weekRow[i - 1])).color);

			} else if (WeekUtil.isWeekend(weekRow[i - 1])) {
				rv.setTextColor(dateId, context.getResources().getColor(R.color.weekday));
			} else {
				rv.setTextColor(dateId, context.getResources().getColor(com.dalneno.ad.R.color.white));
			}
		}
	}
	/**
	 * Sets only a repeat icon in the given view, based on the task's almanac repeat type.
	 */
	public final void bindTaskTime(CalendarBusiness task, RemoteViews view, int viewId) {
		CalendarTaskUtil.setRepeatIconRemote(view,viewId,task.getAlmanacRepeatType());
	}

	/**
	 * Sorts the list in place, ascending by end time. Collections.sort is stable, so tasks with
	 * equal end times keep the order the query returned.
	 */
	public final void sortByEndTime(ArrayList<CalendarBusiness> tasks) {
		Collections.sort(tasks, new Comparator<CalendarBusiness>() {
			@Override
			public int compare(CalendarBusiness lhs, CalendarBusiness rhs) {
				return lhs.getEndTime().compareTo(rhs.getEndTime());
			}
		});
	}
}
