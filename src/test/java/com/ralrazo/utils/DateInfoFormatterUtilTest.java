/*
 * Formats one DateInfo, 2024-03-05 08:07, with each DateInfoFormatterUtil method. Single-digit
 * month, day, hour and minute must all come out with a leading zero.
 */
package com.ralrazo.utils;

import static org.junit.Assert.assertEquals;

import com.ralrazo.CommData.DateInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Date texts the app saves and shows. */
@RunWith(RobolectricTestRunner.class)
public class DateInfoFormatterUtilTest {

    @Test
    public void datesAreZeroPadded() {
        DateInfo d = new DateInfo(2024, 3, 5);
        d.hour = 8;
        d.minute = 7;
        assertEquals("2024-03-05", DateInfoFormatterUtil.formatDate(d));
        assertEquals("2024年03月05日", DateInfoFormatterUtil.formatChineseDate(d));
        assertEquals("2024-03-05 08:07", DateInfoFormatterUtil.formatDateTime(d));
        // Only hour and minute were set, and the seconds print as 00.
        assertEquals("2024-03-05 08:07:00", DateInfoFormatterUtil.formatDateTimeSecond(d));
        assertEquals("03月05日", DateInfoFormatterUtil.formatYearlyRepeatDate(d));
        assertEquals("05日", DateInfoFormatterUtil.formatMonthlyRepeatDate(d));
        // The weekday is worked out from the date: 2024-03-05 is a Tuesday, 星期二.
        assertEquals("2024年03月05日 星期二", DateInfoFormatterUtil.formatDisplayDate(d));
        // A null date gives the empty string rather than an exception.
        assertEquals("", DateInfoFormatterUtil.formatDate(null));
    }
}
