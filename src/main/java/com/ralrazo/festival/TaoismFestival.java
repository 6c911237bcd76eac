/*
 * Names Taoist festivals for a Gregorian date. It combines a lunar-date table lookup, with leap
 * months skipped, and two deity birthdays tied to solar-term dates in December and June.
 */
package com.ralrazo.festival;

import com.ralrazo.CommData.DateInfo;
import com.nd.calendar.util.CalendarInfo;

/**
 * 道教生日
 */
public class TaoismFestival {

	public static String getTaoismFestival(DateInfo date) {
		DateInfo lunarDate = CalendarInfo.toLunarDate(date);
		if (lunarDate.isRunYue) {
			return null;
		}
		String festival = null;
		int key = lunarDate.getMonth() * 100 + lunarDate.getDay();
		festival = FestivalData.taoismFestivals.get(key);
		// Null becomes "", so the equals checks below cannot fail on a missing entry.
		if (festival==null) {
			festival="";
		}
		String taoistday = getTaoistDeityBirthday(date);
		if (festival.equals("")) {
			return taoistday;
		} else if (!taoistday.equals("")) {
			// The deity birthday comes first when both names exist.
			festival = taoistday + "," + festival;
		}

		return festival;
	}

	public static String getTaoismFestivalName(DateInfo date) {
		String festivalName = null;
		DateInfo lunarDate = CalendarInfo.toLunarDate(date);
		// A leap-month date skips the table but still gets the birthday check, which uses the
		// Gregorian date.
		if (!lunarDate.isRunYue) {
			int key = lunarDate.getMonth() * 100 + lunarDate.getDay();
			festivalName = FestivalData.taoismShortFestivals.get(key);
			if (festivalName != null) {
				return festivalName;
			}

		}
		festivalName = getTaoistDeityBirthday(date);
		return festivalName;
	}

	public static final String getTaoistDeityBirthday(DateInfo date) {
		String festival = "";
		if (date.getMonth() == 12
				&& (date.getDay() == 21 || date.getDay() == 22 || date.getDay() == 23)) {

			// Compares only the day, which is enough because the month and the December 21 to 23
			// window were checked above.
			DateInfo d = CalendarInfo.getDateInfoByIndex(date.getYear(), 23);
			if (d.getDay() == date.getDay()) {
				festival = "元始天尊诞";
			}
		} else if (date.getMonth() == 6
				&& (date.getDay() == 20 || date.getDay() == 21 || date.getDay() == 22)) {
			DateInfo d = CalendarInfo.getDateInfoByIndex(date.getYear(), 11);
			if (d.getDay() == date.getDay()) {
				festival = "灵宝天尊诞";
			}
		}

		return festival;
	}

}
