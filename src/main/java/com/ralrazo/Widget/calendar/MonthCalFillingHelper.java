/*
 * Fills the month widget's RemoteViews from a MonthCalModel: the title, the weekday headers, up to
 * six week rows of day cells, and the first two of today's tasks. The order in fillWidget matters.
 * clearWeekRows empties and shows all six rows, then fillDays hides the unused rows and adds one
 * inflated item per cell. Tasks come from TaskModule queries, while lunar text and holidays come
 * from the model.
 */
package com.ralrazo.Widget.calendar;

import android.annotation.SuppressLint;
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
import com.nd.todo.common.Const;
import com.nd.todo.task.entity.CalendarBusiness;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class MonthCalFillingHelper { 
	/**
	 * Six row containers by seven columns match the 42 cells of MonthCalModel.
	 */
	public static int[] weekLayoutIds = { R.id.week1ll, R.id.week2ll, R.id.week3ll, R.id.week4ll, R.id.week5ll, R.id.week6ll };
	public static int[] dayViewIds = { R.id.day1, R.id.day2, R.id.day3, R.id.day4, R.id.day5, R.id.day6, R.id.day7 };
	public MonthCalModel model;

	public MonthCalFillingHelper(MonthCalModel mCalModel) {
		this.model = mCalModel;
		// Festival configuration is loaded here so that later lunar lookups through the model can
		// use it.
		JieRiManager.loadConfig();
	}

	/**
	 * fillDays adds cells with addView, so without removeAllViews each refresh would append a new
	 * set after the old one. Rows hidden by an earlier fill are made visible again here.
	 */
	public final void clearWeekRows(Context context,RemoteViews Views) {
		for (int index = 1; index <= 6; index++) {
			Views.removeAllViews(weekLayoutIds[index-1]);
			Views.setViewVisibility(weekLayoutIds[index-1], View.VISIBLE);
		}
	}

	public void fillWidget(Context context, RemoteViews views) {
		ConfigHelper.getInstance(context);
		views.setTextViewText(R.id.monthyear, getMonthYearTitle());
		fillWeekdayHeaders(context, views);

		clearWeekRows(context,views);
		fillDays(context, views);
		fillTasks(context, views);
	}

	/* 填充当天任务的显示 */
	public void fillTasks(Context context, RemoteViews views) {
		// The query covers the whole current day, from this string to the same string with "
		// 23:59:59" appended.
		String dayStart = DateInfoFormatterUtil.formatDate(CalendarInfo.now());
		String dayEnd = dayStart + " 23:59:59";

		ArrayList<CalendarBusiness> taskList = TaskModule.getInstance().queryTasks(context, dayStart, dayEnd);
		// The sort is by ascending end time, and lastIndex points at the task that ends latest.
		// With end times 09:00, 12:00 and 18:00, slot 1 shows the 18:00 task and slot 2 the 12:00
		// task.
		sortTasksByEndTime(taskList);
		int lastIndex = taskList.size() - 1;
		int secondLastIndex = taskList.size() - 2;
		if (taskList.size() == 0) {
			views.setViewVisibility(R.id.tasks, View.GONE);
			views.setViewVisibility(R.id.notasks, View.VISIBLE);
		} else {
			views.setViewVisibility(R.id.tasks, View.VISIBLE);
			views.setViewVisibility(R.id.notasks, View.GONE);
			if (taskList.size() == 1) {
				setEventTime(taskList.get(lastIndex), views, R.id.event_time_1);
				// A task whose status equals Const.STATUS.ACTIVE is shown struck through.
				if (taskList.get(lastIndex).getStatus() == Const.STATUS.ACTIVE) {
					views.setTextViewText(R.id.event_txt_1, strikeThrough(taskList.get(lastIndex).getName()));
				} else {
					views.setTextViewText(R.id.event_txt_1, taskList.get(lastIndex).getName());
				}

				// With only one task, the second slot's time and text are hidden.
				views.setViewVisibility(R.id.event_time_2, View.GONE);
				views.setViewVisibility(R.id.event_txt_2, View.GONE);
			} else if (taskList.size() >= 2) {
				// The second slot is made visible explicitly, because the one-task branch hides
				// it.
				views.setViewVisibility(R.id.event2, View.VISIBLE);
				views.setViewVisibility(R.id.event_txt_2, View.VISIBLE);
				views.setViewVisibility(R.id.event_time_2, View.VISIBLE);
				setEventTime(taskList.get(lastIndex), views, R.id.event_time_1);
				setEventTime(taskList.get(secondLastIndex), views, R.id.event_time_2);

				if (taskList.get(lastIndex).getStatus() == Const.STATUS.ACTIVE) {
					views.setTextViewText(R.id.event_txt_1, strikeThrough(taskList.get(lastIndex).getName()));
				} else {
					views.setTextViewText(R.id.event_txt_1, taskList.get(lastIndex).getName());
				}

				if (taskList.get(secondLastIndex).getStatus() == Const.STATUS.ACTIVE) {
					views.setTextViewText(R.id.event_txt_2, strikeThrough(taskList.get(secondLastIndex).getName()));
				} else {
					views.setTextViewText(R.id.event_txt_2, taskList.get(secondLastIndex).getName());
				}
			}
		}
	}

	@SuppressLint("SimpleDateFormat")
	public final String getMonthYearTitle() {
		// The title is the model's year followed by 年 and its month followed by 月, with no zero
		// padding.
		return String.format("%d" + '年' + "%d" + '月', model.getDate().year, model.getDate().month);
	}

	public final SpannableString strikeThrough(String text) {
		SpannableString spanString = new SpannableString(text);
		StrikethroughSpan span = new StrikethroughSpan();
		// text must be non-null; the span covers the whole string.
		spanString.setSpan(span, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spanString;
	}

	/**
	 * @param index 索引（1-7）
	 * @return 星期的String
	 */
	public final String getWeekdayName(int index) {
		String[] fullNames = { "周一", "周二", "周三", "周四", "周五", "周六", "周日" };
		// Index 1 to 7 maps to Monday through Sunday, and any other index throws
		// ArrayIndexOutOfBoundsException. The headers always start with Monday.
		return fullNames[index - 1];
	}

	public final void fillDays(Context context, RemoteViews views) {

		// The row count must come from a grid already laid out by the model's setDate. Rows above
		// that count are hidden by the loop below, counting down from row 6.
		int weeksInMonth = model.getWeekRowCount();
		model.loadHolidays();

		BaseCalendarFillingHelper.NongLiStr nongLiStrList = null;

		// Hide the extra weeks we are not going to fill
		for (int i = 6; i > weeksInMonth; i--) {
			views.setViewVisibility(weekLayoutIds[i - 1], View.GONE);
		}

		// The alpha is loaded lazily, with a default of 63 percent, and kept in the provider's
		// static field so later fills skip the preference read.
		if (CalWidgetProvider.calendarAlpha == -1) {
			SharedPreferences alphaPref = context.getSharedPreferences("widget_alpha", Context.MODE_PRIVATE);  
			CalWidgetProvider.calendarAlpha = alphaPref.getInt("alpha_calendar", 63);  
		}
		int realAlpha = WidgetUtils.percentToAlpha(CalWidgetProvider.calendarAlpha);

		int dateIndex = 0;
		DateInfo today = new DateInfo(new Date());

		for (int weekRow = 1; weekRow <= weeksInMonth; weekRow++) {
			// dateIndex advances with every column across all rows, so it runs from 0 to 7*rows-1.
			// Blank cells also get an item added, which keeps the columns aligned.
			for (int weekdayIndex = 1; weekdayIndex <= 7; weekdayIndex++, dateIndex++) {
				CalDateInfo date = model.getCellDate(dateIndex);
				
				RemoteViews monthItem = null;// 创建月历item
				monthItem = new RemoteViews(context.getPackageName(), R.layout.widget_month_item);
				views.addView(weekLayoutIds[weekRow-1], monthItem);
				
				// Day 0 marks a blank cell before or after the month, so it keeps an empty item.
				if (date.day != 0) {

					monthItem.setTextViewText(R.id.date_1, Integer.toString(date.day));
					if (MonthCalWidgetService.lunarEnabled) {
						// When lunar display is on, columns 1 and 7 get the weekend color.
						// Otherwise columns 6 and 7 do.
						if (weekdayIndex == 1 || weekdayIndex == 7) {
							// 字体变色
							monthItem.setTextColor(R.id.date_1, 0xFFFFD24D);
						}
					} else {
						if (weekdayIndex == 6 || weekdayIndex == 7) {
							monthItem.setTextColor(R.id.date_1, 0xFFFFD24D);
						}
					}

					// The result is null when the model has lunar text disabled or the lookup
					// failed. date_2 then keeps its layout default.
					nongLiStrList = model.getLunarString(date);

					if (nongLiStrList != null) {
						monthItem.setTextViewText(R.id.date_2, nongLiStrList.text);
						monthItem.setTextColor(R.id.date_2, nongLiStrList.color);
						
					}
					
					// Find tasks
					String taskStr = DateInfoFormatterUtil.formatDate(date);
					// Each day runs its own query, up to 42 per refresh, and a null result counts
					// as no tasks.
					ArrayList<CalendarBusiness> tasks = TaskModule.getInstance().queryTasks(context, taskStr, taskStr);
					if ((tasks == null ? 0 : tasks.size()) > 0) {
						if (today.compareByDay(date) > 0) {
							monthItem.setImageViewResource(R.id.img_task, R.drawable.icon_timeout_task);
						} else {
							monthItem.setImageViewResource(R.id.img_task, R.drawable.icon_has_task);
						}

					} else {
						monthItem.setImageViewResource(R.id.img_task, R.drawable.icon_none_task);
					}
					monthItem.setViewVisibility(R.id.img_task, View.VISIBLE);

					// SELECT
					DateInfo selectedDate = CalendarInfo.now();
					if (model.isSameDay(date, selectedDate)) {
						monthItem.setViewVisibility(R.id.selected, View.VISIBLE);
					}

					// 节假日/调休标记
					HolidayInfo holidayInfo = model.getHoliday(date);
					if (holidayInfo != null) {
						if (holidayInfo.getRest() == 1) {
							monthItem.setImageViewResource(R.id.holiday, R.drawable.icon_holiday);
						} else {
							monthItem.setImageViewResource(R.id.holiday, R.drawable.icon_work);
						}
					}
					// This sets the same background alpha on the outer views once for every
					// non-blank cell.
					views.setInt(R.id.bg_month, "setAlpha", realAlpha);
					
					
				}

			}

		}
		
	}

	public final void setEventTime(CalendarBusiness c, RemoteViews view, int resId) {
		// Only a repeat icon chosen from the almanac repeat type is set on resId. No time text is
		// written.
		CalendarTaskUtil.setRepeatIconRemote(view, 
				resId, c.getAlmanacRepeatType());	    
	}

	public final void fillWeekdayHeaders(Context context, RemoteViews views) {
		for (int i = 1; i <= 7; i++) {
			views.setTextViewText(dayViewIds[i - 1], getWeekdayName(i));
		}
	}

	public final void sortTasksByEndTime(ArrayList<CalendarBusiness> tasks) {
		Collections.sort(tasks, new Comparator<CalendarBusiness>() {
			@Override
			public int compare(CalendarBusiness first, CalendarBusiness second) {
				// Every task must have a non-null end time, or the comparison throws while
				// sorting.
				return first.getEndTime().compareTo(second.getEndTime());
			}
		});
	}
}
