/*
 * Names the minor lunar festivals and the seasonal periods for a Gregorian date. Fixed lunar dates
 * come from FestivalData tables keyed by lunar month * 100 + day. Other names are worked out from
 * solar-term dates and day indices. These include the nine-day counts after a solar term, 伏 days
 * set by a stem check plus an offset from a rounded term index, 寒食节 at 103 days after a term, and
 * 苗年 by day index modulo 12. getSpecialLunarFestival gathers these computed names, and the find
 * method reverses them for a year.
 */
package com.ralrazo.festival;

import android.text.TextUtils;

import com.ralrazo.CommData.DateInfo;
import com.nd.calendar.util.CalendarInfo;
import com.nd.calendar.util.GregorianCalendar;
import com.nd.calendar.util.LunarCalendar;
import com.nd.calendar.util.LunarUtil;

public class LunarNormalFestival {

	/**
	 * Index 0 is never returned by getShuJiuName, because it requires count > 0.
	 */
	public static final String[] ninePeriodNames = new String[] { "冬至", "二九", "三九",
			"四九", "五九", "六九", "七九", "八九", "九九" };

	/**
	 * 数九
	 * 
	 */
	public static String getShuJiuName(long diff) {
		// diff 18 gives count 2, so "三九"; diff 81 gives 9, which is past the array, so null.
		int count = (int) (diff / 9L);
		if (count > 0 && count < ninePeriodNames.length) {
			return ninePeriodNames[count];
		}
		return null;
	}

	/**
	 * 初伏、二伏
	 */
	public static String getChuFuFestival(DateInfo date) {
		// Only dates that pass the stem check with index 6 can be a 伏 day.
		if (LunarUtil.matchesStemIndex(date, 6)) {
			int offset = getWinterOffset(date);
			if (offset == 0) {
				return "初伏";
			}
			// An offset of 10 means 30 days after the rounded term index, because getWinterOffset
			// already subtracts 20.
			if (offset == 10) {
				return "二伏";
			}
		}
		return null;
	}

	/**
	 * 三伏
	 */
	public static String getSanFuFestival(DateInfo date) {
		if (LunarUtil.matchesStemIndex(date, 6)) {
			int offset = getSummerOffset(date);
			if (offset == 0) {
				return "三伏";
			}
		}
		return null;
	}

	public static boolean isSummerRange(int key) {
		return key > 708 && key < 820;
	}

	public static boolean isSanFuRange(int key) {
		// With key = month * 100 + day, this covers August 7 to August 19.
		return key > 806 && key < 820;
	}

	public static int getWinterOffset(DateInfo date) {
		int dayIndex = LunarCalendar.getDayIndex(date);
		DateInfo winterDate = LunarUtil.getTermDate(date.getYear(), 11);
		int winter = LunarCalendar.getDayIndex(winterDate);

		// 取不小于节气日序号、个位为6的日序号
		if (winter % 10 > 6) {
			winter = (winter / 10) * 10 + 10;
		} else {
			winter = (winter / 10) * 10;
		}

		winter += 6;
		// 日序号按60循环，小于起点时补一个周期
		if (dayIndex < winter) {
			dayIndex += 60;
		}

		// For example, with winter 26 and dayIndex 46, the result is 0 and the day is 初伏.
		return dayIndex - winter - 20;
	}

	public static int getSummerOffset(DateInfo date) {
		int dayIndex = LunarCalendar.getDayIndex(date);
		DateInfo summerDate = LunarUtil.getTermDate(date.getYear(), 14);
		int summer = LunarCalendar.getDayIndex(summerDate);
		if (summer % 10 > 6) {
			summer = (summer / 10) * 10 + 10;
		} else {
			summer = (summer / 10) * 10;
		}
		// Summer index 57 rounds to 60 + 6 = 66, then wraps to 6 below.
		summer += 6;
		// 日序号按60循环，超出时回到周期开头
		summer %= 60;
		// The result can still be negative. Only an exact match on the
		// rounded value gives 0.
		return dayIndex - summer;
	}

	public static long getDaysAfterWinterSolstice(DateInfo date) {
		int performYear = date.getYear();
		// Before December 20 the count belongs to the previous year's term, so a January 10 date
		// uses the term of the year before.
		if (date.getMonth() * 100 + date.getDay() < 1220) {
			performYear--;
		}
		DateInfo curYear = LunarUtil.getTermDate(performYear, 23);
		// Subtracting epoch days gives a whole-day difference that is unaffected by year
		// boundaries.
		return GregorianCalendar.toEpochDay(date) - GregorianCalendar.toEpochDay(curYear);
	}

