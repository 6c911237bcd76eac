/*
 * Drives CalendarTaskUtil through its shared static list alwaysBusinesses, which task() fills and
 * tearDown empties so no test sees another's schedules. getAlwaysBeans and getLimitedAlwaysBeans
 * are read against one fixed DateInfo. The next date of a monthly repeat and the wording of a past
 * offset are checked directly.
 */
package com.ralrazo.utils;

import static org.junit.Assert.assertEquals;

import com.nd.todo.task.entity.AlwaysBean;
import com.nd.todo.task.entity.CalendarAlwaysBean;
import com.nd.todo.task.entity.Schedule;
import com.ralrazo.CommData.DateInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The always-shown list (count-down card, event card): repeating tasks with days to go, nearest first. */
@RunWith(RobolectricTestRunner.class)
public class CalendarTaskUtilTest {

    @After
    public void tearDown() {
        CalendarTaskUtil.alwaysBusinesses.clear();
    }

    /**
     * Every task gets calendar repeat type 1; only the gregorian repeat type varies, 1 for the
     * yearly tasks and 2 for the monthly one.
     */
    private static void task(String name, String end, int gregorianRepeat) {
        Schedule s = new Schedule();
        s.setName(name);
        s.setEndTime(end);
        s.setCalendarRepeatType(1);
        s.setGregorianRepeatType(gregorianRepeat);
        CalendarTaskUtil.alwaysBusinesses.add(s);
    }

    private static String tasks(List<AlwaysBean> beans) {
        StringBuilder sb = new StringBuilder();
        for (AlwaysBean b : beans) {
            // Only CalendarAlwaysBean entries are kept, so other kinds of bean in the list do not
            // disturb the expected string.
            if (b instanceof CalendarAlwaysBean) sb.append(b.title).append(':').append(b.description).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void repeatingTasksNearestFirst() {
        // Cleared here as well as in tearDown, so a list left by anything that ran before this
        // test is gone.
        CalendarTaskUtil.alwaysBusinesses.clear();
        task("闰日", "2020-02-29 00:00", 1);   // yearly, next on 2028-02-29
        task("房租", "2023-01-31 09:00", 2);   // monthly on the 31st
        task("生日", "1990-03-15 08:00", 1);   // yearly
        task("会议", "2024-03-10 10:00:00", 1); // today, stored with seconds
        // Hour 15 is after the 10:00 meeting, yet the meeting still reads as 今日 (today), so a task
        // falling on the same day counts as today whatever its time.
        DateInfo day = new DateInfo(2024, 3, 10);
        day.hour = 15;
        // Counted from 2024-03-10: 5 days to 03-15 and 21 to 03-31; 2028-03-10 is 1461 days away,
        // and 2028-02-29 is 10 days before it, giving 1451. The list is ordered by these counts.
        assertEquals("会议:今日 生日:还有5天 房租:还有21天 闰日:还有1451天",
                tasks(CalendarTaskUtil.getAlwaysBeans(day)));
        // A limit of 1 keeps only the nearest entry.
        assertEquals("会议:今日", tasks(CalendarTaskUtil.getLimitedAlwaysBeans(day, 1)));
    }

    @Test
    public void monthlyRepeatSkipsShortMonths() {
        // from 2024-04-05, a task on the 31st next falls on 2024-05-31 (April has 30 days)
        DateInfo next = CalendarTaskUtil.nextGregorianRepeatDate(new DateInfo(2024, 4, 5), 2, new DateInfo(2023, 1, 31));
        assertEquals(20240531, next.yearMonthDayKey());
        // The 5th has already passed by December 20, so the next date rolls over the year end to
        // 2024-01-05.
        next = CalendarTaskUtil.nextGregorianRepeatDate(new DateInfo(2023, 12, 20), 2, new DateInfo(2023, 1, 5));
        assertEquals(20240105, next.yearMonthDayKey());
        // A negative offset is worded as days gone by.
        assertEquals("过去了2天", CalendarTaskUtil.describeDayOffset(-2));
    }
}
