/*
 * Checks DateTimeFun's day and leap-year helpers against dates built in the default time zone, and
 * the UTC offset it parses from a timestamp ending in Z.
 */
package com.nd.todo.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DateTimeFunTest {

    @Test
    public void sameDayComparesCalendarDatesNotSpans() {
        Calendar c = Calendar.getInstance();
        c.set(2026, Calendar.MARCH, 1, 23, 59, 0);
        long lateEvening = c.getTimeInMillis();
        c.set(2026, Calendar.MARCH, 2, 0, 1, 0);
        // 23:59 on 1 March and 00:01 on 2 March are two minutes apart, yet they fall on different
        // dates, so isSameDay is false.
        assertFalse(DateTimeFun.isSameDay(lateEvening, c.getTimeInMillis()));
        c.set(2026, Calendar.MARCH, 1, 0, 0, 0);
        assertTrue(DateTimeFun.isSameDay(lateEvening, c.getTimeInMillis()));
        // The deprecated Date constructor counts years from 1900. So 100 gives 2000, a leap year
        // because it is a multiple of 400, and 0 gives 1900, a century year that is not.
        assertTrue(DateTimeFun.isLeapYear(new java.util.Date(100, 0, 1)));
        assertFalse(DateTimeFun.isLeapYear(new java.util.Date(0, 0, 1)));
    }

    // 北京时间的设备上，UTC(Z)时间与本地相差整8小时
    @Test
    public void utcTimeIsEightHoursBehindBeijing() {
        TimeZone saved = TimeZone.getDefault();
        // The default zone is process-wide, so the saved zone is put back in finally even when the
        // assertion fails.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            assertEquals(-8 * 3600000L, DateTimeFun.parseTimeZoneOffset("2013-09-24T12:48:16Z"));
        } finally {
            TimeZone.setDefault(saved);
        }
    }
}
