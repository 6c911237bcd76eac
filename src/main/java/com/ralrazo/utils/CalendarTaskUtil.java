/*
 * Builds the sorted list of always-shown items for a day: tasks held in the shared
 * alwaysBusinesses list, plus phenology, solar-term and festival entries. For each task,
 * nextGregorianRepeatDate or nextAlmanacRepeatDate moves the task's date to its next repeat not
 * before the day. The day gap becomes sortOrder, which AlwaysBeanComparator uses to put today
 * first, then upcoming items, then past ones. reloadAlwaysBusinesses, updateAlwaysBusiness and the
 * remove methods change the shared list and stamp lastUpdateTime so readers can tell it changed.
 * The remaining helpers word day offsets, build a solar-term URL and set repeat icons.
 */
package com.ralrazo.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.ralrazo.ComFun.MathUtil;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.Phenology.Phenology;
import com.ralrazo.CommData.Phenology.PhenologyProcess;
import com.ralrazo.Module.TaskModule;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.UI.R;
import com.ralrazo.festival.FestivalUtil;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.util.CalendarInfo;
import com.nd.calendar.util.GregorianCalendar;
import com.nd.calendar.util.LunarUtil;
import com.nd.calendar.util.StringHelp;
import com.nd.todo.common.Const;
import com.nd.todo.task.entity.AlwaysBean;
import com.nd.todo.task.entity.CalendarAlwaysBean;
import com.nd.todo.task.entity.CalendarBusiness;
import com.nd.todo.task.entity.JieQiAlwaysBean;
import com.nd.todo.task.entity.JieRiAlwaysBean;
import com.nd.todo.task.entity.PhenologyAlwaysBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class CalendarTaskUtil {
	/**
	 * Shared list of tasks to show every day; addBusinessBeans reads it, and the reload, update
	 * and remove methods change it in place, so all callers see the same contents.
	 */
	public static List<CalendarBusiness> alwaysBusinesses = new ArrayList<>();

	/**
	 * Time in milliseconds of the last change to alwaysBusinesses, stamped by each method that
	 * changes it; 0 until the first such call.
	 */
	public static long lastUpdateTime = 0;

	/**
	 * Returns the date, in the same form as begin, of the next lunar repeat of endDateInfo not
	 * before begin. Type 1 repeats yearly on the same lunar month and day, types 2 and 3 repeat
	 * monthly on the same lunar day, and any other type returns endDateInfo as it is. Dates are
	 * turned into lunar form with toLunarDate, adjusted, and turned back with getLunarDate. A
	 * lunar day 30 is only kept in a month that has 30 days, so the search moves forward until it
	 * finds one.
	 */
	public static DateInfo nextAlmanacRepeatDate(final DateInfo begin, int repeatIndex, final DateInfo endDateInfo) {
		int startMonth;
		int startYear;
		DateInfo beginLunar;
		DateInfo nextDateInfo = endDateInfo;
		switch (repeatIndex) {
			case 1:
				// An event that starts in a later year is first pulled back to begin's lunar year
				// with its own lunar month and day, so the loop below only has to move forward.
				if (nextDateInfo.compareByDay(begin) > 0 && nextDateInfo.year > begin.year) {
					beginLunar = CalendarInfo.toLunarDate(begin);
					DateInfo endLunar = CalendarInfo.toLunarDate(nextDateInfo);
					startMonth = endLunar.month;
					if (!endLunar.isRunYue) {
						// For day 30, the year advances from begin's lunar year until getMonthDays
						// reports 30 days for that month.
						if (endLunar.day == 30) {
							startYear = beginLunar.year;
							int monthDay = LunarUtil.getMonthDays(startYear, startMonth);
							while (monthDay != 30) {
								startYear++;
								monthDay = LunarUtil.getMonthDays(startYear, startMonth);
							}
							beginLunar.year = startYear;
						}
					} else {
						// For a month flagged isRunYue, the year moves forward until decodeDigit
						// of the year equals the month. For day 30 it moves further, to such a
						// year whose getYearDays value is 30, which the code uses as that month's
						// length.
						startYear = beginLunar.year;
						int startRapidMonth = LunarUtil.decodeDigit(startYear);
						while (startRapidMonth != endLunar.month) {
							startYear++;
							startRapidMonth = LunarUtil.decodeDigit(startYear);
						}
						if (endLunar.day == 30) {
							int yearDay = LunarUtil.getYearDays(startYear);
							while (yearDay != 30) {
								// 跳到下一个有相同闰月的年份
								do {
									startYear++;
									startRapidMonth = LunarUtil.decodeDigit(startYear);
								} while (startRapidMonth != endLunar.month);
								yearDay = LunarUtil.getYearDays(startYear);
							}
						}

						beginLunar.year = startYear;
					}

					beginLunar.month = startMonth;
					beginLunar.day = endLunar.day;
					nextDateInfo = CalendarInfo.getLunarDate(beginLunar);
				}

				// Each pass moves the candidate to the next year in which its lunar month and day
				// do not fall before begin; the loop ends once the converted date is not before
				// begin.
				while (nextDateInfo.compareByDay(begin) < 0) {
					DateInfo nextDateInfoForLunar = CalendarInfo.toLunarDate(nextDateInfo);
					beginLunar = CalendarInfo.toLunarDate(begin);

					startMonth = nextDateInfoForLunar.month;
					boolean isSameYear;
					// isSameYear is true when the candidate's lunar month is later than begin's,
					// or is the same month with a day not earlier than begin's; for an isRunYue
					// candidate the flags need not match. Example: with begin on lunar 8-10, a
					// candidate of 9-01 stays in begin's lunar year, while 5-05 does not.
					if (startMonth <= beginLunar.month) {
						if (startMonth == beginLunar.month) {
							boolean isRunYue = nextDateInfoForLunar.isRunYue;
							isSameYear = isRunYue == beginLunar.isRunYue && nextDateInfoForLunar.day >= beginLunar.day
									|| isRunYue && nextDateInfoForLunar.day >= beginLunar.day;
						} else {
							isSameYear = false;
						}
					} else {
						isSameYear = true;
					}

					if (isSameYear) {
						nextDateInfoForLunar.year = beginLunar.year;
					} else if (LunarUtil.decodeDigit(nextDateInfoForLunar.year) == nextDateInfoForLunar.month && !nextDateInfoForLunar.isRunYue) {
						nextDateInfoForLunar.isRunYue = true;
					} else if (!nextDateInfoForLunar.isRunYue) {
						if (LunarUtil.decodeDigit(beginLunar.year) == nextDateInfoForLunar.month) {
							nextDateInfoForLunar.year = beginLunar.year;
							nextDateInfoForLunar.isRunYue = true;
						} else {
							nextDateInfoForLunar.year = beginLunar.year + 1;
							nextDateInfoForLunar.isRunYue = false;
						}
					} else {
						nextDateInfoForLunar.year = beginLunar.year + 1;
						nextDateInfoForLunar.isRunYue = false;
					}

					// The day-30 and isRunYue year searches run again as above, now starting from
					// the year just chosen.
					if (!nextDateInfoForLunar.isRunYue) {
						if (nextDateInfoForLunar.day == 30) {
							startYear = nextDateInfoForLunar.year;
							startMonth = nextDateInfoForLunar.month;
							int monthDay = LunarUtil.getMonthDays(startYear, startMonth);

							while (monthDay != 30) {
								startYear += 1;
								monthDay = LunarUtil.getMonthDays(startYear, startMonth);
							}
							nextDateInfoForLunar.year = startYear;
						}
					} else {
						startYear = nextDateInfoForLunar.year;
						int startRapidMonth = LunarUtil.decodeDigit(startYear);
						while (startRapidMonth != nextDateInfoForLunar.month) {
							startYear += 1;
							startRapidMonth = LunarUtil.decodeDigit(startYear);
						}
						if (nextDateInfoForLunar.day == 30) {
							int monthDay = LunarUtil.getYearDays(startYear);

							while (monthDay != 30) {
								// 跳到下一个有相同闰月的年份
								do {
									startYear += 1;
									startRapidMonth = LunarUtil.decodeDigit(startYear);
								} while (startRapidMonth != nextDateInfoForLunar.month);
								monthDay = LunarUtil.getYearDays(startYear);
							}
						}

						nextDateInfoForLunar.year = startYear;
					}
					nextDateInfo = CalendarInfo.getLunarDate(nextDateInfoForLunar);
				}
				break;
			// For monthly repeats, an event in a later month or year is moved onto begin's lunar
			// year and month with its own lunar day. For day 30 the search steps month by month,
			// visiting an isRunYue instance right after its regular month, until it finds a 30-day
			// month.
			case 2:
			case 3:
				if (nextDateInfo.compareByDay(begin) > 0 && (nextDateInfo.year > begin.year || nextDateInfo.month > begin.month)) {
					beginLunar = CalendarInfo.toLunarDate(begin);
					DateInfo endLunar = CalendarInfo.toLunarDate(nextDateInfo);
					if (endLunar.day == 30) {
						startYear = beginLunar.year;
						startMonth = beginLunar.month;
						int startRapidMonth = LunarUtil.decodeDigit(startYear);
						boolean isRunMonth = beginLunar.isRunYue;
						int monthDay;
						if (!isRunMonth) {
							monthDay = LunarUtil.getMonthDays(startYear, startMonth);
						} else {
							monthDay = LunarUtil.getYearDays(startYear);
						}
						while (monthDay != 30) {
							if (startMonth != 12) {
								if (startRapidMonth == startMonth && !isRunMonth) {
									isRunMonth = true;
								} else {
									isRunMonth = false;
									startMonth += 1;
								}
							} else {
								startYear += 1;
								startRapidMonth = LunarUtil.decodeDigit(startYear);
								startMonth = 1;
								isRunMonth = false;
							}
							if (!isRunMonth) {
								monthDay = LunarUtil.getMonthDays(startYear, startMonth);
							} else {
								monthDay = LunarUtil.getYearDays(startYear);
							}
						}

						beginLunar.year = startYear;
						beginLunar.month = startMonth;
						beginLunar.isRunYue = isRunMonth;
					}

					beginLunar.day = endLunar.day;
					nextDateInfo = CalendarInfo.getLunarDate(beginLunar);
				}

				// beginLunar is reset so that begin is converted only on the loop's first pass and
				// reused after that.
				beginLunar = null;
				while (nextDateInfo.compareByDay(begin) < 0) {
					DateInfo nextDateInfoForLunar = CalendarInfo.toLunarDate(nextDateInfo);
					if (null == beginLunar) {
						beginLunar = CalendarInfo.toLunarDate(begin);
					}
					// The target is begin's own lunar month when the candidate's day is not
					// earlier than begin's day. Otherwise it is the following month, where a
					// regular month equal to decodeDigit is followed by its isRunYue instance.
					// Example: begin on lunar 3-20 with candidate day 15 gives month 4, unless 3
					// is that year's decodeDigit month, which gives isRunYue month 3.
					startMonth = beginLunar.month;
					startYear = beginLunar.year;
					int lunarRapidMonth = LunarUtil.decodeDigit(startYear);
					boolean isNeedRunMonth;
					if (beginLunar.day > nextDateInfoForLunar.day) {
						if (beginLunar.day == 30) {
							if (beginLunar.isRunYue || beginLunar.month != lunarRapidMonth) {
								startMonth += 1;
								isNeedRunMonth = false;
							} else {
								isNeedRunMonth = true;
							}
						} else if (beginLunar.isRunYue || lunarRapidMonth != beginLunar.month) {
							startMonth += 1;
							isNeedRunMonth = false;
						} else {
							isNeedRunMonth = true;
						}
					} else {
						isNeedRunMonth = beginLunar.isRunYue;
					}

					// Wrap months past 12 into the next year, e.g. month 12 + 1 becomes month 1 of
					// year + 1.
					if (startMonth > 12) {
						startMonth = startMonth - 12;
						startYear += 1;
					}

					// A candidate day 30 then searches month by month, through isRunYue instances,
					// for a month of 30 days, as in the block above.
					if (nextDateInfoForLunar.day == 30) {
						lunarRapidMonth = LunarUtil.decodeDigit(beginLunar.year);
						int beigenMonthDays;
						if (!isNeedRunMonth) {
							beigenMonthDays = LunarUtil.getMonthDays(startYear, startMonth);
						} else {
							beigenMonthDays = LunarUtil.getYearDays(startYear);
						}
						while (beigenMonthDays != 30) {
							if (startMonth != 12) {
								if (lunarRapidMonth == startMonth && !isNeedRunMonth) {
									isNeedRunMonth = true;
								} else {
									isNeedRunMonth = false;
									startMonth += 1;
								}
							} else {
								startYear += 1;
								lunarRapidMonth = LunarUtil.decodeDigit(startYear);
								startMonth = 1;
								isNeedRunMonth = false;
							}
							beigenMonthDays = isNeedRunMonth ? LunarUtil.getYearDays(startYear) : LunarUtil.getMonthDays(startYear, startMonth);
						}
					}
					// Writing the chosen year, month and flag into the candidate and converting
					// back gives the date that the loop tests against begin.
					nextDateInfoForLunar.isRunYue = isNeedRunMonth;
					nextDateInfoForLunar.month = startMonth;
					nextDateInfoForLunar.year = startYear;
					nextDateInfo = CalendarInfo.getLunarDate(nextDateInfoForLunar);
				}
				break;
			case 0:
			default:
				break;

		}
		return nextDateInfo;
	}

	/**
	 * Gregorian counterpart: type 1 repeats yearly on the same month and day, types 2 and 3 repeat
	 * monthly on the same day, and any other type returns endDateInfo unchanged. The loop writes
	 * years and months into nextDateInfo, which is the caller's endDateInfo object unless the
	 * first step made a copy.
	 */
	public static DateInfo nextGregorianRepeatDate(DateInfo begin, int repeatType, final DateInfo endDateInfo) {
		int startMonth;
		int startYear;
		DateInfo nextDateInfo = endDateInfo;
		switch (repeatType) {
			case 1: // 每年重复
				// An event in a later year is copied onto begin's year with its own month and day,
				// so the loop only moves forward. Example: begin 2020-06-01 with an event on
				// 2023-08-10 gives 2020-08-10.
				if (nextDateInfo.compareByDay(begin) > 0
						&& (nextDateInfo.year > begin.year)) {
					DateInfo nextDateInfoTimpSet = new DateInfo(begin);
					nextDateInfoTimpSet.month = nextDateInfo.month;
					nextDateInfoTimpSet.day = nextDateInfo.day;
					nextDateInfo = nextDateInfoTimpSet;
				}

				while (nextDateInfo.compareByDay(begin) < 0) {
					// A month and day before begin's lands in begin.year + 1, e.g. begin
					// 2020-06-01 with 03-15 gives 2021-03-15. Feb 29 instead goes to the next
					// leap year.
					if (nextDateInfo.month <= begin.month
							&& (nextDateInfo.month!= begin.month ||
							nextDateInfo.day < begin.day)) {
						startYear = begin.year;
						if (nextDateInfo.day == 29 &&
								nextDateInfo.month == 2) {
							startYear += 4 - startYear % 4;
							if (startYear % 100 == 0 && startYear % 400 != 0) {
								startYear += 4;
							}
						} else {
							startYear += 1;
						}
						nextDateInfo.year = startYear;
					} else {
						// A month and day on or after begin's stay in begin.year. Feb 29 is moved
						// up to the next multiple of 4 and skips a century year not divisible by
						// 400; startMonth is reused here to hold the year's remainder mod 4.
						// Example: begin 2021-01-10 with Feb 29 gives 2024-02-29.
						startYear = begin.year;
						if (nextDateInfo.day == 29 &&
								nextDateInfo.month == 2) {
							startMonth = startYear % 4;
							if (startMonth > 0) {
								startYear += 4 - startMonth;
							}

							if (startYear % 100 == 0) {
								if (startYear % 400 != 0) {
									startYear += 4;
								}
							}
							nextDateInfo.year = startYear;
						}
						nextDateInfo.year = startYear;
					}
				}
				break;
			case 2: // 每月重复
			case 3: // 每月每年重复
				// An event in a later month or year takes begin's year and month and keeps its own
				// day.
				if (nextDateInfo.compareByDay(begin) > 0 && (nextDateInfo.year > begin.year ||
						nextDateInfo.month > begin.month)) {
					DateInfo nextDateInfoTimpSet = new DateInfo(begin);
					nextDateInfoTimpSet.day = nextDateInfo.day;
					nextDateInfo = nextDateInfoTimpSet;
				}

				// Each pass targets begin's month, or the next month when the day is earlier than
				// begin's day, and wraps month 13 to January of the next year. Example: begin
				// 2023-12-20 with day 5 gives 2024-01-05.
				while (nextDateInfo.compareByDay(begin) < 0) {
					startMonth = begin.month;
					startYear = begin.year;
					if (begin.day > nextDateInfo.day) {
						startMonth += 1;
					}

					if (startMonth > 12) {
						startMonth = startMonth - 12;
						startYear += 1;
					}

					// If the month is too short for day 31 or for day 29 or 30 in February, the
					// date moves to the following month.
					if (nextDateInfo.day == 31 ||
							startMonth == 2 && nextDateInfo.day >= 29) {
						// Example: begin 2023-04-05 with day 31 lands in April, which has 30 days,
						// so the date becomes 2023-05-31. December has 31 days, so this step never
						// pushes the month past 12.
						int dayCount = GregorianCalendar.daysInMonth(
								startYear, startMonth);
						if (nextDateInfo.day > dayCount) {
							startMonth += 1;
						}
					}

					nextDateInfo.month = startMonth;
					nextDateInfo.year = startYear;
				}
				break;
		}
		return nextDateInfo;
	}

	/**
	 * 添加节气数据
	 */
	public static void addSolarTermBeans(DateInfo dateInfo, List<AlwaysBean> alwaysBeans) {
		// The lunar text and the day are passed to formatRelativeDateParts; a result with fewer
		// than two parts adds nothing.
		String lunarText = CalendarInfo.getLunarDateText(dateInfo);
		String[] debugSolarTerm = StringHelp.formatRelativeDateParts(lunarText, dateInfo, true);

		if (null != debugSolarTerm && debugSolarTerm.length >= 2) {
			JieQiAlwaysBean bean = new JieQiAlwaysBean();
			bean.title = debugSolarTerm[0];
			bean.description = debugSolarTerm[1];
			// The number in the second part becomes the day gap, so the raw text set just above is
			// replaced by the describeDayOffset wording.
			int sortOrder = MathUtil.toInt(debugSolarTerm[1]);
			bean.sortOrder = sortOrder;
			bean.description = describeDayOffset(sortOrder);

			bean.jieQiName = buildSolarTermUrl(CalendarApp.appContext, debugSolarTerm[0]);

			// The term id comes from the title's text after its first space, so "A B" gives "B"; a
			// title with no space, or one that starts with a space, is used whole.
			String festStr = bean.title;
			if (festStr != null) {
				int index = festStr.indexOf(" ");
				if (index > 0) {
					festStr = festStr.substring(index + 1);
				}
			}
			bean.priority = FestivalUtil.getTermId(festStr);
			alwaysBeans.add(bean);
		}
	}

	/**
	 * Adds one bean per shared task, with sortOrder set to the day gap from afterDate to the
	 * task's next occurrence.
	 */
	public static void addBusinessBeans(final DateInfo afterDate, List<AlwaysBean> alwaysBeans) {
		for (int i = 0; i < alwaysBusinesses.size(); i++) {
			CalendarBusiness business = alwaysBusinesses.get(i);
			CalendarAlwaysBean bean = new CalendarAlwaysBean();
			bean.title = business.getName();
			String fmt = Const.DATETIME_FORMAT.DATETIME_MINUTES;
			// End times longer than 16 characters are parsed with the seconds format and shorter
			// ones with the minutes format. The time is then cleared so only the day counts in the
			// repeat and gap calculations.
			if (business.getEndTime().length() > 16) {
				fmt = Const.DATETIME_FORMAT.DATETIME_SECONDS;
			}

			DateInfo endDateInfo = new DateInfo(business.getEndTime(), fmt);
			endDateInfo.setHour(0);
			endDateInfo.setMinute(0);
			endDateInfo.setSecond(0);

			DateInfo nextDateInfo = afterDate;
			// Calendar repeat type 1 uses the Gregorian rules with the Gregorian repeat type; any
			// other value uses the lunar rules with the almanac repeat type.
			if (1 == business.getCalendarRepeatType()) {
				nextDateInfo = CalendarTaskUtil.nextGregorianRepeatDate(afterDate, business.getGregorianRepeatType(), endDateInfo);
			} else {
				nextDateInfo = CalendarTaskUtil.nextAlmanacRepeatDate(afterDate, business.getAlmanacRepeatType(), endDateInfo);
			}

			int sortOrder = 0;
			// Equal days give 0 directly; otherwise the gap comes from DateInfoUtil.daysBetween,
			// and the comparator reads positive values as upcoming and negative ones as past.
			if (!nextDateInfo.equalByDay(afterDate)) {
				sortOrder = DateInfoUtil.daysBetween(afterDate, nextDateInfo);
			}

			bean.sortOrder = sortOrder;
			bean.description = describeDayOffset(sortOrder);
			bean.calendarBusiness = business;
			alwaysBeans.add(bean);
		}
	}

	/**
	 * Looks up the holiday names for afterDate under keys 1 to 5 of the map and passes each to
	 * addHolidayBeans with afterDate as a Date.
	 */
	public static void addFestivalBeans(final DateInfo afterDate, List<AlwaysBean> alwaysBeans) {
		SparseArray<String> map = CalendarInfo.getJieRiMap(afterDate);
		Date date = afterDate.toDate();

		int[] types = new int[]{1, 2, 3, 4, 5};

		for (int i = 0; i < types.length; i++) {
			addHolidayBeans(types[i], map.get(types[i]), date, alwaysBeans);
		}
	}

	/**
	 * A null or empty string, which is what SparseArray.get returns for a missing key, adds
	 * nothing. Each comma-separated name becomes its own bean for today with sortOrder 0, so "A,B"
	 * gives two beans.
	 */
	public static void addHolidayBeans(int type, String jieri, Date date, List<AlwaysBean> alwaysBeans) {
		if (TextUtils.isEmpty(jieri)) {
			return;
		}

		String[] items = jieri.split(",");
		for (String item : items) {
			JieRiAlwaysBean bean = new JieRiAlwaysBean();
			bean.title = item;

			int sortOrder = 0;
			bean.sortOrder = sortOrder;
			bean.description = describeDayOffset(sortOrder);
			bean.date = date;
			bean.festivalName = item;
			bean.holidayType = type;

			bean.priority = FestivalUtil.getTermId(bean.title);
			alwaysBeans.add(bean);
		}
	}

	/**
	 * Adds a single bean for today when PhenologyProcess finds an entry for the date, and nothing
	 * when it returns null.
	 */
	public static void addPhenologyBean(DateInfo dateInfo, List<AlwaysBean> alwaysBeans) {
		Phenology phenology = PhenologyProcess.getPhenologyInfo(dateInfo);

		if (null != phenology) {
			AlwaysBean bean = new PhenologyAlwaysBean();
			bean.title = phenology.name;
			bean.description = "今日";

			bean.sortOrder = 0;

			bean.priority = FestivalUtil.getTermId(phenology.name);
			// 物候
			alwaysBeans.add(bean);
		}
	}

	/**
	 * Ignores null and any task whose getShowAlways() is not 1. Otherwise it removes the first
	 * equal entry from the shared list and stamps lastUpdateTime, even if nothing matched.
	 */
	public static void removeAlwaysBusiness(CalendarBusiness calendarBusiness) {
		if (calendarBusiness == null || calendarBusiness.getShowAlways() != 1) {
			return;
		}
		alwaysBusinesses.remove(calendarBusiness);
		lastUpdateTime = System.currentTimeMillis();
	}

	/**
	 * Removes every entry equal to any element of list; a null or empty list leaves both the
	 * shared list and lastUpdateTime untouched.
	 */
	public static void removeAlwaysBusinesses(List<CalendarBusiness> list) {
		if (list == null || list.isEmpty()) {
			return;
		}
		alwaysBusinesses.removeAll(list);
		lastUpdateTime = System.currentTimeMillis();

	}

	/**
	 * A limit of -1 means nothing is cut.
	 */
	public static List<AlwaysBean> getAlwaysBeans(final DateInfo date) {
		return getLimitedAlwaysBeans(date, -1);
	}

	/**
	 * Gathers beans from tasks, then phenology and solar terms only when
	 * JieRiManager.isPriorityJieQi() is true, then festivals, all relative to date with its time
	 * cleared, and sorts them. A positive limitCount smaller than the list keeps the first
	 * limitCount items after sorting; 0 or less keeps all. Example: 5 beans with limit 3 removes
	 * indexes 4 and 3.
	 */
	public static List<AlwaysBean> getLimitedAlwaysBeans(final DateInfo date, int limitCount) {
		List<AlwaysBean> alwaysBeans = new ArrayList<AlwaysBean>();

		DateInfo afterDate = new DateInfo(date);
		afterDate.setHour(0);
		afterDate.setMinute(0);
		afterDate.setSecond(0);

		addBusinessBeans(afterDate, alwaysBeans);

		// 增加物侯数据
		if (JieRiManager.isPriorityJieQi()) {
			addPhenologyBean(afterDate, alwaysBeans);
			// 添加节气数据
			addSolarTermBeans(afterDate, alwaysBeans);
		}

		// 添加节日数据
		addFestivalBeans(afterDate, alwaysBeans);

		Collections.sort(alwaysBeans, new AlwaysBeanComparator());
		if (limitCount > 0 && limitCount < alwaysBeans.size()) {
			// Removing from the end keeps the lower indexes stable while trimming.
			for (int i = alwaysBeans.size() - 1; i >= limitCount; i--) {
				alwaysBeans.remove(i);
			}
		}

		return alwaysBeans;
	}

	/**
	 * Orders beans with sortOrder 0 first, then positive values in ascending order, then negative
	 * values from nearest to farthest. Example: 5, -2, 0, 1, -7 sorts to 0, 1, 5, -2, -7.
	 */
	public static class AlwaysBeanComparator implements Comparator<AlwaysBean> {
		@Override
		public int compare(AlwaysBean lhs, AlwaysBean rhs) {
			int lhsOrder = lhs.sortOrder;
			if (lhsOrder == 0) {
				// 今日的排在最前
				if (rhs.sortOrder == 0) {
					return 0;
				} else {
					return -1;
				}
			}
			int rhsOrder = rhs.sortOrder;
			if (rhsOrder == 0) {
				return 1;
			}
			if (lhsOrder > 0) {
				if (rhsOrder < 0) {
					// lhs是将来的日期，rhs是过去的日期
					return -1;
				}

				// 两个日期都是将来的，值越小的优先级越高
				return lhsOrder - rhsOrder;
			} else {
				if (rhsOrder > 0) {
					// lhs是过去的日期，rhs是将来的日期
					return 1;
				}

				// 两个日期都是过去的日期，值越大的优先级越高
				return -(lhsOrder - rhsOrder);
			}
		}
	}

	/**
	 * Example: 3 gives 还有3天 and -2 gives 过去了2天.
	 */
	public static String describeDayOffset(int offset) {
		if (offset == 0) {
			return "今日";
		}
		if (offset > 0) {
			return "还有" + offset + "天";
		} else {
			return "过去了" + (-offset) + "天";
		}
	}


	/**
	 * Callers can compare this stamp with a value they saved earlier to tell whether the shared
	 * list changed.
	 */
	public static long getLastUpdateTime() {
		return lastUpdateTime;
	}

	/**
	 * Reads the base URL from ConfigHelper under config_key_solar_term_url and trims the tail
	 * found by lastIndexOf, leaving the URL whole when there is none. It then appends &id= with
	 * the solar-term code of the last space-separated word of lunText. An empty config value gives
	 * an empty string.
	 */
	public static String buildSolarTermUrl(Context context, String lunText) {
		String[] texts = lunText.split(" ");
		if (null != texts && texts.length > 0) {
			String url = ConfigHelper.getInstance(context.getApplicationContext()).getString("config_key_solar_term_url", "");
			if (!TextUtils.isEmpty(url)) {
				// 去掉最后一个&及其后的内容
				int pos = url.lastIndexOf(38);
				if (pos != -1) {
					url = url.substring(0, pos);
				}
				url += "&id=" + CalendarInfo.getSolarTermCode(texts[texts.length - 1]);
				return url;
			}
		}
		return "";
	}


	/**
	 * Enabled exactly when TaskModule reports tasks for the context.
	 */
	public static boolean isAlwaysEnabled(Context context) {
		return TaskModule.getInstance().hasTasks(context);
	}

	/**
	 * Replaces the shared list with the pending tasks from TaskModule; a null or empty result
	 * leaves the list empty, and lastUpdateTime is stamped either way.
	 */
	public static void reloadAlwaysBusinesses(Context context) {
		// 读取Todo
		List<CalendarBusiness> todos = TaskModule.getInstance().getPendingTasks(context);
		// 清空原Todo
		alwaysBusinesses.clear();
		if (todos != null && !todos.isEmpty()) {
			alwaysBusinesses.addAll(todos);
		}
		lastUpdateTime = System.currentTimeMillis();
	}

	/**
	 * Repeat type 0 hides the icon but keeps its space (INVISIBLE); 1, 2 and 3 show the yearly,
	 * monthly and monthly-yearly icons; any other value leaves the view as it was.
	 */
	public static void setRepeatIcon(ImageView noteRepeatType, int repeatType) {
		switch (repeatType) {
			case 0:
				noteRepeatType.setVisibility(View.INVISIBLE);
				break;
			case 1:
				noteRepeatType.setVisibility(View.VISIBLE);
				noteRepeatType.setImageResource(R.drawable.ic_note_repeat_year);
				break;
			case 2:
				noteRepeatType.setVisibility(View.VISIBLE);
				noteRepeatType.setImageResource(R.drawable.ic_note_repeat_month);
				break;
			case 3:
				noteRepeatType.setVisibility(View.VISIBLE);
				noteRepeatType.setImageResource(R.drawable.ic_note_repeat_month_year);
				break;
		}
	}

	/**
	 * Same mapping as setRepeatIcon, applied to the view with the given id inside a RemoteViews.
	 */
	public static void setRepeatIconRemote(RemoteViews noteRepeatType, int id, int repeatType) {
		switch (repeatType) {
			case 0:
				noteRepeatType.setViewVisibility(id, View.INVISIBLE);
				break;
			case 1:
				noteRepeatType.setViewVisibility(id, View.VISIBLE);
				noteRepeatType.setImageViewResource(id, R.drawable.ic_note_repeat_year);
				break;
			case 2:
				noteRepeatType.setViewVisibility(id, View.VISIBLE);
				noteRepeatType.setImageViewResource(id, R.drawable.ic_note_repeat_month);
				break;
			case 3:
				noteRepeatType.setViewVisibility(id, View.VISIBLE);
				noteRepeatType.setImageViewResource(id, R.drawable.ic_note_repeat_month_year);
				break;
		}
	}

	/**
	 * Matches by note id with TextUtils.equals, so two null ids count as equal, and only the first
	 * match is handled. A matched task is replaced when getShowAlways() is 1 and removed
	 * otherwise; an unmatched task with getShowAlways() of 1 is appended. lastUpdateTime is
	 * stamped before the search, even when nothing ends up changing.
	 */
	public static void updateAlwaysBusiness(CalendarBusiness calendarBusiness) {
		if (calendarBusiness == null) {
			return;
		}

		lastUpdateTime = System.currentTimeMillis();

		String todoId = calendarBusiness.getNoteId();
		for (int i = 0; i < alwaysBusinesses.size(); i++) {
			if (TextUtils.equals(todoId, alwaysBusinesses.get(i).getNoteId())) {
				// 原来就有，如果现在没有，那么移除
				if (calendarBusiness.getShowAlways() != 1) {
					alwaysBusinesses.remove(i);
					return;
				}
				// 原来就有，现在也有，替换新值
				alwaysBusinesses.set(i, calendarBusiness);
				return;
			}
		}

		// 原来已无，现在不增加就行
		if (calendarBusiness.getShowAlways() != 1) {
			return;
		}

		// 原来已无，现在增加
		alwaysBusinesses.add(calendarBusiness);
	}

	// 记事保存后更新常显列表
	public static void onTaskSaved(CalendarBusiness calendarBusiness) {
		updateAlwaysBusiness(calendarBusiness);
	}
}