	public static boolean isShuJiuRange(int key) {
		// Covers December 30 and 31, and January 1 to March 4.
		return key > 1229 || key < 305;
	}

	public static boolean isChuFuRange(int key) {
		// Because the day is at most 31, this covers July 9 to July 31.
		return key > 708 && key < 800;
	}

	public static String getSpecialLunarFestival(DateInfo date, DateInfo lunarDate) {
		String festivalName;
		// 苗年
		if (lunarDate.getMonth() == 1
				&& LunarCalendar.getDayIndex(date) % 12 == 3
				&& lunarDate.getDay() < 10) {
			return "苗年";
		}
		int key = date.getMonth() * 100 + date.getDay();
		// Only April 2 to 4 are tested, and the date must equal 103 days after term 23 of the
		// previous year.
		if ((key > 401) && (key < 405)) {
			DateInfo kssj = CalendarInfo.getDateInfoByIndex(date.getYear() - 1, 23);
			if (GregorianCalendar.addDays(kssj, 103).compareByDay(date) == 0) {
				return "寒食节";
			}
		}

		// 数九
		if (isShuJiuRange(key)) {
			long diff = getDaysAfterWinterSolstice(date);
			// Only days a whole number of nine-day periods after the term are named.
			if (diff % 9L == 0) {
				return getShuJiuName(diff);
			}
		} else if (isChuFuRange(key)) {
			festivalName = getChuFuFestival(date);
			if (festivalName != null) {
				return festivalName;
			}
		} else if (isSanFuRange(key)) {
			festivalName = getSanFuFestival(date);
			if (festivalName != null) {
				return festivalName;
			}
		}
		return null;
	}

	public static String getLunarNormalFestival(final DateInfo date) {
		final DateInfo lunarDate = CalendarInfo.toLunarDate(date);
		if (lunarDate.isRunYue) {
			return null;
		}
		final int key = lunarDate.getMonth() * 100 + lunarDate.getDay();

		String original = FestivalData.lunarNormalFestivals.get(key);
		// Unlike the leap-month case, which returns null, a date with no match returns an empty
		// string.
		StringBuilder Festival = new StringBuilder();
		if (!TextUtils.isEmpty(original)) {
			Festival.append(original);
		}

		original = getSpecialLunarFestival(date, lunarDate);
		if (!TextUtils.isEmpty(original)) {
			if (Festival.length() > 0) {
				Festival.append(",");
			}
			Festival.append(original);
		}
		return Festival.toString();
	}

	public static final String getLunarTableFestival(final DateInfo date) {
		final DateInfo lunarDate = CalendarInfo.toLunarDate(date);
		if (lunarDate.isRunYue) {
			return null;
		}
		final int key = lunarDate.getMonth() * 100 + lunarDate.getDay();

		// A short table name takes precedence over any computed name.
		String festival = FestivalData.lunarNormalShortFestivals.get(key);
		if (!TextUtils.isEmpty(festival)) {
			return festival;
		}

		festival = getSpecialLunarFestival(date, lunarDate);
		return festival;
	}

	public static DateInfo findLunarNormalDateByName(String name, DateInfo date) {

		// Needs an exact match against the short names, not the full ones.
		for (int i = 0; i < FestivalData.lunarNormalShortFestivals.size(); ++i) {

			String shortName = FestivalData.lunarNormalShortFestivals.valueAt(i);
			if (shortName != null && shortName.equals(name)) {
				int key = FestivalData.lunarNormalShortFestivals.keyAt(i);
				int month = key / 100;
				int day = key % 100;
				return CalendarInfo.getLunarDate(new DateInfo(date.getYear(), month,
						day));

			}
		}

		if (name.equals("寒食节")) {
			// Uses the same rule as getSpecialLunarFestival: 103 days after term 23 of the
			// previous year.
			DateInfo termDate = CalendarInfo.getDateInfoByIndex(date.getYear() - 1, 23);
			return GregorianCalendar.addDays(termDate, 103);
		} else if (name.equals("苗年")) {
			DateInfo lunarDate = CalendarInfo.getLunarDate(new DateInfo(date.getYear(), 1,
					1));
			// Moves forward to the next date whose index modulo 12 is 3: diff 1 adds 2 days, and
			// diff 7 adds 3 + 12 - 7 = 8 days.
			int diff = LunarCalendar.getDayIndex(lunarDate) % 12;
			if (diff == 3) {
				return lunarDate;
			} else if (diff < 3) {
				lunarDate = GregorianCalendar.addDays(lunarDate, 3 - diff);
				return lunarDate;
			}
			lunarDate = GregorianCalendar.addDays(lunarDate, 3 + 12 - diff);
			return lunarDate;
		}

		return null;
	}


}
