package com.ralrazo.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralrazo.CommData.CityStruct;
import com.ralrazo.UI.weather.UIWeatherHomeAty;
import com.ralrazo.weather.CityManager;
import com.ralrazo.weather.NewCityInfo;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UIWeatherSetAtyTest {

    private ArrayList<NewCityInfo> citiesBefore;

    // CityManager and the home page's target index are process-wide: start with no city, put back what was there
    @Before
    public void noCities() {
        citiesBefore = new ArrayList<>(CityManager.getInstance().getCities());
        CityManager.getInstance().setCities(new ArrayList<>());
    }

    @After
    public void restoreCities() {
        CityManager.getInstance().setCities(citiesBefore);
        UIWeatherHomeAty.targetCityIndex = -1;
        UIWeatherHomeAty.pendingPageRefresh = false;
    }

    @Test
    public void aCityPickedInThePickerShowsInTheCityList() throws Exception {
        UIWeatherSetAty set = Robolectric.buildActivity(UIWeatherSetAty.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        if (set.citySelectDialog == null) {
            // first opening: the location permission prompt comes first, declining it opens the picker
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_neg).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        UICitySelectDialog picker = set.citySelectDialog;
        assertTrue(picker.isShowing());
        // the hot-city server is unreachable: the list keeps only the auto-locate entry
        for (int i = 0; i < 50 && picker.chooseAdapter == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals("自动定位", picker.chooseAdapter.getChild(0, 0).getName());

        picker.selectCity(new CityStruct("北京", "101010100"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertFalse(picker.isShowing());
        assertEquals(1, CityManager.getInstance().getCount());
        assertEquals("北京", CityManager.getInstance().getCity(0).getName());
        assertEquals(0, UIWeatherHomeAty.getTargetCityIndex());
        RecyclerView list = set.findViewById(R.id.rv_city);
        TextView name = list.findViewById(R.id.loading_city_name);
        assertNotNull(name);
        assertEquals("北京", name.getText().toString());
        // no weather arrives offline, so the row offers a retry
        assertEquals(View.VISIBLE, list.findViewById(R.id.retry_btn).getVisibility());
    }
}
