package com.ralrazo.UI.weather.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.ralrazo.UI.R;
import com.ralrazo.weather.WeatherReply;
import com.ralrazo.UI.StartApp;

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

    @Test
    public void aDayOfTheHomeOpensThatDaysDetail() throws Exception {
        standin.WebStandin.start();
        // the home's day rows carry the detail link of their day; take tomorrow's in Chengdu
        JsonObject tomorrow = WeatherReply.result("https://api.weather.example/api/weather/homepage?city=101270101")
                .getAsJsonArray("items").get(2).getAsJsonObject().getAsJsonObject("future").getAsJsonArray("items")
                .get(2).getAsJsonObject();
        String act = tomorrow.get("act").getAsString();
        JsonObject day = WeatherReply.result(act);
        WeatherDetailActivity detail = Robolectric.buildActivity(WeatherDetailActivity.class,
                WeatherDetailActivity.createIntent(RuntimeEnvironment.getApplication(), act)).setup().get();
        TextView title = detail.findViewById(R.id.title_text);
        assertTrue(StartApp.runMainLooperUntil(() -> "成都".contentEquals(title.getText()), 10));
        android.support.v4.view.ViewPager pager = detail.findViewById(R.id.view_pager);
        assertEquals(day.getAsJsonObject("daily").getAsJsonArray("items").size(), pager.getAdapter().getCount());
        assertEquals(tomorrow.get("dateStr").getAsString(), day.getAsJsonObject("daily").getAsJsonArray("items")
                .get(pager.getCurrentItem()).getAsJsonObject().get("date").getAsString());
        boolean shown = false;
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView temp = pager.getChildAt(i).findViewById(R.id.tv_temp);
            TextView text = pager.getChildAt(i).findViewById(R.id.tv_weather);
            shown |= day.getAsJsonObject("weather").get("temperature").getAsString().contentEquals(temp.getText())
                    && day.getAsJsonObject("weather").get("text").getAsString().contentEquals(text.getText());
        }
        assertTrue(shown);
    }

    @Test
    public void theDetailsCommunityChannelListsItsPostsUnderItsTitle() throws Exception {
        standin.WebStandin.start();
        String act = "https://api.weather.example/api/weather/detail?situs=101270101";
        JsonObject channel = WeatherReply.result(act).getAsJsonObject("scene");
        WeatherDetailActivity detail = Robolectric.buildActivity(WeatherDetailActivity.class,
                WeatherDetailActivity.createIntent(RuntimeEnvironment.getApplication(), act)).setup().get();
        RecyclerView list = detail.findViewById(R.id.recycler_view);
        // the first sub-channel's posts follow the weather header and the channel's title row
        assertTrue(StartApp.runMainLooperUntil(() -> list.getAdapter() != null
                && ((BaseQuickAdapter) list.getAdapter()).getData().size() > 0
                && ((BaseQuickAdapter) list.getAdapter()).getHeaderLayout().getChildCount() == 2, 10));
        String title = channel.getAsJsonArray("subChannels").get(0).getAsJsonObject().get("title").getAsString();
        TextView row = ((BaseQuickAdapter) list.getAdapter()).getHeaderLayout().getChildAt(1).findViewById(R.id.tvTitle);
        assertEquals(title, row.getText().toString());
    }
}
