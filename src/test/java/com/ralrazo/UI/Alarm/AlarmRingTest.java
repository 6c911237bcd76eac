/*
 * Checks an alarm's whole life in the Robolectric host, from creating it on the setting screen to
 * deleting it. The test installs a voice pack and selects it, saves a new alarm, and edits it to
 * ring every day. It takes the intent that AlarmManager holds for that alarm and hands it to
 * AlarmBroadcastReceiver directly. It checks that the spoken weather text writes a below-zero low
 * correctly. After the alarm is deleted, it checks that the same intent no longer starts speech.
 * `edit` and `rings` are the shared steps, and `rings` judges the result by the latest toast.
 */
package com.ralrazo.UI.Alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.nd.calendar.util.FileHelp;
import com.ralrazo.CommData.AlarmInfo;
import com.ralrazo.Control.CalendarContext;
import com.ralrazo.UI.StartApp;
import com.ralrazo.tts.BaseTTS;
import com.ralrazo.tts.listener.TTSSpeakListener;
import com.ralrazo.weather.CityManager;
import com.ralrazo.weather.CityWeatherManager;
import com.ralrazo.weather.NewCityInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AlarmRingTest {

    /**
     * Opens the setting screen in edit mode, with the alarm passed as the "item" extra, and idles
     * the main looper so work posted during setup has run before the caller clicks.
     */
    private static UIAlarmSetAty edit(Context c, AlarmInfo info) {
        Intent i = new Intent(c, UIAlarmSetAty.class).putExtra("isnew", false).putExtra("item", info);
        UIAlarmSetAty set = Robolectric.buildActivity(UIAlarmSetAty.class, i).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return set;
    }

    /**
     * Resetting the toasts first means a start toast from an earlier call cannot make a later call
     * count as ringing. Idling then runs whatever the receiver posted to the main looper. The
     * result is true only when the latest toast text equals the expected start text.
     */
    private static boolean rings(Context c, Intent scheduled) {
        ShadowToast.reset();
        new AlarmBroadcastReceiver().onReceive(c, scheduled); // what AlarmManager delivers at the set time
        shadowOf(Looper.getMainLooper()).idle();
        return "语音播报开始".equals(String.valueOf(ShadowToast.getTextOfLatestToast()));
    }

    // 新建闹钟、改成每天、到点的广播开始播报；删除后同一个仍排着的广播不再响
    @Test
    public void anAlarmRingsUntilItIsDeleted() throws Exception {
        // Storage must be mounted so that `FileHelp.getSdCardPath` gives a path the pack folder
        // can be made under.
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File pack = new File(FileHelp.getSdCardPath() + "/.91Calendar/voice/11");
        pack.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(pack, "weather.mp3"))) {
            out.write(new byte[1100000]); // an installed voice pack (see UIVoiceMgrListAtyTest for its download)
        }
        // Selects pack "11", the folder just filled, as the alarm voice; UIVoiceMgrListAtyTest
        // expects the same value after a user picks that pack.
        SaveConfig.writeConfig("11");

        UIAlarmSetAty add = Robolectric.buildActivity(UIAlarmSetAty.class,
                new Intent(app, UIAlarmSetAty.class).putExtra("isnew", true)).setup().get();
        // Clicking finish on a new alarm stores it, and `alarmInfo` then holds the stored alarm
        // with its id, which the edit below relies on.
        add.findViewById(com.ralrazo.UI.R.id.setting_alarm_btn_finish).performClick();
        AlarmInfo info = add.alarmInfo;
        info.setWeek("1,2,3,4,5,6,7");
        UIAlarmSetAty everyDay = edit(app, info);
        everyDay.findViewById(com.ralrazo.UI.R.id.setting_alarm_btn_finish).performClick();
        // The test expects this call to fill the empty list with the stored alarms; the loop then
        // keeps the one whose id matches, and `kept` stays null if none does.
        List<AlarmInfo> stored = new java.util.ArrayList<>();
        CalendarContext.getInstance(app).getUserModule().saveAlarmList(stored);
        AlarmInfo kept = null;
        for (AlarmInfo a : stored) if (a.getIdAlarmInfo().equals(info.getIdAlarmInfo())) kept = a;
        assertEquals("1,2,3,4,5,6,7", kept.getWeek());

        AlarmManager am = (AlarmManager) everyDay.getSystemService(Context.ALARM_SERVICE);
        // The saved intent is the exact one the PendingIntent of the next scheduled alarm would
        // deliver, so `rings` can replay what AlarmManager sends at the set time.
        Intent scheduled = shadowOf(shadowOf(am).getNextScheduledAlarm().operation).getSavedIntent();
        assertTrue(scheduled.getBooleanExtra("fromAlarm", false));
        // 兰州的冬天低温在零下：播报说“零下7”，不说“零下-7”
        standin.WebStandin.start();
        ArrayList<NewCityInfo> cities = new ArrayList<>(CityManager.getInstance().getCities());
        NewCityInfo lanzhou = new NewCityInfo();
        lanzhou.setCode("101160101");
        lanzhou.setName("兰州");
        // Only this one city is kept while the alarm speaks, so the broadcast weather is read for
        // its code; the original list is restored below.
        CityManager.getInstance().setCities(new ArrayList<>(Arrays.asList(lanzhou)));
        final String[] spoken = new String[1];
        AlarmBroadcastReceiver.ttsEngine = new BaseTTS() { // the speech engine keeps what it is given to say
            public void init(Context c) { }
            public void speak(String text, int mode, TTSSpeakListener l) { spoken[0] = text; l.onFinish(); }
            public void pause() { }
            public void resume() { }
            public void stop() { }
        };
        assertTrue(rings(app, scheduled));
        // Speech finishes after background weather work, so the main looper runs for up to 10 real
        // seconds until the engine has been given text.
        assertTrue(StartApp.runMainLooperUntil(() -> spoken[0] != null, 10));
        int low = CityWeatherManager.getInstance().getWeatherByCode("101160101").getResult().daily.get(1).temp.low;
        // The expected fragment follows the sign of the low. For low = -7 the text must contain
        // "零下" followed by formatNumber(7), and never "零下-". For low = 3 it must contain "温度"
        // followed by formatNumber(3). The failure message is the spoken text itself.
        assertTrue(spoken[0], spoken[0].contains((low < 0 ? "零下" : "温度") + VoiceString.formatNumber(Math.abs(low))) && !spoken[0].contains("零下-"));
        AlarmBroadcastReceiver.ttsEngine = null;
        CityManager.getInstance().setCities(cities);

        // The alarm is deleted through the edit screen's delete button, and the intent captured
        // before deletion is then delivered again.
        edit(app, kept).findViewById(com.ralrazo.UI.R.id.btnDelete).performClick();
        assertFalse(rings(app, scheduled));
    }
}
