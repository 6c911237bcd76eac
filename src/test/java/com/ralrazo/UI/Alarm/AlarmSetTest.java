/*
 * Tests the alarm list and the alarm setting screen against the user database that CalendarContext
 * keeps. The first test opens the setting screen from the list's add button and saves a new alarm
 * with its default times. It then reopens the list and finds that alarm as the first row, and
 * deletes it at the end because the database outlives a single test. The second test binds rows
 * through AlarmAdapter directly to check how a reused row view treats the alarm it was first bound
 * to.
 */
package com.ralrazo.UI.Alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrazo.CommData.AlarmInfo;
import com.ralrazo.Control.AlarmAdapter;
import com.ralrazo.Control.CalendarContext;
import com.ralrazo.UI.R;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlarmSetTest {

    /**
     * Advances the main looper's clock by one second, so delayed posts that fire within that time
     * run as well.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void addingAnAlarmStoresItAndTheListShowsIt() {
        UIAlarmListAty list = Robolectric.buildActivity(UIAlarmListAty.class).setup().get();
        idle();
        // The count is taken before adding, because alarms left by other tests of the same run may
        // already be in the list.
        int before = ((ListView) list.findViewById(R.id.lvAlarm)).getAdapter().getCount();

        list.findViewById(R.id.add_alarm_btn).performClick();
        Intent add = shadowOf(list).getNextStartedActivity();
        assertEquals(UIAlarmSetAty.class.getName(), add.getComponent().getClassName());
        UIAlarmSetAty set = Robolectric.buildActivity(UIAlarmSetAty.class, add).setup().get();
        idle();
        // a new alarm starts on weekdays at 8:30
        assertEquals("工作日", ((TextView) set.findViewById(R.id.tvAlarmRepeat)).getText().toString());
        assertTrue(((TextView) set.findViewById(R.id.setting_next_time_tv)).getText().length() > 0);
        set.findViewById(R.id.setting_alarm_btn_finish).performClick();
        // A finishing activity and an assigned id together show that the alarm was saved and the
        // screen closed itself.
        assertTrue(set.isFinishing());
        assertNotNull(set.alarmInfo.getIdAlarmInfo());

        UIAlarmListAty again = Robolectric.buildActivity(UIAlarmListAty.class).setup().get();
        idle();
        ListView lv = (ListView) again.findViewById(R.id.lvAlarm);
        // A fresh list activity reads the database again; exactly one more row proves the alarm
        // was stored once, not twice.
        assertEquals(before + 1, lv.getAdapter().getCount());
        View row = lv.getAdapter().getView(0, null, lv); // newest first
        assertEquals("08:30", ((TextView) row.findViewById(R.id.tvTime)).getText().toString());
        assertEquals("工作日", ((TextView) row.findViewById(R.id.tvAlarmWeekDay)).getText().toString());

        // the user database lives on across tests of one run
        assertTrue(CalendarContext.getInstance(again).getUserModule().deleteAlarm(set.alarmInfo));
    }

    /**
     * Builds an alarm for 7:05 on days 1 to 5, with vibration and the five-mode flag off; the
     * empty id and date mean it is never stored.
     */
    private static AlarmInfo alarm(String isWorking) {
        AlarmInfo alarm = new AlarmInfo();
        alarm.setIdAlarmInfo("");
        alarm.setHourTime("7");
        alarm.setMinTime("5");
        alarm.setIsWorking(isWorking);
        alarm.setIsVibrate("0");
        alarm.setIsFiveModel("0");
        alarm.setWeek("1,2,3,4,5");
        alarm.setNowDate("");
        return alarm;
    }

    @Test
    public void aRecycledRowLeavesTheOtherAlarmsSwitchAlone() {
        UIAlarmListAty list = Robolectric.buildActivity(UIAlarmListAty.class).setup().get();
        idle();
        ListView lv = (ListView) list.findViewById(R.id.lvAlarm);
        AlarmInfo on = alarm("1");
        AlarmAdapter adapter = new AlarmAdapter(list);
        adapter.setData(Arrays.asList(on, alarm("0")));
        View row = adapter.getView(0, null, lv);
        // The row view built for the first (on) alarm is rebound to the second (off) alarm.
        // Rebinding must not write the off state back into the first alarm, so its working flag
        // has to stay "1".
        adapter.getView(1, row, lv); // the list hands the first row to the second alarm
        assertEquals("1", on.getIsWorking());
    }
}
