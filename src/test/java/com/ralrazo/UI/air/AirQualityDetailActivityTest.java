/*
 * Checks AirQualityDetailActivity in two cases: a city of the list whose weather the update
 * service has fetched, and a code the service does not know. buildIntentForCity gives null until
 * the city has weather and for codes outside CityManager's list, so the first test runs
 * UpdateWeatherService before it has an intent. Shown values are compared with the JSON
 * WeatherReply.result gives for the air URL. Cities are restored after each test, and
 * CityWeatherManager is replaced before each one.
 */
package com.ralrazo.UI.air;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralrazo.Control.UpdateWeatherService;
import com.ralrazo.UI.R;
import com.ralrazo.UI.weather.view.AqiCurveView;
import com.ralrazo.weather.CityManager;
import com.ralrazo.weather.CityWeatherManager;
import com.ralrazo.weather.NewCityInfo;
import com.ralrazo.weather.WeatherReply;
import com.ralrazo.UI.StartApp;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AirQualityDetailActivityTest {

    private ArrayList<NewCityInfo> citiesBefore;

    @Before
    public void services() {
        standin.WebStandin.start();
        citiesBefore = new ArrayList<>(CityManager.getInstance().getCities());
        // Assigning the holder directly replaces the singleton, so getWeatherByCode starts with no
        // result for any city.
        CityWeatherManager.InstanceHolder.instance = new CityWeatherManager(); // no weather kept from other tests
    }

    @After
    public void restoreCities() {
        CityManager.getInstance().setCities(citiesBefore);
    }

    @Test
    public void theAirLinkWaitsForTheCitysWeatherThenShowsTheCitysAir() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        NewCityInfo xian = new NewCityInfo();
        xian.setCode("101110101");
        xian.setName("西安");
        CityManager.getInstance().setCities(new ArrayList<>(Arrays.asList(xian)));
        assertNull(AirQualityDetailActivity.buildIntentForCity(app, "101110101"));

        // the update service brings the city's weather
        Robolectric.buildService(UpdateWeatherService.class, new Intent(app, UpdateWeatherService.class)
                .putExtra("type", 3).putExtra("code", "101110101")).create().startCommand(0, 1);
        // The service, started with type 3 and the code, must fill CityWeatherManager; the wait
        // ends when that city's weather has a result.
        assertTrue(StartApp.runMainLooperUntil(() -> CityWeatherManager.getInstance().getWeatherByCode("101110101").hasResult(), 10));
        Intent intent = AirQualityDetailActivity.buildIntentForCity(app, "101110101");
        assertNull(AirQualityDetailActivity.buildIntentForCity(app, "101010100")); // not a city of the list

        AirQualityDetailActivity air = Robolectric.buildActivity(AirQualityDetailActivity.class, intent).setup().get();
        JsonObject current = WeatherReply.result("https://weatherapi.provider.example/api/weather/air?situs=101110101")
                .getAsJsonObject("current");
        TextView value = air.findViewById(R.id.tv_aqi_value);
        assertTrue(StartApp.runMainLooperUntil(() -> current.get("aqi").getAsString().contentEquals(value.getText()), 10));
        assertEquals("西安", ((TextView) air.findViewById(R.id.tv_city_name)).getText().toString());
        assertEquals(current.get("title").getAsString(), ((TextView) air.findViewById(R.id.tv_aqi_level)).getText().toString());
        assertEquals(current.get("text").getAsString(), ((TextView) air.findViewById(R.id.tv_aqi_hint)).getText().toString());
        // Each pair maps an item view's id name to the JSON field it shows; the id is resolved by
        // name through getIdentifier.
        String[][] readings = {{"item_0", "pm25"}, {"item_4", "co"}, {"item_5", "o3"}};
        for (String[] r : readings) {
            View item = air.findViewById(air.getResources().getIdentifier(r[0], "id", air.getPackageName()));
            assertEquals(current.get(r[1]).getAsString(), ((TextView) item.findViewById(R.id.tv_value)).getText().toString());
        }
        assertEquals("CO", ((TextView) air.findViewById(R.id.item_4).findViewById(R.id.tv_title)).getText().toString());
        // the ring and both curves (the 24 hours and the 5 days) are laid out with their height and data
        assertTrue(air.findViewById(R.id.cp_aqi).getHeight() > 0);
        for (int root : new int[]{R.id.fl_24_hour_card_root, R.id.fl_day_card_root}) {
            AqiCurveView curve = air.findViewById(root).findViewById(R.id.viewAqi);
            // Passes only once the curve is laid out and its itemCount is above zero, which the
            // test takes as the curve having data.
            assertTrue(StartApp.runMainLooperUntil(() -> curve.getHeight() > 0 && curve.itemCount > 0, 10));
        }
    }

    @Test
    public void aCityTheServiceDoesNotKnowShowsEmptyReadingsAndTheFailure() throws Exception {
        AirQualityDetailActivity air = Robolectric.buildActivity(AirQualityDetailActivity.class,
                AirQualityDetailActivity.buildIntent(RuntimeEnvironment.getApplication(), "999999999", 0, false)).setup().get();
        TextView hint = air.findViewById(R.id.tv_aqi_hint);
        // Polls up to 50 times, about five seconds in all, until the failure text appears. Each
        // round sleeps 100 ms of real time for the background request, then advances the main
        // looper 100 ms.
        for (int i = 0; i < 50 && !"数据加载失败".contentEquals(hint.getText()); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals("数据加载失败", hint.getText().toString());
        // On failure the value and each reading show a dash, while titles such as PM2.5 keep their
        // labels.
        assertEquals("-", ((TextView) air.findViewById(R.id.tv_aqi_value)).getText().toString());
        TextView pm25 = air.findViewById(R.id.item_0).findViewById(R.id.tv_title);
        assertEquals("PM2.5", pm25.getText().toString());
        assertEquals("-", ((TextView) air.findViewById(R.id.item_0).findViewById(R.id.tv_value)).getText().toString());
    }
}
