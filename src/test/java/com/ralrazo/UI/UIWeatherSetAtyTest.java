/*
 * Exercises city management in UIWeatherSetAty through its UICitySelectDialog: hot cities,
 * searches, adding cities one activity at a time, the weather shown on each row, and deleting in
 * edit mode. A second test locates the device's city through UpdateWeatherService. The helpers
 * build on each other: openPicker brings the dialog up, search types a word and waits, and pick
 * combines both and clicks the first row. Expected values come from WeatherReply.result for the
 * same situs URL.
 */
package com.ralrazo.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralrazo.CommData.SearchInfo;
import com.ralrazo.UI.weather.UIWeatherHomeAty;
import com.ralrazo.weather.CityManager;
import com.ralrazo.weather.NewCityInfo;
import com.ralrazo.weather.WeatherReply;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** City management against the weather services: hot cities, search, add two cities, their rows, remove one. */
@RunWith(RobolectricTestRunner.class)
public class UIWeatherSetAtyTest {

    /**
     * Copy of the cities present before the test, put back by restoreCities.
     */
    private ArrayList<NewCityInfo> citiesBefore;

    // CityManager and the home page's target index are process-wide: start with no city, put back what was there
    @Before
    public void noCities() {
        standin.WebStandin.start();
        citiesBefore = new ArrayList<>(CityManager.getInstance().getCities());
        CityManager.getInstance().setCities(new ArrayList<>());
    }

    @After
    public void restoreCities() {
        CityManager.getInstance().setCities(citiesBefore);
        // -1 and false are restored so a later test does not start from a target left by this one.
        UIWeatherHomeAty.targetCityIndex = -1;
        UIWeatherHomeAty.pendingPageRefresh = false;
    }

