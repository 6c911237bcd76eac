/*
 * Finds the higher-priority Gregorian festival names for a date and can map a festival name back
 * to a date. Fixed-date festivals come from FestivalData tables keyed by month * 100 + day.
 * Festivals that fall on a given weekday of a given week of the month are worked out through
 * WeekUtil. For a date, getFestivalNames and getShortFestivalName check the table first and then
 * the weekday rules, while findDateByName reverses both kinds for a given year.
 */
package com.ralrazo.festival;

import android.text.TextUtils;

import com.ralrazo.CommData.DateInfo;
import com.nd.calendar.util.GregorianCalendar;
import com.nd.calendar.util.WeekUtil;

public class GregorianHighFestival {
	public static final String getFestivalNames(DateInfo date) {
		StringBuilder names = null;
		// The key packs month and day into one int, so May 12 gives 512.
		int key = date.getMonth() * 100 + date.getDay();
		String name = FestivalData.gregorianHighFestivals.get(key);
		if (!TextUtils.isEmpty(name)) {
			names = new StringBuilder();
			names.append(name);
		}
		name = getWeekdayFestival(date, true);
		if (!TextUtils.isEmpty(name)) {
			if (names == null) {
				names = new StringBuilder();
			} else {
				// A comma is added only when a table name already sits in the builder.
				names.append(",");
			}
			names.append(name);
		}
		// Returns null, not an empty string, when neither source matched.
		if (names == null)
			return null;
		else
			return names.toString();
	}

	public static final String getShortFestivalName(DateInfo date) {
		int key = date.getMonth() * 100 + date.getDay();
		String shortName = FestivalData.gregorianHighShortFestivals.get(key);
		if (!TextUtils.isEmpty(shortName)) {
			return shortName;
		}
		// A short table entry wins outright, and the weekday rules are only asked for short names
		// when that entry is empty.
		return getWeekdayFestival(date, false);
	}

	/**
	 * Only the month-5 rule has distinct full and short names; months 6 and 11 return the same
	 * string for either isFull value.
	 */
	public static String getWeekdayFestival(DateInfo date, boolean isFull) {
		String festival = null;
		if (date.getMonth() == 5) {
			if (WeekUtil.isInWeekOfMonth(date.getDay(), 2)) {
				if (WeekUtil.weekdayOfDate(date) == 7) {
					if (isFull) {
						festival = "国际母亲节";
					} else {
						festival = "母亲节";
					}
				}
			}
		} else if (date.getMonth() == 6) {
			if (WeekUtil.isInWeekOfMonth(date.getDay(), 3)) {
				if (WeekUtil.weekdayOfDate(date) == 7) {
					festival = "父亲节";
				}
			}
		} else if (date.getMonth() == 11) {
			if (WeekUtil.isInWeekOfMonth(date.getDay(), 4)) {
				if (WeekUtil.weekdayOfDate(date) == 4) {
					festival = "感恩节";
				}
			}
		}
		return festival;
	}

	public static DateInfo findDateByName(String name, DateInfo date) {
		if (name.equals("感恩节")) {
			DateInfo novemberFirst = new DateInfo(date.getYear(), 11, 1);
			int delta = 0;
			int weekday = WeekUtil.weekdayOfDate(novemberFirst);
			// Counts days from November 1 to the first date whose weekday number is 4; for
			// example, weekday 6 gives 4 - 6 + 7 = 5 days.
			if (weekday <= 4) {
				delta += 4 - weekday;
			} else {
				delta += 4 - weekday + 7;
			}
			// Three more weeks reach the fourth such weekday: if November 1 has weekday 2, delta
			// is 2 + 21 = 23, giving November 24.
			delta += 3 * 7;
			return GregorianCalendar.addDays(novemberFirst, delta);
		} else {
			int index;
			for (index = 0; index < FestivalData.gregorianHighFestivals.size(); ++index) {
				String festivalName = FestivalData.gregorianHighFestivals.valueAt(index);
				// Uses contains rather than equals, so part of a name matches, and the first match
				// in key order wins.
				if (festivalName != null && festivalName.contains(name)) {
					int key = FestivalData.gregorianHighFestivals.keyAt(index);
					// Unpacks the key, so 1001 becomes month 10, day 1 of date's year.
					return new DateInfo(date.getYear(), key / 100, key % 100);
				}
			}

		}
		return null;
	}

}
