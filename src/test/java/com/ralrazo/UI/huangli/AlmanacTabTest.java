/*
 * Drives the almanac tab through the main activity and checks its title, its month grid and its
 * day cards. It also checks that a week grid starting on Sunday puts a Sunday in its first slot.
 * The first test clears the process-wide city list and builds the main activity. It then idles the
 * main looper, clicks the almanac tab and idles again before reading the activity that the local
 * activity manager now shows. The second test builds the week grid directly through hl_biz, with
 * no activity involved.
 */
package com.ralrazo.UI.huangli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.UI.R;
import com.ralrazo.UI.UIMainActivity;
import com.ralrazo.UI.huangli.data.hl_mw_data;

import java.time.Duration;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlmanacTabTest {

    /**
     * Walks the view tree depth-first and returns true as soon as any TextView's text equals the
     * given string. contentEquals compares the characters of a CharSequence, so styled text still
     * matches.
     */
    private static boolean showsText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (showsText(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void almanacTabShowsTodayMonthGridAndDayCards() {
        // the main screen opens on the weather tab: start it with no city (the list is process-wide)
        com.ralrazo.weather.CityManager.getInstance().setCities(new java.util.ArrayList<>());
        UIMainActivity main = Robolectric.buildActivity(UIMainActivity.class).setup().get();
        // Runs the tasks posted to the main looper during one virtual second, so the work queued
        // by setup is done before the tab is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.findViewById(R.id.flHuangli).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        UICalendarHuLiInfoAty almanac = (UICalendarHuLiInfoAty) main.getLocalActivityManager().getCurrentActivity();

        Calendar today = Calendar.getInstance();
        // Calendar months are zero-based, hence the +1. The parts are joined with no zero padding,
        // so month index 2 and day 5 give 3月5日.
        String ymd = today.get(Calendar.YEAR) + "年" + (today.get(Calendar.MONTH) + 1) + "月" + today.get(Calendar.DAY_OF_MONTH) + "日";
        TextView title = almanac.findViewById(R.id.calendar_year_month);
        assertEquals(ymd, title.getText().toString());
        // the month grid holds every day of this month with its lunar or festival label
        View monthPager = almanac.findViewById(R.id.vf_month_week);
        // getActualMaximum gives this month's real length (28 to 31), and every day number must
        // appear somewhere in the pager. The match is on exact text, so the search for 1 does not
        // count a cell reading 10.
        for (int day = 1; day <= today.getActualMaximum(Calendar.DAY_OF_MONTH); day++) {
            assertTrue("day " + day, showsText(monthPager, Integer.toString(day)));
        }
        // the day page lays out the almanac cards built from the default card list
        ViewGroup dayCards = almanac.findViewById(R.id.calendar_container);
        assertNotNull(dayCards.findViewById(R.id.yi_info));
        assertNotNull(dayCards.findViewById(R.id.hl_jixiong));
        assertNotNull(dayCards.findViewById(R.id.gvJiuGong));
        assertTrue(((TextView) dayCards.findViewById(R.id.tv_current_lunar_hour)).getText().toString().startsWith("当前："));
    }

    @Test
    public void aWeekStartingOnSundayHoldsItsSunday() {
        // 2026-12-13 is a Sunday: with the week starting on Sunday it is the first day of its row
        DateInfo sunday = new DateInfo(2026, 12, 13);
        hl_biz biz = new hl_biz(sunday);
        // The flag is set before fillWeekGrid runs, so the grid is built with the Sunday-first
        // layout that the assertion expects.
        biz.weekFlag = true;
        hl_mw_data week = new hl_mw_data(7);
        biz.fillWeekGrid(week.subDatas, sunday);
        // Index 0 is the first slot of the row, so the Sunday must open it.
        assertEquals(0, week.indexOfDate(sunday));
    }
}
