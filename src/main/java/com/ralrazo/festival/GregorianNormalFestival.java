/*
 * Finds the ordinary Gregorian festivals, the lower tier beside GregorianHighFestival. Fixed dates
 * come from FestivalData tables keyed by month * 100 + day. Festivals tied to a weekday in a
 * numbered week, or in the last week, of certain months are computed through WeekUtil.
 * getNormalFestivalNames joins a table name and a weekday name with a comma.
 * getNormalShortFestivalName returns the short table name when there is one and otherwise the
 * short weekday name. findNormalDateByName maps two names to fixed dates.
 */
package com.ralrazo.festival;

import android.text.TextUtils;

import com.ralrazo.CommData.DateInfo;
import com.nd.calendar.util.WeekUtil;

public class GregorianNormalFestival {
	public static final String getNormalFestivalNames(DateInfo date) {
		StringBuilder names = null;
		// For example, October 10 gives key 1010.
		int key = date.getMonth() * 100 + date.getDay();
		String name = FestivalData.gregorianNormalFestivals.get(key);
		if (!TextUtils.isEmpty(name)) {
			names = new StringBuilder();
			names.append(name);
		}
		// The weekday name is appended after the table name, so both can appear for one date.
		name = getNormalWeekdayFestival(date, true);
		if (!TextUtils.isEmpty(name)) {
			if (names == null) {
				names = new StringBuilder();
			} else {
				names.append(",");
			}
			names.append(name);
		}
		// Returns null rather than an empty string when nothing matched.
		if (names == null)
			return null;
		else
			return names.toString();
	}

	public static final String getNormalShortFestivalName(DateInfo date) {
		int key = date.getMonth() * 100 + date.getDay();
		String shortName = FestivalData.gregorianNormalShortFestivals.get(key);
		if (!TextUtils.isEmpty(shortName)) {
			return shortName;
		}
		// Short names are taken from the weekday rules only when the short table has no non-empty
		// entry for the key.
		return getNormalWeekdayFestival(date, false);
	}

	/**
	 * Within September and October the checks use different weekday numbers, so at most one of
	 * them sets festival for a given date.
	 */
	public static String getNormalWeekdayFestival(DateInfo date, boolean isFull) {
		String festival = null;
		if (date.getMonth() == 1) {
			// Passes 31 as the month length; January and March both have 31 days, so the last-week
			// test matches their real length.
			if (WeekUtil.isLastWeek(date.getDay(), 31)) {
				if (WeekUtil.weekdayOfDate(date) == 7) {
					if (isFull) {
						festival = "世界麻风日";
					} else {
						festival = "麻风日";
					}
				}
			}
		} else if (date.getMonth() == 3) {
			if (WeekUtil.isLastWeek(date.getDay(), 31)) {
				// March uses weekday 1, while the other rules mostly use weekday 7.
				if (WeekUtil.weekdayOfDate(date) == 1) {
					if (isFull) {
						festival = "全国中小学生安全教育日";
					} else {
						festival = "小安教";
					}
				}
			}
		} else if (date.getMonth() == 4) {
			if (WeekUtil.isInWeekOfMonth(date.getDay(), 4)) {
				if (WeekUtil.weekdayOfDate(date) == 7) {
					if (isFull) {
						festival = "世界儿童日";
					} else {
						festival = "儿童日";
					}
				}
			}
		} else if (date.getMonth() == 5) {
			if (WeekUtil.isInWeekOfMonth(date.getDay(), 3)) {
				if (WeekUtil.weekdayOfDate(date) == 7) {
					if (isFull) {
						festival = "全国助残日";
					} else {
						festival = "助残日";
					}
				}
			}
		} else if (date.getMonth() == 9) {
			// September has two separate ifs rather than an else-if, so both tests run for every
			// September date.
			if (WeekUtil.isInWeekOfMonth(date.getDay(), 3)) {
				if (WeekUtil.weekdayOfDate(date) == 6) {
					if (isFull) {
						festival = "世界清洁地球日";
					} else {
						festival = "洁地球";
					}
				}
			}
			// Uses week 4 and weekday 7, while the test above uses week 3 and weekday 6.
			if (WeekUtil.isInWeekOfMonth(date.getDay(), 4)) {
				if (WeekUtil.weekdayOfDate(date) == 7) {
					if (isFull) {
						festival = "国际聋人节";
					} else {
						festival = "聋人节";
					}
				}
			}
		} else if (date.getMonth() == 10) {
			// October runs three independent tests; the last two share week 2 and are told apart
			// only by weekday 3 versus 4.
			if (WeekUtil.isInWeekOfMonth(date.getDay(), 1)) {
				if (WeekUtil.weekdayOfDate(date) == 1) {
					if (isFull) {
						festival = "国际住房日";
					} else {
						festival = "住房日";
					}
				}
			}
			if (WeekUtil.isInWeekOfMonth(date.getDay(), 2)) {
				if (WeekUtil.weekdayOfDate(date) == 3) {
					if (isFull) {
						festival = "国际减轻自然灾害日";
					} else {
						festival = "减灾日";
					}
				}
			}
			if (WeekUtil.isInWeekOfMonth(date.getDay(), 2)) {
				if (WeekUtil.weekdayOfDate(date) == 4) {
					if (isFull) {
						festival = "世界视觉日";
					} else {
						festival = "视觉日";
					}
				}
			}
		} else if (date.getMonth() == 12) {
			// For any month outside 1, 3, 4, 5, 9, 10 and 12, festival stays null.
			if (WeekUtil.isInWeekOfMonth(date.getDay(), 2)) {
				if (WeekUtil.weekdayOfDate(date) == 7) {
					if (isFull) {
						festival = "国际儿童电视日";
					} else {
						festival = "儿电视";
					}
				}
			}
		}
		return festival;
	}

	public static DateInfo findNormalDateByName(String name, DateInfo date) {
		// Only these two names resolve, each to a fixed month and day in date's year. Any other
		// name returns null.
		if (name.equals("辛亥革命纪念日")) {
			// The month and day of date are ignored; only its year is used.
			return new DateInfo(date.getYear(), 10, 10);
		} else if (name.equals("彝族年")) {
			return new DateInfo(date.getYear(), 11, 20);
		}
		return null;
	}

}
