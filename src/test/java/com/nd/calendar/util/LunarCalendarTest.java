package com.nd.calendar.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.LunarInfo;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LunarCalendarTest {

    private static String ymd(DateInfo d) {
        return d.year + "-" + d.month + "-" + d.day + (d.isRunYue ? "L" : "");
    }

    // 公历转农历并转回(日历页、农历选择器都这样用)
    @Test
    public void convertsGregorianToLunarAndBack() {
        DateInfo lunar = LunarCalendar.toLunarDate(new DateInfo(2024, 2, 10));
        assertEquals("2024-1-1", ymd(lunar));
        LunarInfo info = LunarCalendar.getLunarInfo(lunar);
        assertEquals("甲辰龙正初一", info.tiangan + info.dizhi + info.shenxiao + info.monthname + info.dayname);
        assertEquals("2024-2-10", ymd(LunarCalendar.getLunarDate(lunar)));
    }

    // 闰月：2023年闰二月初一为公历3月22日，非闰二月初一为2月20日；正月2024为29天
    @Test
    public void leapMonthIsKeptApartFromTheOrdinaryMonth() {
        DateInfo leap = LunarCalendar.toLunarDate(new DateInfo(2023, 3, 22));
        assertEquals("2023-2-1L", ymd(leap));
        assertEquals("2023-3-22", ymd(LunarCalendar.getLunarDate(leap)));
        assertEquals("2023-2-20", ymd(LunarCalendar.getLunarDate(new DateInfo(2023, 2, 1))));
        assertFalse(LunarCalendar.toLunarDate(new DateInfo(2023, 2, 20)).isRunYue);
        assertEquals(29, LunarCalendar.getLunarMonthDays(2024, 1));
        assertEquals(30, LunarCalendar.getLunarMonthDays(2024, 2));
    }

    // 日、时干支：1949-10-01 甲子日，2000-01-01 戊午日；乙日未时为癸未
    @Test
    public void dayAndHourGanZhi() {
        assertEquals("甲子", LunarCalendar.getLunarDateString(new DateInfo(1949, 10, 1)));
        assertEquals("戊午", LunarCalendar.getLunarDateString(new DateInfo(2000, 1, 1)));
        assertEquals("甲子", LunarCalendar.formatLunar("甲", 0));
        assertEquals("癸未", LunarCalendar.formatLunar("乙", 13));
        // 子日青龙在申时
        List<String> gods = LunarCalendar.getLunarHolidays(new DateInfo(1949, 10, 1));
        assertEquals("青龙吉", gods.get(8));
        assertEquals(12, gods.size());
    }

    // 年、月干支以立春和各月的节为界(2024立春为2月4日)
    @Test
    public void yearAndMonthGanZhiChangeAtTheSolarTerms() {
        assertEquals("癸卯", LunarCalendar.getEraYearText(new DateInfo(2024, 2, 3)));
        assertEquals("甲辰", LunarCalendar.getEraYearText(new DateInfo(2024, 2, 4)));
        assertEquals("乙丑", LunarCalendar.getLunarYearText(new DateInfo(2024, 1, 10)));
        assertEquals("丙寅", LunarCalendar.getLunarYearText(new DateInfo(2024, 2, 5)));
        assertEquals("丙子", LunarCalendar.getLunarYearText(new DateInfo(2024, 12, 10)));
        assertEquals(2024, LunarCalendar.getLunarIndex(2020, "甲辰"));
        assertEquals(-1, LunarCalendar.getLunarIndex(2020, "甲丑"));
    }

    // 节气时刻(北京时间)：2024立春 2月4日16:27，冬至 12月21日17:21(算法约差数分钟，允许10分钟)
    @Test
    public void solarTermMoments() {
        assertTermNear(LunarCalendar.calcTermDate(2024, LunarJieQi.getJieQiIndex("立春")), 2024, 2, 4, 16 * 60 + 27);
        assertTermNear(LunarCalendar.calcTermDate(2024, LunarJieQi.getJieQiIndex("冬至")), 2024, 12, 21, 17 * 60 + 21);
        assertEquals("小寒", LunarJieQi.getJieQiName(24));
        assertEquals(-1, LunarJieQi.getJieQiIndex("端午"));
    }

    private static void assertTermNear(DateInfo d, int y, int m, int day, int minuteOfDay) {
        assertEquals(y + "-" + m + "-" + day, ymd(d));
        assertTrue(ymd(d) + " " + d.hour + ":" + d.minute,
                Math.abs(d.hour * 60 + d.minute - minuteOfDay) <= 10);
    }
}
