package com.ralrazo.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;

import com.nd.calendar.provider.CalendarDatas;
import com.nd.calendar.provider.CalendarProvider;
import com.ralrazo.ComFun.Setting;
import com.ralrazo.UI.StartApp;
import com.ralrazo.Widget.WidgetUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The user's city list: add, order, remove, keep across starts, and which city the widget shows. */
@RunWith(RobolectricTestRunner.class)
public class CityManagerTest {
    private CityManager cm;

    @Before
    public void setUp() {
        cm = CityManager.getInstance();
        cm.cityList = new ArrayList<>();
    }

    private static NewCityInfo city(String code, String name) {
        NewCityInfo c = new NewCityInfo();
        c.setCode(code);
        c.setName(name);
        return c;
    }

    private static String codes(CityManager m) {
        StringBuilder sb = new StringBuilder();
        for (NewCityInfo c : m.getCities()) sb.append(c.getCode()).append(' ');
        return sb.toString().trim();
    }

    @Test
    public void addedCitiesAreKept() {
        assertTrue(cm.addCity(city("101010100", "北京")));
        assertTrue(cm.addCity(city("101020100", "上海")));
        cm.loadCities(null); // null keeps the list
        cm.cityList = new ArrayList<>();
        cm.loadCities(Setting.getString("city_manager_setting", "city_manager_setting_key_all_city_info"));
        assertEquals("101010100 101020100", codes(cm));
        assertEquals("上海", cm.getCityName(1));
    }

    @Test
    public void addRemoveAndOrder() {
        cm.addCity(city("101010100", "北京"));
        assertFalse(cm.addCity(city("101010100", "北京"))); // duplicate
        assertFalse(cm.addCity(city("", "空")));
        cm.addCity(city("101020100", "上海"));
        cm.addLocationCity(); // location city goes first
        cm.addLocationCity();
        assertEquals("000000000 101010100 101020100", codes(cm));
        assertEquals("101020100", cm.getNextCity("101010100").getCode());
        assertEquals("000000000", cm.getNextCity("101020100").getCode());
        cm.removeCity("101010100");
        cm.resortAndSave();
        assertEquals("000000000 101020100", codes(cm));
        assertEquals(1, cm.getCity(1).getSort());
        assertNull(cm.getCity(2));
        cm.removeLocationCities();
        assertEquals("101020100", codes(cm));
    }

    @Test
    public void defaultAndWidgetCity() {
        Context c = RuntimeEnvironment.getApplication();
        assertEquals("", cm.getWidgetCityCode(c));
        cm.addLocationCity();
        assertFalse(cm.hasNonDefaultCity()); // only the placeholder location city
        cm.addCity(city("101010100", "北京"));
        cm.addCity(city("101020100", "上海"));
        assertTrue(cm.hasNonDefaultCity());
        assertEquals("000000000", cm.getWidgetCityCode(c)); // none chosen: first city
        WidgetUtils.getPrefs(c, "widgeFileName").edit().putString("Widget_City_WIDGET_CODE", "101020100").commit();
        assertEquals("101020100", cm.getWidgetCityCode(c));
        assertEquals(3, cm.getCurrentCityId());
        WidgetUtils.getPrefs(c, "widgeFileName").edit().putString("Widget_City_WIDGET_CODE", "1").commit();
        assertEquals("000000000", cm.getWidgetCity(c).getCode()); // unknown code: first city
    }

    @Test
    public void aCityCodeTransformThatFailsIsTriedAgain() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        Robolectric.buildContentProvider(CalendarProvider.class).create(CalendarDatas.AUTHORITY);
        ContentValues v = new ContentValues();
        v.put("strCode", "101010100");
        v.put("strText", "北京");
        c.getContentResolver().insert(CalendarDatas.CityDataColumns.CONTENT_URI, v);
        standin.WebStandin.start(); // the stand-in serves no code transform, so the request fails
        Boolean[] result = new Boolean[1];
        CityCodeTransformHelper helper = new CityCodeTransformHelper();
        helper.transform(c, ok -> result[0] = ok);
        assertTrue(StartApp.runMainLooperUntil(() -> result[0] != null, 10));
        assertFalse(result[0]);
        assertFalse(helper.hasTransformed());
    }
}
