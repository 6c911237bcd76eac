/*
 * Checks the screen DialogAlarmActivity shows when an alarm rings, with no weather loaded. The
 * test makes sure at least one city is kept and checks the date line and the no-data notice. It
 * then taps stop and checks that the activity finishes and sends the stop broadcast. Any city the
 * test adds is removed again in `finally`, so the process-wide CityManager is left as it was
 * found.
 */
package com.ralrazo.UI.Alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.weather.CityManager;
import com.ralrazo.weather.NewCityInfo;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DialogAlarmActivityTest {

    @Test
    public void alarmDialogWithoutWeatherShowsTodayAndStopEndsTheRinging() {
        Application app = RuntimeEnvironment.getApplication();
        CityManager cities = CityManager.getInstance();
        boolean added = false;
        // A city is added only when none exists, and `added` records whether the cleanup in
        // `finally` should remove it.
        if (cities.getCount() == 0) { // the dialog reads the weather of a kept city
            NewCityInfo city = new NewCityInfo();
            city.setCode("101010100");
            city.setName("北京");
            added = cities.addCity(city);
        }
        try {
            DialogAlarmActivity aty = Robolectric.buildActivity(DialogAlarmActivity.class).setup().get();
            Calendar c = Calendar.getInstance();
            String date = ((TextView) aty.findViewById(R.id.tvDate)).getText().toString();
            assertTrue(date, date.startsWith("今天，"));
            // Calendar months count from zero, so one is added; on March 5 the date must end with
            // "3月5日".
            assertTrue(date, date.endsWith((c.get(Calendar.MONTH) + 1) + "月" + c.get(Calendar.DATE) + "日"));
            assertEquals(View.VISIBLE, aty.findViewById(R.id.tvNoData).getVisibility());

            aty.findViewById(R.id.btnStop).performClick();
            assertTrue(aty.isFinishing());
            List<Intent> sent = shadowOf(app).getBroadcastIntents();
            // Only the last broadcast is checked, since earlier tests or the screen itself may
            // have sent others during this run.
            Intent stop = sent.get(sent.size() - 1);
            assertEquals("com.ralrazo.new_weather.Alarm.AlarmReceivers", stop.getAction());
            assertTrue(stop.getBooleanExtra("isStop", false));
        } finally {
            // Removal goes by the same code used when adding, and only when this test added the
            // city, so a user's existing city is never removed.
            if (added) cities.removeCity("101010100");
        }
    }
}
