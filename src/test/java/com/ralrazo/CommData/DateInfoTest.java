/*
 * Exercises DateInfo as a value in several ways: its JSON round trip inside WeeklyLuckParam,
 * comparison by day, parsing with a pattern and formatting, and day counts and additions through
 * DateInfoUtil and GregorianCalendar. It also covers conversion to a lunar date with its
 * leap-month flag, and the text YjcInfo builds from its lists.
 */
package com.ralrazo.CommData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nd.calendar.util.CalendarInfo;
import com.nd.calendar.util.GregorianCalendar;
import com.ralrazo.CommData.fortune.PeopleInfo;
import com.ralrazo.CommData.fortune.WeeklyLuckParam;
import com.ralrazo.utils.DateInfoUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** Dates as the app passes, compares, counts and stores them. */
@RunWith(RobolectricTestRunner.class)
public class DateInfoTest {

    @Test
    public void dateSurvivesJsonOfARequest() throws Exception {
        DateInfo d = new DateInfo(2023, 3, 22);
        d.hour = 9;
        d.isRunYue = true;
        WeeklyLuckParam p = new WeeklyLuckParam(new PeopleInfo(), d);
        JSONObject jo = p.ToJsonObject();
        WeeklyLuckParam back = new WeeklyLuckParam(new PeopleInfo(), new DateInfo());
        assertTrue(back.SetJsonString(jo.toString()));
        // toString pads month, day and time to two digits and shows seconds, so hour 9 reads as
        // 09:00:00.
        assertEquals("2023-03-22 09:00:00", back.dateInfo.toString());
        assertTrue(back.dateInfo.isRunYue);
        assertFalse(new DateInfo().SetJsonString("{\"year\":2023}")); // month and day are needed
    }

    @Test
    public void compareAndParse() {
        DateInfo a = new DateInfo(2023, 12, 31);
        DateInfo b = new DateInfo(2024, 1, 1);
        b.hour = 23;
        // compareByDay returns -1 or 1 rather than a count of days between the two dates.
        assertEquals(-1, a.compareByDay(b));
        assertEquals(1, b.compareByDay(a));
        DateInfo c = new DateInfo(2024, 1, 1);
        assertTrue(c.equalByDay(b)); // time of day is ignored
        assertFalse(c.equalByDay(null));
        assertTrue(new DateInfo().isToday());
        DateInfo p = new DateInfo("2024-02-29 13:05", "yyyy-MM-dd HH:mm");
        assertEquals("2024-02-29 13:05:00", p.toString());
        // The two %02d in the pattern take the month and then the day.
        assertEquals("02月29日", p.getDateTimeForMouthAndDay("%02d月%02d日"));
        assertTrue(new DateInfo("bad", "yyyy-MM-dd").isToday()); // unparsable: now
    }

    @Test
    public void dayArithmetic() {
        // 30 Jan to 1 Feb is 2 days, and 1 Feb to 1 Mar in leap 2024 is 29 days, giving 31.
        assertEquals(31, DateInfoUtil.daysBetween(new DateInfo(2024, 1, 30), new DateInfo(2024, 3, 1)));
        // 30 Dec 2023 to 1 Jan 2024 is 2 days, plus 366 for 2024, making 368. The result is
        // negative because the second date is earlier.
        assertEquals(-368, DateInfoUtil.daysBetween(new DateInfo(2025, 1, 1), new DateInfo(2023, 12, 30)));
        // A null date gives 0 instead of failing.
        assertEquals(0, DateInfoUtil.daysBetween(null, new DateInfo(2024, 1, 1)));
        // Two days after 28 Feb 2024 passes the leap day and lands on 1 Mar; yearMonthDayKey packs
        // the date as the number yyyymmdd.
        assertEquals(20240301, GregorianCalendar.addDays(new DateInfo(2024, 2, 28), 2).yearMonthDayKey());
        assertEquals(20250101, GregorianCalendar.addDays(new DateInfo(2024, 12, 31), 1).yearMonthDayKey());
        // Converting to java.util.Date with toDateByYMD and back keeps the same day.
        assertEquals(20240201, new DateInfo(new DateInfo(2024, 2, 1).toDateByYMD()).yearMonthDayKey());
    }

    @Test
    public void lunarDateMarksLeapMonth() {
        DateInfo l = CalendarInfo.toLunarDate(new DateInfo(2023, 3, 22)); // 闰二月初一
        assertEquals(2, l.month);
        assertEquals(1, l.day);
        assertTrue(l.isRunYue);
        assertFalse(CalendarInfo.toLunarDate(new DateInfo(2023, 2, 20)).isRunYue); // 二月初一
    }

    @Test
    public void yiJiTextJoinsItemsWithSpaces() {
        YjcInfo y = new YjcInfo();
        y.setArrayYi(new ArrayList<>(Arrays.asList("嫁娶", "出行")));
        assertEquals("嫁娶 出行", y.getStrYi());
        // Ji was never set, and its text is empty.
        assertEquals("", y.getStrJi());
        y.setWeekOfYear("第12周");
        // The week number is taken out of the text that surrounds it.
        assertEquals(12, y.getWeekOfYear());
    }
}
