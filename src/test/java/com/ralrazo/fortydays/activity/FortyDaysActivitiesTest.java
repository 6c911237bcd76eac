/*
 * Opens the forty-day, low-temperature and ranking screens for a city and compares what they show
 * with WeatherReply's answers for the same URLs, after setup starts standin.WebStandin. Each
 * screen is built with Robolectric, and StartApp.runMainLooperUntil drives the main looper until
 * the data has arrived, with a bound of 10. The three tests share openCards, which returns the
 * forty-day card list once two cards are laid out. The tests then check titles, counts, layout
 * positions and chart scrolling.
 */
package com.ralrazo.fortydays.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralrazo.UI.R;
import com.ralrazo.fortydays.view.FortyDaysRainView;
import com.ralrazo.weather.WeatherReply;
import com.ralrazo.UI.StartApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Forty days, the low-temperature days and the rank screens show what the weather services answer for the city. */
@RunWith(RobolectricTestRunner.class)
public class FortyDaysActivitiesTest {

    @Before
    public void services() {
        standin.WebStandin.start();
    }

    private static String text(Activity screen, int id) {
        TextView v = screen.findViewById(id); // null until the page is built
        return v == null ? "" : v.getText().toString();
    }

    /** Opens a city's forty-day page and waits for its first two cards. */
    private static RecyclerView openCards(String situs) throws InterruptedException {
        Activity forty = Robolectric.buildActivity(FortyDaysWeatherDetailActivity.class,
                FortyDaysWeatherDetailActivity.newIntent(RuntimeEnvironment.getApplication(), situs)).setup().get();
        RecyclerView cards = forty.findViewById(R.id.rvCards);
        // Two children mean the temperature and rain cards are both bound; runMainLooperUntil
        // returns false if that never happens within its bound.
        assertTrue(StartApp.runMainLooperUntil(() -> cards.getChildCount() > 1, 10));
        return cards;
    }

    @Test
    public void fortyDaysLowTemperatureDaysAndRankOfACity() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        // The daily array is read from the service's reply for this situs and must hold 40 days.
        JsonArray days = WeatherReply.result("https://api.weather.example/api/weather/data?fields=daily&situs=101050101")
                .getAsJsonArray("daily");
        assertEquals(40, days.size());

