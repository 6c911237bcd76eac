/*
 * Checks the calendar utilities: conversion from Gregorian to lunar dates and back with leap
 * months kept apart, stem-branch names for year, month, day and hour, solar term names and
 * moments, day arithmetic with Julian dates, and the daily flying star. ymd writes a DateInfo as
 * year-month-day with no zero padding and adds L for a leap lunar month, so a leap month and the
 * ordinary month with the same number never compare equal.
 */
package com.nd.calendar.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.LunarInfo;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CalendarInfoTest {

    private static String ymd(DateInfo d) {
        return d.year + "-" + d.month + "-" + d.day + (d.isRunYue ? "L" : "");
    }

    // 公农历转换(公农历互查页、日历页)：2024-02-10 为甲辰龙年正月初一，转回公历
    @Test
    public void convertsGregorianToLunarAndBack() {
        DateInfo lunar = CalendarInfo.toLunarDate(new DateInfo(2024, 2, 10));
        assertEquals("2024-1-1", ymd(lunar));
        LunarInfo info = CalendarInfo.getLunarInfo(new DateInfo(2024, 2, 10));
        // The string is made of the year stem, year branch, zodiac animal, month name and day
        // name, in that order.
        assertEquals("甲辰龙正初一", info.tiangan + info.dizhi + info.shenxiao + info.monthname + info.dayname);
        assertEquals("2024-2-10", ymd(CalendarInfo.getLunarDate(lunar)));
    }

    // 闰月：2023年闰二月初一为3月22日，非闰二月初一为2月20日；月大小
    @Test
    public void leapMonthIsKeptApartFromTheOrdinaryMonth() {
        DateInfo leap = CalendarInfo.toLunarDate(new DateInfo(2023, 3, 22));
        assertEquals("2023-2-1L", ymd(leap));
        assertEquals("闰二月初一", LunarUtil.getLunarDate(new DateInfo(2023, 3, 22)));
        assertEquals("2023-3-22", ymd(CalendarInfo.getLunarDate(leap)));
        // Without the leap flag, lunar month 2 maps to the ordinary month, which comes a month
        // before the leap one.
        assertEquals("2023-2-20", ymd(CalendarInfo.getLunarDate(new DateInfo(2023, 2, 1))));
        assertFalse(CalendarInfo.toLunarDate(new DateInfo(2023, 2, 20)).isRunYue);
        assertEquals(29, LunarUtil.getMonthDays(2024, 1));
        assertEquals(30, LunarUtil.getMonthDays(2024, 2));
        // 闰月序号与闰月天数(表中无此年时由历法算出)：2023闰二月29天、2017闰六月30天、2024无闰月
        assertEquals(2, LunarUtil.decodeDigit(2023));
        assertEquals(0, LunarUtil.decodeDigit(2024));
        assertEquals(29, LunarUtil.getYearDays(2023));
        assertEquals(30, LunarUtil.getYearDays(2017));
    }

    // 日、时干支：1949-10-01 甲子日，2000-01-01 戊午日；乙日未时为癸未；子日青龙在申时
    @Test
    public void dayAndHourGanZhi() {
        assertEquals("甲子", CalendarInfo.getLunarDateString(new DateInfo(1949, 10, 1)));
        assertEquals("戊午", CalendarInfo.getLunarDateString(new DateInfo(2000, 1, 1)));
        assertEquals("甲子", CalendarInfo.formatLunar("甲", 0));
        // The hour index 13 falls in 未, branch 7, since (13 + 1) / 2 = 7. An 乙 day's 子 hour has
        // the stem 丙 (index 2), and 2 + 7 = 9 gives 癸, so the result is 癸未.
        assertEquals("癸未", CalendarInfo.formatLunar("乙", 13));
        List<String> gods = CalendarInfo.getLunarHolidays(new DateInfo(1949, 10, 1));
        assertEquals(12, gods.size());
        // Index 8 is the 申 hour, where 青龙 falls on a 子 day.
        assertEquals("青龙(吉)", gods.get(8));
    }

    // 年、月干支以立春和各月的节为界(2024立春为2月4日)
    @Test
    public void yearAndMonthGanZhiChangeAtTheSolarTerms() {
        // The year stem-branch changes at 立春, not on the first of January or at the lunar new
        // year.
        assertEquals("癸卯", LunarCalendar.getEraYearText(new DateInfo(2024, 2, 3)));
        assertEquals("甲辰", LunarCalendar.getEraYearText(new DateInfo(2024, 2, 4)));
        // getLunarYearText returns the month stem-branch here. Months start at each month's 节, and
        // a day before 立春 still belongs to the last month of the previous year.
        assertEquals("乙丑", CalendarInfo.getLunarYearText(new DateInfo(2024, 1, 10)));
        assertEquals("丙寅", CalendarInfo.getLunarYearText(new DateInfo(2024, 2, 5)));
        assertEquals("丙子", CalendarInfo.getLunarYearText(new DateInfo(2024, 12, 10)));
        // Starting from 2020 (庚子), 甲辰 is four years later. 甲丑 pairs an odd-position stem with an
        // even-position branch, so it never occurs and gives -1.
        assertEquals(2024, CalendarInfo.getLunarIndex(2020, "甲辰"));
        assertEquals(-1, CalendarInfo.getLunarIndex(2020, "甲丑"));
    }

    // 节气：当天节气名、下一个节气的时刻文字(跨年带年份)、按名查日期。
    // 时刻(北京时间)2024立春16:27、2025小寒10:33、2024冬至17:21；算法差几分钟，只比到小时
    @Test
    public void solarTermNamesAndMoments() {
        assertEquals("立春", LunarUtil.getTermName(new DateInfo(2024, 2, 4)));
        assertNull(LunarUtil.getTermName(new DateInfo(2024, 2, 5)));
        // Only the date and hour are compared, because the computed minutes may differ by a few.
        assertTrue(LunarUtil.formatSolarTerm(new DateInfo(2024, 2, 1)).startsWith("立春 2/4 16:"));
        // When the next term falls in a later year, the text includes that year.
        assertTrue(LunarUtil.formatSolarTerm(new DateInfo(2024, 12, 25)).startsWith("小寒 2025/1/5 10:"));
        DateInfo winter = CalendarInfo.getFestivalDate(1, "冬至", new DateInfo(2024, 1, 1));
        assertEquals("2024-12-21 17", ymd(winter) + " " + winter.hour);
        assertEquals("小寒", LunarJieQi.getJieQiName(24));
        assertNull(CalendarInfo.getFestivalDate(1, "端午", new DateInfo(2024, 1, 1)));
    }

    // 加天数(节日推算用)：跨月、跨年、闰二月；1582年10月4日后接15日
    @Test
    public void addDaysCrossesMonthsYearsAndLeapDays() {
        assertEquals("2023-2-4", ymd(GregorianCalendar.addDays(new DateInfo(2023, 1, 30), 5)));
        assertEquals("2024-2-29", ymd(GregorianCalendar.addDays(new DateInfo(2024, 2, 28), 1)));
        assertEquals("2023-3-1", ymd(GregorianCalendar.addDays(new DateInfo(2023, 2, 28), 1)));
        assertEquals("2024-1-1", ymd(GregorianCalendar.addDays(new DateInfo(2023, 12, 31), 1)));
        assertEquals("2025-1-1", ymd(GregorianCalendar.addDays(new DateInfo(2024, 1, 1), 366)));
        // The day after 1582-10-04 is 10-15, since the ten days dropped at the switch to the
        // Gregorian calendar are skipped.
        assertEquals("1582-10-15", ymd(GregorianCalendar.addDays(new DateInfo(1582, 10, 4), 1)));
        DateInfo start = new DateInfo(2024, 5, 31);
        // addDays returns a new DateInfo and leaves its argument unchanged.
        GregorianCalendar.addDays(start, 1);
        assertEquals("2024-5-31", ymd(start));
    }

    // 天数序号(距某日还有几天)与闰年规则；儒略日往返(节气时刻用)
    @Test
    public void dayNumbersLeapYearsAndJulianDates() {
        assertEquals(2, GregorianCalendar.toEpochDay(new DateInfo(2024, 3, 1)) - GregorianCalendar.toEpochDay(new DateInfo(2024, 2, 28)));
        assertEquals(1, GregorianCalendar.toEpochDay(new DateInfo(2023, 3, 1)) - GregorianCalendar.toEpochDay(new DateInfo(2023, 2, 28)));
        // The span from 1900-03-01 to 2000-03-01 holds 25 leap days (1904 through 2000), so 100 *
        // 365 + 25 = 36525.
        assertEquals(36525, GregorianCalendar.toEpochDay(new DateInfo(2000, 3, 1)) - GregorianCalendar.toEpochDay(new DateInfo(1900, 3, 1)));
        assertTrue(GregorianCalendar.isLeapYear(2000));
        assertFalse(GregorianCalendar.isLeapYear(1900));
        assertEquals(29, GregorianCalendar.daysInMonth(2024, 2));
        // Noon on 2000-01-01 is Julian day 2451545.0.
        assertEquals(2451545.0, GregorianCalendar.toJulianDate(2000, 1, 1, 12, 0, 0), 1e-9);
        // The second argument adds a fraction of a day: 16.5 / 24 comes out as 16:30.
        DateInfo back = GregorianCalendar.fromJulianDate(GregorianCalendar.toJulianDate(2024, 2, 29, 0, 0, 0), 16.5 / 24);
        assertEquals("2024-2-29 16:30", ymd(back) + " " + back.hour + ":" + back.minute);
    }

    // 日家紫白：冬至后的甲子日(2025-12-21)起一白顺排，夏至后的甲子日(2025-06-24、2026-08-18)起九紫逆排；
    // 1999-12-31 在冬至(12-22)之后、其后的甲子日之前，仍逆排；当日之星入中宫
    @Test
    public void dayFlyingStarsAscendAfterWinterAndDescendAfterSummerSolstice() {
        String[][] days = {{"2025-12-21", "一白"}, {"2026-3-5", "三碧"}, {"2025-8-1", "七赤"}, {"1999-12-31", "七赤"},
                {"2026-8-18", "九紫"}, {"2026-12-14", "八白"}, {"2026-12-15", "七赤"}, {"2026-12-16", "六白"}};
        for (String[] day : days) {
            String[] ymd = day[0].split("-");
            com.ralrazo.CommData.flystar.FlyingStarsInfoProcess.FlyStarInfo star = CalendarInfo.getFlyStarInfo(
                    new DateInfo(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2])));
            assertEquals(day[0], day[1], star.title);
            // Index 4 is the center of the nine palaces, which holds the day's own star. Worked
            // example: after an ascending start day, 74 days later gives 74 % 9 = 2, so the star
            // moves two steps from 一白 to 三碧.
            assertEquals(day[0], day[1], star.flyingStatIndexInfo[4]);
        }
    }
}
