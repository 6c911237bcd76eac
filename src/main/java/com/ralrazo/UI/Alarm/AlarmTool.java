/*
 * Computes an alarm's next trigger time in epoch milliseconds, or 0 when there is none. Type 1 is
 * a one-off date, type 2 repeats weekly on listed weekdays, and type 3 repeats yearly on month and
 * day pairs. The "HH:mm" time is applied to one Calendar first; each type then moves its date and
 * keeps the earliest future candidate, with two helpers turning the stored date strings into
 * number arrays.
 */
package com.ralrazo.UI.Alarm;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 闹钟计算类
 */
public class AlarmTool {

	public static long computeNextTriggerTime(int type, String siDate, String siTime) {
		SimpleDateFormat sdf = new SimpleDateFormat();
		Calendar now = Calendar.getInstance();
		long nowMills = System.currentTimeMillis();
		long triggerTime = 0L;
		
		try {
			// Set the date
			if (1 == type) {
				sdf.applyPattern("yyyy-MM-dd");
				// For type 1, siDate in yyyy-MM-dd form sets the day. A parse failure is printed,
				// and the Calendar keeps whatever it held.
				Date date = sdf.parse(siDate);
				now.setTimeInMillis(date.getTime());
			}
			
			// Set the time
			sdf.applyPattern("HH:mm");
			Date time = sdf.parse(siTime);
			// Only the hour and minute come from siTime. Seconds and milliseconds are zeroed so
			// the trigger lands exactly on the minute.
			now.set(Calendar.HOUR_OF_DAY, time.getHours());
			now.set(Calendar.MINUTE, time.getMinutes());
			now.set(Calendar.SECOND, 0);
			now.set(Calendar.MILLISECOND, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 闹钟不在将来发生，设置默认值
		if (1 == type) {
			triggerTime = now.getTimeInMillis();

			// A one-off time that is now or already past yields 0.
			if (nowMills >= triggerTime)
				triggerTime = 0L;
		} else if (2 == type) {
			long day;
			long[] days = parseLongList(siDate);

			if (days != null) {
				triggerTime = 0L;

				for (long day2 : days) {
					day = day2;

					// 闹钟转换
					day += 1L;

					// 设置每周循环
					now.set(Calendar.DAY_OF_WEEK, (int) day);
					long newTriggerTime = now.getTimeInMillis();

					// 第二周
					if (newTriggerTime <= nowMills) {
						// Adds one calendar week, keeping the wall-clock time.
						Calendar nextWeek = (Calendar) now.clone();
						nextWeek.add(Calendar.WEEK_OF_YEAR, 1);
						newTriggerTime = nextWeek.getTimeInMillis();
					}

					// 设置下一个触发器
					if (0L == triggerTime) {
						triggerTime = newTriggerTime;
					} else {
						// Keeps the earliest candidate: Wednesday this week beats Monday next
						// week.
						triggerTime = Math.min(newTriggerTime, triggerTime);
					}
				}
			}
		} else if (3 == type) {
			long[] months;
			long[] dayOfMonths;
			long month;
			long dayOfMonth;
			// siDate reads "months|days", so "1,6|15" gives January 15 and June 15, with every
			// month paired with every day. Without "|", both rows stay null and the result is 0.
			long[][] tempLongList = AlarmTool.parseTimeSets(siDate);
			months = tempLongList[0];
			dayOfMonths = tempLongList[1];

			if (dayOfMonths != null && months != null) {
				triggerTime = 0L;

				for (long temp : months) {
					// Stored months start at 1, while Calendar.MONTH starts at 0.
					month = temp - 1L;
					boolean yearAdd = false;
					now.set(Calendar.MONTH, (((int) month)));

					for (long dayOfMonth2 : dayOfMonths) {
						dayOfMonth = dayOfMonth2;

						// 设置每月
						now.set(Calendar.MONTH, (int) month);
						now.set(Calendar.DATE, (int) dayOfMonth);
						long newTriggerTime = now.getTimeInMillis();

						// 设置下一年的大事记触发器
						if (newTriggerTime <= nowMills) {
							yearAdd = true;
							// A past date moves to next year. The year is set back right after, so
							// the next pair starts from the current year again.
							now.add(Calendar.YEAR, 1);
							newTriggerTime = now.getTimeInMillis();
						}

						// 设置下一个触发器
						if (yearAdd) {
							now.add(Calendar.YEAR, -1);
							yearAdd = false;
						}

						if (0L == triggerTime) {
							triggerTime = newTriggerTime;
						} else {
							triggerTime = Math.min(newTriggerTime, triggerTime);
						}
					}
				}
			}

		}

		return triggerTime;
	}

	public static long[][] parseTimeSets(String origValue) {
		long[][] result = new long[2][];

		try {
			String[] temp1 = origValue.split("\\|");
			String[] tempMonthTime = temp1[0].split(",");
			String[] tempDayTime = temp1[1].split(",");
			result[0] = new long[tempMonthTime.length];
			result[1] = new long[tempDayTime.length];
			int i = 0;

			for (String temp : tempMonthTime) {
				result[0][i] = Long.valueOf(temp);
				i++;
			}

			i = 0;

			for (String temp : tempDayTime) {
				result[1][i] = Long.valueOf(temp);
				i++;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Splits on commas, so "1,3,5" gives {1,3,5}. A null input yields null, which type 2 turns
	 * into 0.
	 */
	public static long[] parseLongList(String origValue) {
		long[] result = null;

		try {
			String[] temp = origValue.split(",");
			result = new long[temp.length];
			int i = 0;

			for (String temp2 : temp) {
				result[i] = Long.valueOf(temp2);
				i++;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
}