        RecyclerView cards = openCards("101050101");
        assertEquals("40天温度趋势", ((TextView) cards.getChildAt(0).findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("40天降水趋势", ((TextView) cards.getChildAt(1).findViewById(R.id.tvTitle)).getText().toString());

        // Harbin's days at or below 5° are its low-temperature days
        int cold = 0;
        for (JsonElement d : days) {
            // A day counts as cold when its tempMin is 5 or less; the total is the number of rows
            // the low-temperature list should show.
            cold += d.getAsJsonObject().get("tempMin").getAsInt() <= 5 ? 1 : 0;
        }
        Activity low = Robolectric.buildActivity(WeatherHighTemperatureActivity.class,
                WeatherHighTemperatureActivity.newIntent(c, "101050101", 2)).setup().get();
        assertEquals("低温日期", text(low, R.id.title));
        RecyclerView rows = low.findViewById(R.id.rvCities);
        // The wait also ends on the 空空如也 tip, so a city with no cold days doesn't time out, and
        // the count check then holds for zero.
        assertTrue(StartApp.runMainLooperUntil(() -> rows.getAdapter().getItemCount() > 0 || "空空如也".equals(text(low, R.id.tv_tip)), 10));
        assertEquals(cold, rows.getAdapter().getItemCount());

        // The first ranking item is the high-temperature one; its left city and list size are
        // compared below.
        JsonObject high = WeatherReply.result("https://api.weather.example/api/weather/ranking?situs=101050101")
                .getAsJsonArray("items").get(0).getAsJsonObject();
        Activity rank = Robolectric.buildActivity(WeatherRankActivity.class, WeatherRankActivity.newIntent(c, "101050101", 0)).setup().get();
        assertEquals("排行榜", text(rank, R.id.title));
        android.view.ViewGroup pages = rank.findViewById(R.id.vp);
        // The view pager can hold several pages; the supplier returns the one headed 最高温 whose
        // list already has rows, or null.
        java.util.function.Supplier<RecyclerView> highest = () -> { // the high-temperature page, once answered
            for (int i = 0; i < pages.getChildCount(); i++) {
                TextView head = pages.getChildAt(i).findViewById(R.id.tvHeadRight);
                RecyclerView list = pages.getChildAt(i).findViewById(R.id.rvCities);
                if (head != null && "最高温".equals(head.getText().toString()) && list.getChildCount() > 0) return list;
            }
            return null;
        };
        assertTrue(StartApp.runMainLooperUntil(() -> highest.get() != null, 10));
        RecyclerView ranking = highest.get();
        // every city of the service's ranking is listed (the list scrolls to the asking city's place)
        assertEquals(high.getAsJsonObject("rankingList").getAsJsonArray("items").size(), ranking.getAdapter().getItemCount());
        assertEquals(high.getAsJsonObject("left").get("city").getAsString(),
                ((TextView) rank.findViewById(R.id.layoutMaxTemp).findViewById(R.id.tvCityName)).getText().toString());
        // the summary and heads stand above the list, and a row reads rank, city and temperature on one line
        View row = ranking.getChildAt(0), index = row.findViewById(R.id.tvRankIndex), city = row.findViewById(R.id.tvCityName);
        View temperature = row.findViewById(R.id.tvTemperature);
        // A header bottom no lower than the list top means the header sits above the list, not
        // over it.
        assertTrue(((View) ranking.getParent()).findViewById(R.id.layoutHeader).getBottom() <= ranking.getTop());
        // Equal tops for index and temperature, and each right edge before the next left edge,
        // mean the three sit left to right on one line.
        assertTrue(index.getTop() == temperature.getTop() && index.getRight() <= city.getLeft() && city.getRight() <= temperature.getLeft());
    }

    @Test
    public void chartsHaveTheirHeightAndTheRainChartScrollsToTheLastDay() throws Exception {
        RecyclerView cards = openCards("101180101");
        // Heights above zero show both chart views were measured with a height.
        assertTrue(cards.getChildAt(0).findViewById(R.id.temperatureView).getHeight() > 0);
        FortyDaysRainView rain = cards.getChildAt(1).findViewById(R.id.rainView);
        assertTrue(rain.getHeight() > 0);
        assertEquals(40, rain.dailyItems.size());
        // scrolled to its end, the chart shows the last day's bar (which ends 3/4 into its 12dp cell)
        ((HorizontalScrollView) cards.getChildAt(1).findViewById(R.id.scrollView)).scrollTo(Integer.MAX_VALUE, 0);
        // The last bar ends at 40 cells minus a quarter cell. With a cellWidth of 12, 480 - 3 =
        // 477, and 477 less scrollOffset must fit within the view width.
        assertTrue(40 * rain.cellWidth - rain.cellWidth / 4 - rain.scrollOffset <= rain.getWidth());
    }

    @Test
    public void calendarCardShowsItsWeekRow() throws Exception {
        // Tianjin: with no rain days the calendar card comes right after the temperature card; else scrolled to
        RecyclerView cards = openCards("101030100");
        ViewGroup empty = cards.getChildAt(1).findViewById(R.id.layoutEmpty);
        if (empty.getVisibility() == View.VISIBLE) { // no rain in its forty days (the stand-in's autumn and winter)
            assertEquals("未来40天无降水天气", ((TextView) empty.getChildAt(0)).getText().toString());
        }
        // Scrolling to the last adapter position makes the RecyclerView lay out the calendar card;
        // its week row is then looked up from the root view.
        cards.scrollToPosition(cards.getAdapter().getItemCount() - 1);
        View page = cards.getRootView();
        assertTrue(StartApp.runMainLooperUntil(() -> page.findViewById(R.id.xinqiId) != null, 10));
        ViewGroup week = page.findViewById(R.id.xinqiId);
        // The week row has seven cells running from 一 to 日, so weeks begin on Monday.
        assertEquals(7, week.getChildCount());
        assertEquals("一", ((TextView) week.getChildAt(0)).getText().toString());
        assertEquals("日", ((TextView) week.getChildAt(6)).getText().toString());
    }
}
