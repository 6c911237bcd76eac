package com.ralrazo.UI.weather.detail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ralrazo.UI.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WeatherDetailActivityTest {

    @Test
    public void anUnreachableServerShowsTheReloadPageAndReloadStartsLoadingAgain() throws Exception {
        WeatherDetailActivity detail = Robolectric.buildActivity(WeatherDetailActivity.class,
                WeatherDetailActivity.createIntent(RuntimeEnvironment.getApplication(),
                        "https://weatherapi.example/detail?date=2026-12-15&situs=101010100")).setup().get();
        assertEquals(detail.getString(R.string.weather_detail), ((TextView) detail.findViewById(R.id.title_text)).getText().toString());
        View failed = detail.findViewById(R.id.failed_layout);
        for (int i = 0; i < 50 && failed.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(View.VISIBLE, failed.getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.loading_layout).getVisibility());

        detail.findViewById(R.id.layoutReload).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.loading_layout).getVisibility());
        assertEquals(View.GONE, failed.getVisibility());
    }
}
