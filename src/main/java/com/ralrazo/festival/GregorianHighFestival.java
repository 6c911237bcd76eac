package com.ralrazo.festival;

import android.text.TextUtils;

import com.ralrazo.CommData.DateInfo;
import com.nd.calendar.util.GregorianCalendar;
import com.nd.calendar.util.WeekUtil;

public class GregorianHighFestival {
	/**
	 * Joins the table name with any weekday-based name, table name first and comma-separated.
	 * Returns null when neither exists.
	 */
	public static final String getFestivalNames(DateInfo date) {
		StringBuilder Festival = null;
		// The key is month * 100 + day, so May 4 becomes 504. Every festival table here uses this
		// key.
		int key = date.getMonth() * 100 + date.getDay();
		String str = FestivalData.gregorianHighFestivals.get(key);
		if (!TextUtils.isEmpty(str)) {
			Festival = new StringBuilder();
			Festival.append(str);
		}
		str = getWeekdayFestival(date, true);
		if (!TextUtils.isEmpty(str)) {
			if (Festival == null) {
				Festival = new StringBuilder();
			} else {
				Festival.append(",");
			}
			Festival.append(str);
		}
		if (Festival == null)
			return null;
		else
			return Festival.toString();
	}

	public static final String getShortFestivalName(DateInfo date) {
		int key = date.getMonth() * 100 + date.getDay();
		String str = FestivalData.gregorianHighShortFestivals.get(key);
		if (!TextUtils.isEmpty(str)) {
			return str;
		}
		return getWeekdayFestival(date, false);
	}

	public static String getWeekdayFestival(DateInfo date, boolean isFull) {
		String str = null;
		// Only May has different full and short names; June and November give the same name either
		// way.
		if (date.getMonth() == 5) {
			if (WeekUtil.isInWeekOfMonth(date.getDay(), 2)) {
				if (WeekUtil.weekdayOfDate(date) == 7) {
					if (isFull) {
						str = "国际母亲节";
					} else {
						str = "母亲节";
					}
				}
			}
		} else if (date.getMonth() == 6) {
			if (WeekUtil.isInWeekOfMonth(date.getDay(), 3)) {
				if (WeekUtil.weekdayOfDate(date) == 7) {
					str = "父亲节";
				}
			}
		} else if (date.getMonth() == 11) {
			if (WeekUtil.isInWeekOfMonth(date.getDay(), 4)) {
				if (WeekUtil.weekdayOfDate(date) == 4) {
					str = "感恩节";
				}
			}
		}
		return str;
	}

	public static DateInfo findDateByName(String name, DateInfo djd) {
		if (name.equals("感恩节")) {
			DateInfo d = new DateInfo(djd.getYear(), 11, 1);
			int delta = 0;
			int day = WeekUtil.weekdayOfDate(d);
			// Moves from November 1 to the first day with weekday 4, then adds three weeks. If
			// November 1 has weekday 6, delta is 4 - 6 + 7 = 5, plus 21 gives 26, which is
			// November 27.
			if (day <= 4) {
				delta += 4 - day;
			} else {
				delta += 4 - day + 7;
			}
			delta += 3 * 7;
			return GregorianCalendar.addDays(d, delta);
		} else {
			int index;
			for (index = 0; index < FestivalData.gregorianHighFestivals.size(); ++index) {
				String str = FestivalData.gregorianHighFestivals.valueAt(index);
				// This is a substring match, so the first entry in ascending key order that
				// contains name wins. An unmatched name returns null.
				if (str != null && str.contains(name)) {
					int key = FestivalData.gregorianHighFestivals.keyAt(index);
					return new DateInfo(djd.getYear(), key / 100, key % 100);
				}
			}

		}
		return null;
	}

}