    private static UICitySelectDialog openPicker(UIWeatherSetAty set) {
        shadowOf(Looper.getMainLooper()).idle();
        // If the dialog is already showing from an earlier call, nothing is clicked.
        if (set.citySelectDialog == null || !set.citySelectDialog.isShowing()) {
            // btn_neg is looked up only when some dialog exists; it is treated as the location
            // prompt only while that dialog is showing.
            View prompt = ShadowDialog.getLatestDialog() == null ? null : ShadowDialog.getLatestDialog().findViewById(R.id.btn_neg);
            if (prompt != null && ShadowDialog.getLatestDialog().isShowing()) {
                prompt.performClick(); // first opening: declining the location prompt opens the picker
            } else {
                set.findViewById(R.id.city_add_bar).performClick();
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(set.citySelectDialog.isShowing());
        return set.citySelectDialog;
    }

    /** Types a word, waits out the picker's pause and the search's answer; the rows shown. */
    private static ListView search(UICitySelectDialog picker, String word) throws Exception {
        picker.viewHolder.searchEdit.setText(word);
        // The 400 ms idle moves the main clock past the picker's delay before it searches. The
        // wait then ends when searchInfos is empty or its first entry has a tag, which the test
        // takes as the answer having arrived.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(StartApp.runMainLooperUntil(() -> picker.searchInfos.isEmpty() || picker.searchInfos.get(0).getTag() != null, 10));
        return picker.viewHolder.citySearchList;
    }

    private static void pick(UIWeatherSetAty set, String word, String name) throws Exception {
        UICitySelectDialog picker = openPicker(set);
        ListView rows = search(picker, word);
        // Only the first row is checked and clicked. getView builds a row view for
        // performItemClick to pass, and the picker must be closed afterwards.
        SearchInfo first = (SearchInfo) rows.getAdapter().getItem(0);
        assertEquals(name, first.getText());
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        assertFalse(picker.isShowing());
    }

    private static TextView rowText(RecyclerView list, int row, int id) {
        return list.getLayoutManager().findViewByPosition(row + 1).findViewById(id); // row 0 is the locate header
    }

    @Test
    public void hotCitiesSearchAddTwoCitiesAndRemoveOne() throws Exception {
        UIWeatherSetAty set = Robolectric.buildActivity(UIWeatherSetAty.class).setup().get();
        UICitySelectDialog picker = openPicker(set);
        // The groups are filled asynchronously. Group 0 holds the auto-locate entry and group 1
        // the hot cities, whose first child's name and code are checked.
        assertTrue(StartApp.runMainLooperUntil(() -> picker.chooseAdapter != null && picker.chooseAdapter.getGroupCount() > 1, 10));
        assertEquals("自动定位", picker.chooseAdapter.getChild(0, 0).getName());
        assertEquals("热门城市", picker.chooseAdapter.getGroup(1).first);
        assertEquals("北京", picker.chooseAdapter.getChild(1, 0).getName());
        assertEquals("101010100", picker.chooseAdapter.getChild(1, 0).getCode());

        // a word no city has: the list is empty, nothing else shows
        assertEquals(0, search(picker, "xyz").getAdapter().getCount());
        // a province finds its cities, each with its province
        ListView found = search(picker, "山东");
        // The province search must return exactly two cities, and each note carries the province
        // before the city name.
        assertEquals(2, found.getAdapter().getCount());
        assertEquals("济南", ((SearchInfo) found.getAdapter().getItem(0)).getText());
        assertEquals("山东 青岛", ((SearchInfo) found.getAdapter().getItem(1)).getNote());

        pick(set, "杭州", "杭州");
        // once its weather is in, the home page opens on it
        assertTrue(StartApp.runMainLooperUntil(set::isFinishing, 10));
        assertEquals("杭州", CityManager.getInstance().getCity(0).getName());

        // A fresh activity is built for each addition because the previous one has finished.
        set = Robolectric.buildActivity(UIWeatherSetAty.class).setup().get();
        pick(set, "广", "广州");
        UIWeatherSetAty second = set;
        assertTrue(StartApp.runMainLooperUntil(second::isFinishing, 10));
        assertEquals(2, CityManager.getInstance().getCount());

        set = Robolectric.buildActivity(UIWeatherSetAty.class).setup().get();
        RecyclerView list = set.findViewById(R.id.rv_city);
        // Waits until the second city's temperature text is non-empty before both rows are read.
        assertTrue(StartApp.runMainLooperUntil(() -> rowText(list, 1, R.id.tv_today_temperature) != null
                && rowText(list, 1, R.id.tv_today_temperature).length() > 0, 10));
        for (int row = 0; row < 2; row++) {
            String code = CityManager.getInstance().getCity(row).getCode();
            JsonObject weather = WeatherReply.result("https://weatherapi.calendar.example/api/weather/situs?situs=" + code);
            assertEquals(CityManager.getInstance().getCity(row).getName(), rowText(list, row, R.id.tv_city_name).getText().toString());
            assertEquals(weather.getAsJsonObject("current").get("temp").getAsString(),
                    rowText(list, row, R.id.tv_today_temperature).getText().toString());
            assertEquals(weather.getAsJsonObject("air").get("text").getAsString(), rowText(list, row, R.id.tv_aqi_info).getText().toString());
            // daily[1] is tomorrow; the row's weather_1 block shows its height and low values as
            // integers followed by ℃.
            JsonObject tomorrow = weather.getAsJsonArray("daily").get(1).getAsJsonObject().getAsJsonObject("temp");
            View day1 = list.getLayoutManager().findViewByPosition(row + 1).findViewById(R.id.weather_1);
            assertEquals(tomorrow.get("height").getAsInt() + "℃", ((TextView) day1.findViewById(R.id.tv_high_temperature)).getText().toString());
            assertEquals(tomorrow.get("low").getAsInt() + "℃", ((TextView) day1.findViewById(R.id.tv_low_temperature)).getText().toString());
        }

        // iv_weather_edit switches the list to edit mode so rows show iv_delete. Position 1 is the
        // first city, so deleting it leaves the second city at index 0.
        set.findViewById(R.id.iv_weather_edit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        list.getLayoutManager().findViewByPosition(1).findViewById(R.id.iv_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, CityManager.getInstance().getCount());
        assertEquals("广州", CityManager.getInstance().getCity(0).getName());
    }

    @Test
    public void locateAddsTheCityNearestToTheFix() throws Exception {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // Granted permissions and an enabled network provider let the location request proceed;
        // the fix itself is delivered only after the service is running.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        android.location.LocationManager lm = (android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        android.location.Location fix = new android.location.Location(android.location.LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(30.66); // a street in Chengdu
        fix.setLongitude(104.07);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, true);

        com.ralrazo.Control.UpdateWeatherControl.instance = null; // locates with this test's location service
        UIWeatherSetAty set = Robolectric.buildActivity(UIWeatherSetAty.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        set.reloadCities(); // the "locate me" row
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // reloadCities leads to a start of UpdateWeatherService, which is recorded but not run, so
        // the test starts the service by hand with that intent.
        android.content.Intent update = shadowOf(app).getNextStartedService();
        assertEquals("com.ralrazo.Control.UpdateWeatherService", update.getComponent().getClassName());
        Robolectric.buildService(com.ralrazo.Control.UpdateWeatherService.class, update).create().startCommand(0, 1);
        // Lets the service register for updates before simulateLocation delivers the fix.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        shadowOf(lm).simulateLocation(fix); // the network provider's fix arrives
        assertTrue(StartApp.runMainLooperUntil(() -> "101270101".equals(CityManager.getInstance().getLocationCityInfo().getCode()), 10));
        assertEquals("成都", CityManager.getInstance().getLocationCityInfo().getName());
    }
}
