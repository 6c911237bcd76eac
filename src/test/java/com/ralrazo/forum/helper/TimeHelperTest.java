/*
 * Checks TimeHelper.formatTimeAgo's wording against the current clock. Recent and future times
 * read as just posted, times within the hour read as whole minutes ago, yesterday reads as "昨天"
 * with the time, and older times read as a full date. The expected dates come from
 * SimpleDateFormat with the default locale and time zone.
 */
package com.ralrazo.forum.helper;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class TimeHelperTest {

    private static String fmt(String pattern, long t) {
        return new SimpleDateFormat(pattern).format(new Date(t));
    }

    @Test
    public void postTimesReadAsAgoYesterdayOrFullDate() {
        long now = System.currentTimeMillis();
        assertEquals("刚刚发布", TimeHelper.formatTimeAgo(now - 30 * 1000L));
        assertEquals("刚刚发布", TimeHelper.formatTimeAgo(now + 60 * 1000L)); // clock skew: a future time
        assertEquals("5分钟前", TimeHelper.formatTimeAgo(now - 5 * 60 * 1000L));
        // 59 minutes and 30 seconds still gives 59, so the minutes are rounded down.
        assertEquals("59分钟前", TimeHelper.formatTimeAgo(now - 59 * 60 * 1000L - 30 * 1000L));

        long yesterday = now - 24 * 3600 * 1000L;
        Calendar c = Calendar.getInstance();
        // On the first day of the year, the day 24 hours earlier falls in the previous year and is
        // expected as a full date, not "昨天".
        boolean firstOfYear = c.get(Calendar.DAY_OF_YEAR) == 1;
        assertEquals(firstOfYear ? fmt("yyyy年M月d日 HH:mm", yesterday) : "昨天 " + fmt("HH:mm", yesterday),
                TimeHelper.formatTimeAgo(yesterday));
        long lastYear = now - 400 * 24 * 3600 * 1000L;
        assertEquals(fmt("yyyy年M月d日 HH:mm", lastYear), TimeHelper.formatTimeAgo(lastYear));
    }
}
