package com.ralrazo.UI.air;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.ralrazo.UI.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AirQualityDetailActivityTest {

    @Test
    public void withoutDataTheScreenShowsEmptyReadingsAndTheFailure() throws Exception {
        AirQualityDetailActivity air = Robolectric.buildActivity(AirQualityDetailActivity.class,
                AirQualityDetailActivity.buildIntent(RuntimeEnvironment.getApplication(), "101010100", 0, false)).setup().get();
        TextView hint = air.findViewById(R.id.tv_aqi_hint);
        for (int i = 0; i < 50 && !"数据加载失败".contentEquals(hint.getText()); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals("数据加载失败", hint.getText().toString());
        assertEquals("-", ((TextView) air.findViewById(R.id.tv_aqi_value)).getText().toString());
        TextView pm25 = air.findViewById(R.id.item_0).findViewById(R.id.tv_title);
        assertEquals("PM2.5", pm25.getText().toString());
        assertEquals("-", ((TextView) air.findViewById(R.id.item_0).findViewById(R.id.tv_value)).getText().toString());
    }
}
