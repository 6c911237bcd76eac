/*
 * Writes alarms through the user module that CalendarContext provides and reads them through
 * AlarmController's alarm store, so both must reach the same stored alarms. The round trip covers
 * add, update and delete.
 */
package com.ralrazo.Control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.nd.calendar.dbrepoist.UserInfo;
import com.ralrazo.CommData.AlarmInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Alarms set on the alarm screen are what the settings screen reads back through AlarmController. */
@RunWith(RobolectricTestRunner.class)
public class AlarmControllerTest {

    private static List<AlarmInfo> alarms(Context c) {
        List<AlarmInfo> list = new ArrayList<>();
        // getAlarms fills the given list and returns true on success; the assertion makes a failed
        // read fail the test.
        assertTrue(AlarmController.getInstance(c).getAlarmStore().getAlarms(list));
        return list;
    }

    @Test
    public void setAlarmsAreReadBack() {
        Context c = RuntimeEnvironment.getApplication();
        AlarmController.instance = null; // singletons of earlier tests hold their own database
        CalendarContext.instance = null;
        UserInfo.instance = null;
        // It is built after the three resets, so it is new, and so is the AlarmController that
        // alarms() reaches.
        CalendarContext cc = CalendarContext.getInstance(c);
        assertTrue(alarms(c).isEmpty()); // settings screen on a fresh install: nothing set yet
        AlarmInfo a = new AlarmInfo();
        a.setHourTime("7");
        a.setMinTime("30");
        a.setIsVibrate(AlarmInfo.BOOL_TRUE);
        a.setIsFiveModel(AlarmInfo.BOOL_FALSE);
        a.setNowDate("1700000000000");
        a.setWeek("1,2,3");
        a.setIsWorking(AlarmInfo.ALARM_REPEART);
        assertTrue(cc.getUserModule().addAlarm(a));
        List<AlarmInfo> list = alarms(c);
        assertEquals(1, list.size());
        AlarmInfo got = list.get(0);
        assertEquals("7", got.getHourTime());
        assertEquals("1,2,3", got.getWeek());
        // The repeat flag set above reads back as "1".
        assertEquals("1", got.getIsWorking());

        got.setHourTime("8");
        // got is the object read back from the store; updating and then deleting it acts on the
        // stored alarm, as the read after each step shows.
        assertTrue(cc.getUserModule().updateAlarm(got));
        assertEquals("8", alarms(c).get(0).getHourTime());
        assertTrue(cc.getUserModule().deleteAlarm(got));
        assertTrue(alarms(c).isEmpty());
    }
}
