/*
 * Drives UIWarningDetailAty with a city code in the situs extra and checks the three outcomes of
 * its warning request: a pager of warnings, an empty pager, and a network prompt. The expected
 * text comes from the JSON WeatherReply.result returns for the same URL. A second test fills
 * WarningPagerAdapter directly and checks one page's text, time and level strip. WebStandin is
 * started before each test, and open() is the shared path that builds the activity and waits for
 * loading to end.
 */
package com.ralrazo.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralrazo.request.WarningRequest.WarningResult;
import com.ralrazo.weather.WeatherReply;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UIWarningDetailAtyTest {

    @org.junit.Before
    public void services() {
        standin.WebStandin.start();
    }

    /**
     * Returns once the screen has settled, meaning the warning list is visible or tv_nodate_state
     * no longer shows the refreshing text. The assertion fails if neither happens within the limit
     * of 10 given to runMainLooperUntil.
     */
    private static UIWarningDetailAty open(String situs) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UIWarningDetailAty.class).putExtra("situs", situs);
        UIWarningDetailAty warning = Robolectric.buildActivity(UIWarningDetailAty.class, intent).setup().get();
        String loading = warning.getString(R.string.detail_refreshing);
        TextView state = warning.findViewById(R.id.tv_nodate_state);
        assertTrue(StartApp.runMainLooperUntil(() -> warning.findViewById(R.id.warning_list).getVisibility() == View.VISIBLE
                || !loading.contentEquals(state.getText()), 10));
        return warning;
    }

    @Test
    public void aCityShowsItsWarningsNoneOrAnError() throws Exception {
        // Harbin is warned of cold waves from November to March, Guangzhou of rainstorms the other months
        String city = WeatherReply.result("https://api.calendar.example/api/weather/warning?situs=101050101")
                .getAsJsonArray("items").size() > 0 ? "101050101" : "101280101";
        JsonObject first = WeatherReply.result("https://api.calendar.example/api/weather/warning?situs=" + city)
                .getAsJsonArray("items").get(0).getAsJsonObject();
        UIWarningDetailAty warning = open(city);
        ViewPager pages = (ViewPager) ((ViewGroup) warning.findViewById(R.id.warning_list)).getChildAt(0);
        // Exactly one page is expected, so the title and defence views found in the pager are
        // those of the first item.
        assertEquals(1, pages.getAdapter().getCount());
        assertEquals(first.get("title").getAsString(),
                ((TextView) pages.findViewById(R.id.warning_detail_title)).getText().toString());
        assertEquals(first.get("defend").getAsString(),
                ((TextView) pages.findViewById(R.id.warning_defence_content)).getText().toString());

        // Xining has no warning: the pager shows, empty
        warning = open("101150101");
        assertEquals(View.VISIBLE, warning.findViewById(R.id.warning_list).getVisibility());
        assertEquals(View.GONE, warning.findViewById(R.id.layout_family_nodate).getVisibility());
        assertEquals(0, ((ViewPager) ((ViewGroup) warning.findViewById(R.id.warning_list)).getChildAt(0)).getAdapter().getCount());

        // a code the service does not know: it answers 404 and the screen asks for a network
        warning = open("999999999");
        // The unknown code's request fails, so the state text changes from refreshing to the
        // network prompt and the list stays hidden.
        assertEquals(warning.getString(R.string.please_connect_network),
                ((TextView) warning.findViewById(R.id.tv_nodate_state)).getText().toString());
        assertEquals(View.GONE, warning.findViewById(R.id.warning_list).getVisibility());
    }

    @Test
    public void aWarningPageShowsTheWarningAndItsLevels() {
        WarningResult.Response.Result.Items item = new WarningResult.Response.Result.Items();
        item.title = "北京市气象台发布暴雨蓝色预警";
        item.content = "预计未来12小时有暴雨";
        item.defend = "注意防范";
        item.pubtime = "2026-12-15 08:05:00";
        item.levelIndex = 1;
        item.levelColors = new ArrayList<>(Arrays.asList("#3399FF", "#FFCC00", "#FF6600", "#FF0000"));
        WarningPagerAdapter adapter = new WarningPagerAdapter(RuntimeEnvironment.getApplication());
        adapter.setItems(Arrays.asList(item));

        ViewPager pager = new ViewPager(RuntimeEnvironment.getApplication());
        // swiping away and back fills the cached page again
        adapter.instantiateItem((View) pager, 0);
        View page = (View) adapter.instantiateItem((View) pager, 0);
        assertEquals(item.title, ((TextView) page.findViewById(R.id.warning_detail_title)).getText().toString());
        // The shown time is pubtime with its seconds dropped.
        assertEquals("2026-12-15 08:05", ((TextView) page.findViewById(R.id.warning_public_time)).getText().toString());
        assertEquals("注意防范", ((TextView) page.findViewById(R.id.warning_defence_content)).getText().toString());
        LinearLayout levels = page.findViewById(R.id.level_layout);
        assertEquals(4, levels.getChildCount());
        // levelIndex 1 selects the second of the four colours, so only that level's indicate view
        // is VISIBLE. The others are INVISIBLE and keep their space in the strip.
        assertEquals(View.VISIBLE, levels.getChildAt(1).findViewById(R.id.indicate).getVisibility());
        assertEquals(View.INVISIBLE, levels.getChildAt(0).findViewById(R.id.indicate).getVisibility());
        assertNotNull(page.findViewById(R.id.share_view));
    }
}
