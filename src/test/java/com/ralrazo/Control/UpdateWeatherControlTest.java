package com.ralrazo.Control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.ralrazo.ComFun.Setting;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.weather.CityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;

/** When a location is stale, and how a location state reaches the location city and the app. */
@RunWith(RobolectricTestRunner.class)
public class UpdateWeatherControlTest {

    @Test
    public void locationStateReachesCityAndApp() {
        CalendarApp app = (CalendarApp) RuntimeEnvironment.getApplication();
        CityManager cm = CityManager.getInstance();
        cm.cityList = new ArrayList<>();
        cm.addLocationCity();
        UpdateWeatherControl.instance = null;
        UpdateWeatherControl.getInstance(app).onStateChanged(0, "timeout");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, cm.getLocationCityInfo().getType());
        assertTrue(app.isLocateFailed());
        UpdateWeatherControl.getInstance(app).onStateChanged(5, null);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, cm.getLocationCityInfo().getType());
        assertFalse(app.isLocateFailed());
        cm.setCities(new ArrayList<>()); // the city list is process-wide: leave none behind
    }

    @Test
    public void locationGoesStaleAfterTheInterval() {
        long hour = UpdateWeatherControl.updateInterval;
        assertTrue(UpdateWeatherControl.isLocationTimeout(hour)); // never located
        Setting.putLong("LocationTimePoint", System.currentTimeMillis() - hour / 2);
        assertFalse(UpdateWeatherControl.isLocationTimeout(hour));
        Setting.putLong("LocationTimePoint", System.currentTimeMillis() - 2 * hour);
        assertTrue(UpdateWeatherControl.isLocationTimeout(hour));
    }

    @Test
    public void aLocationResultWithNoLocationCityAddsOne() {
        CityManager cm = CityManager.getInstance();
        cm.cityList = new ArrayList<>();
        UpdateWeatherControl.instance = null;
        UpdateWeatherControl.getInstance(RuntimeEnvironment.getApplication()).saveLocationCity("101210101", "杭州", 120.2, 30.3);
        assertEquals("杭州", cm.getLocationCityInfo().getName());
        assertEquals("30.3", cm.getLocationCityInfo().getLat());
        cm.setCities(new ArrayList<>()); // the city list is process-wide: leave none behind
    }
}
