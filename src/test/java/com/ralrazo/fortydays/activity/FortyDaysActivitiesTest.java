package com.ralrazo.fortydays.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.weather.CityManager;
import com.ralrazo.weather.NewCityInfo;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FortyDaysActivitiesTest {

    // each screen asks the unreachable server and settles on the failed state with a retry button
    private static void opensAndFails(Class<? extends Activity> cls, Intent intent, String title) throws Exception {
        Activity screen = Robolectric.buildActivity(cls, intent).setup().get();
        assertEquals(title, ((TextView) screen.findViewById(R.id.title)).getText().toString());
        TextView tip = screen.findViewById(R.id.tv_tip);
        for (int i = 0; i < 50 && !"加载失败".contentEquals(tip.getText()); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals("加载失败", tip.getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.refresh_btn).getVisibility());
    }

    @Test
    public void fortyDaysRankAndHighTemperatureScreensOpen() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        // the forty-days title names the city when it is a saved one (other tests may have saved it)
        NewCityInfo saved = CityManager.getInstance().findCity("101010100");
        opensAndFails(FortyDaysWeatherDetailActivity.class, FortyDaysWeatherDetailActivity.newIntent(c, "101010100"),
                saved != null ? saved.getName() : "40日天气");
        opensAndFails(WeatherRankActivity.class, WeatherRankActivity.newIntent(c, "101010100", 0), "排行榜");
        opensAndFails(WeatherHighTemperatureActivity.class, WeatherHighTemperatureActivity.newIntent(c, "101010100", 1), "高温日期");
    }
}
