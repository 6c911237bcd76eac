/*
 * Names the main lunar festivals for a Gregorian date and finds the date of a lunar festival name.
 * Each lookup converts the date with CalendarInfo.toLunarDate and gives nothing for a leap month
 * (isRunYue). Otherwise it looks up the lunar month * 100 + day key in one of two tables and falls
 * back to the year-end eve check. findLunarDateByName searches only the modern table and treats
 * the eve name separately.
 */
package com.ralrazo.festival;

import android.util.SparseArray;

import com.ralrazo.CommData.DateInfo;
import com.nd.calendar.util.CalendarInfo;
import com.nd.calendar.util.LunarUtil;

public class LunarHighFestival {

	/**
	 * Used by getClassicLunarFestival; it differs from modernFestivals only at key 707.
	 */
	public static final SparseArray<String> classicFestivals = new SparseArray<String>() {
		{
			put(101, "春节");
			put(115, "元宵节");
			put(505, "端午节");
			put(707, "七夕节");
			put(715, "中元节");
			put(815, "中秋节");
			put(909, "重阳节");
			put(1208, "腊八节");
			put(1223, "小年");
		}
	};

	/**
	 * Used by getLunarFestival and, for names, by findLunarDateByName.
	 */
	public static final SparseArray<String> modernFestivals = new SparseArray<String>() {
		{
			put(101, "春节");
			put(115, "元宵节");
			put(505, "端午节");
			put(707, "七夕情人节");
			put(715, "中元节");
			put(815, "中秋节");
			put(909, "重阳节");
			put(1208, "腊八节");
			put(1223, "小年");
		}
	};

	public static final String getClassicLunarFestival(final DateInfo date) {
		DateInfo lunarDate = CalendarInfo.toLunarDate(date);
		// Days in a leap month never get a festival, even if their month and day match a key.
		if (lunarDate.isRunYue) {
			return null;
		}
		int key = lunarDate.getMonth() * 100 + lunarDate.getDay();
		String festivalName = classicFestivals.get(key);
		if (festivalName != null) {
			return festivalName;
		} else {
			// No eve name is in the table, so it is found by this separate test.
			return getNewYearEveFestival(lunarDate);
		}
	}

	public static String getNewYearEveFestival(DateInfo lunarDate) {
		// Only the last day of the twelfth month matches (day 29 or 30), because
		// key must be at least 1229 and the day must equal the month length.
		int key = lunarDate.getMonth() * 100 + lunarDate.getDay();
		// 除夕
		if (key >= 1229
				&& LunarUtil.getMonthDays(lunarDate.getYear(),
						lunarDate.getMonth()) == lunarDate.getDay()) {
			return "除夕";
		}
		return null;
	}

	/**
	 * This is the same flow as getClassicLunarFestival, but it looks names up in modernFestivals.
	 */
	public static String getLunarFestival(DateInfo date) {
		DateInfo lunarDate = CalendarInfo.toLunarDate(date);
		if (lunarDate.isRunYue) {
			return null;
		}
		int key = lunarDate.getMonth() * 100 + lunarDate.getDay();
		String festivalName = modernFestivals.get(key);
		if (festivalName != null) {
			return festivalName;
		} else {
			return getNewYearEveFestival(lunarDate);
		}
	}


	public static DateInfo findLunarDateByName(String name, DateInfo date) {
		for (int index = 0; index < modernFestivals.size(); index++) {

			String storeName = modernFestivals.valueAt(index);
			// Needs an exact match, so a name found only in classicFestivals, such as 七夕节, is not
			// found here.
			if (storeName != null && storeName.equals(name)) {
				int key = modernFestivals.keyAt(index);
				// Key 815 unpacks to month 8, day 15.
				int month = key / 100;
				int day = key % 100;
				DateInfo lunar = CalendarInfo.getLunarDate(new DateInfo(date.getYear(),
						month, day));

				// If the date returned for date's year lands in a later year, the lookup is
				// repeated with the previous year.
				if (lunar.getYear() > date.getYear()) {
					lunar = CalendarInfo.getLunarDate(new DateInfo(date.getYear() - 1,
							month, day));
				}
				return lunar;

			}
		}
		// The eve has no table key, so it is found from the result for month 1, day 1 of date's
		// year, moved one day back.
		if (name.equals("除夕")) {
			DateInfo lunar = CalendarInfo.getLunarDate(new DateInfo(date.getYear(), 1, 1));
			// A result on day 1 moves to day 31 of the previous month, so month 2, day 1 becomes
			// month 1, day 31.
			if (lunar.getDay() == 1) {
				lunar.setMonth(lunar.getMonth() - 1);
				lunar.setDay(31);
			} else {
				lunar.setDay(lunar.getDay() - 1);
			}
			return lunar;
		}
		return null;
	}

}
