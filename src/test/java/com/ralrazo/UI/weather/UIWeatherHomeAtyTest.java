package com.ralrazo.UI.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralrazo.UI.R;
import com.ralrazo.UI.UIMainActivity;
import com.ralrazo.UI.news.bean.NewsCardInfo;
import com.ralrazo.UI.news.bean.SohuNewsList;
import com.ralrazo.UI.news.manager.SohuInformationManager;
import com.ralrazo.UI.weather.view.CityWeatherPage;
import com.ralrazo.UI.weather.view.PullRefreshWeatherNewsListView;
import com.ralrazo.UI.weather.view.TemperatureCurve;
import com.ralrazo.UI.weather.view.TwentyFourthWeatherCurve;
import com.ralrazo.UI.weather.view.card.CarRestrictedTravelCard;
import com.ralrazo.dataServer.fortyDaysWeather.bean.FortyDays202CardData;
import com.ralrazo.dataServer.fortyDaysWeather.creator.FortyDays202CardDataCreator;
import com.ralrazo.request.FortyDaysWeatherInfoRequest.FortyDaysWeatherInfoResult;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult;
import com.ralrazo.weather.CityManager;
import com.ralrazo.weather.NewCityInfo;
import com.ralrazo.weather.WeatherReply;
import com.ralrazo.UI.StartApp;

import java.text.DecimalFormat;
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
import org.robolectric.shadows.ShadowLooper;

/** The weather home shows each chosen city's own weather from the home-page service. */
@RunWith(RobolectricTestRunner.class)
public class UIWeatherHomeAtyTest {

    private ArrayList<NewCityInfo> citiesBefore;

    private static NewCityInfo city(String code, String name) {
        NewCityInfo c = new NewCityInfo();
        c.setCode(code);
        c.setName(name);
        return c;
    }

    @Before
    public void twoCities() {
        standin.WebStandin.start();
        citiesBefore = new ArrayList<>(CityManager.getInstance().getCities());
        CityManager.getInstance().setCities(new ArrayList<>(Arrays.asList(city("101050101", "哈尔滨"), city("101310101", "海口"))));
        UIWeatherHomeAty.targetCityIndex = -1;
    }

    @After
    public void restoreCities() throws Exception {
        // a home request still under way at the end would lose its answer with the main looper's
        // queue and hold the shared weather task thread from the tests after
        WeatherBizManager biz = WeatherBizManager.instance;
        assertTrue(StartApp.runMainLooperUntil(() -> biz == null || biz.taskQueue.queue == null || biz.taskQueue.queue.isWaiting(), 10));
        CityManager.getInstance().setCities(citiesBefore);
        UIWeatherHomeAty.targetCityIndex = -1;
        UIWeatherHomeAty.pendingPageRefresh = false;
    }

    private static String text(CityWeatherPage page, int id) {
        return text(page == null ? null : page.getRootView(), id);
    }

    private static String text(View view, int id) {
        TextView v = view == null ? null : view.findViewById(id);
        return v == null ? "" : v.getText().toString();
    }

    @Test
    public void eachCityPageShowsItsOwnWeather() throws Exception {
        UIMainActivity main = Robolectric.buildActivity(UIMainActivity.class).setup().get();
        UIWeatherHomeAty home = (UIWeatherHomeAty) main.getLocalActivityManager().getCurrentActivity();
        for (int i = 0; i < 2; i++) {
            final int index = i;
            home.cityViewPager.setCurrentItem(index, false);
            assertTrue(StartApp.runMainLooperUntil(() -> !text(home.cityAdapter.findPageByPosition(index), R.id.tvWeatherToday).isEmpty(), 10));
            CityWeatherPage page = home.cityAdapter.findPageByPosition(index);
            NewCityInfo city = CityManager.getInstance().getCity(index);
            JsonArray cards = WeatherReply.result("https://api.weather.example/api/weather/homepage?city=" + city.getCode())
                    .getAsJsonArray("items");
            JsonObject now = cards.get(0).getAsJsonObject();
            assertEquals(111, now.get("type").getAsInt());
            assertEquals(now.get("todayShort").getAsString(), text(page, R.id.tvWeatherToday));
            assertEquals(now.get("tomorrow").getAsString(), text(page, R.id.tvWeatherTomorrow));
            assertEquals(now.get("todayWindDesc").getAsString(), text(page, R.id.tvWind));
            assertTrue(StartApp.runMainLooperUntil(() -> city.getName().equals(text(home.getWindow().getDecorView(), R.id.tv_city_name)), 10));
            // the 24 hours find the hour now, the coming days and the rank show this city's own values
            TwentyFourthWeatherCurve curve = page.getRootView().findViewById(R.id.twentyfourthWeatherCurve);
            assertEquals("现在", curve.items.get(curve.nowIndex).name);
            String day = cards.get(2).getAsJsonObject().getAsJsonObject("future").getAsJsonArray("items")
                    .get(0).getAsJsonObject().get("dateStr").getAsString();
            assertEquals(day.substring(5).replace("-", "/"), text(page, R.id.tvNightDate1));
            // the days' temperature curve is laid out with its height (134dp, as TemperatureCurve counts it)
            View temps = ((ViewGroup) page.getRootView().findViewById(R.id.ll_temp_curve)).getChildAt(0);
            assertTrue(temps instanceof TemperatureCurve && temps.getHeight() > 0);
            JsonObject rank = cards.get(5).getAsJsonObject().getAsJsonObject("left");
            assertEquals("/" + rank.get("total").getAsInt(), text(page, R.id.tvTotal));
            assertEquals(rank.get("ranking").getAsString(), text(page, R.id.tvRanking));
        }
        // the two cities' climates differ: Harbin's low is far below Haikou's
        assertTrue(!text(home.cityAdapter.findPageByPosition(0), R.id.tvWeatherToday)
                .equals(text(home.cityAdapter.findPageByPosition(1), R.id.tvWeatherToday)));
    }

    @Test
    public void titleLiesOverTheWeatherColourUntilScrolled() throws Exception {
        UIMainActivity main = Robolectric.buildActivity(UIMainActivity.class).setup().get();
        UIWeatherHomeAty home = (UIWeatherHomeAty) main.getLocalActivityManager().getCurrentActivity();
        assertTrue(StartApp.runMainLooperUntil(() -> !text(home.cityAdapter.findPageByPosition(0), R.id.tvWeatherToday).isEmpty(), 10));
        View bar = home.getHomeBar();
        TextView name = bar.findViewById(R.id.tv_city_name);
        View list = home.cityAdapter.findPageByPosition(0).getRefreshListView();
        int[] barXy = new int[2], listXy = new int[2];
        bar.getLocationInWindow(barXy);
        list.getLocationInWindow(listXy);
        // the transparent bar and its white title lie over the weather-coloured list, not the light page
        assertEquals(barXy[1], listXy[1]);
        assertEquals(Color.WHITE, name.getCurrentTextColor());
        // the voice button beside share shows its resting image (the one the code puts back when the voice stops)
        assertTrue(home.alarmView.getDrawable() != null);
        ((PullRefreshWeatherNewsListView) list).getListView().scrollBy(0, 400);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(Color.BLACK, name.getCurrentTextColor());
    }

    private static UIWeatherHomeAty homeOf(NewCityInfo... cities) throws Exception {
        CityManager.getInstance().setCities(new ArrayList<>(Arrays.asList(cities)));
        UIMainActivity main = Robolectric.buildActivity(UIMainActivity.class).setup().get();
        UIWeatherHomeAty home = (UIWeatherHomeAty) main.getLocalActivityManager().getCurrentActivity();
        for (int i = 0; i < cities.length; i++) {
            final int index = i;
            assertTrue(StartApp.runMainLooperUntil(() -> !text(home.cityAdapter.findPageByPosition(index), R.id.tvWeatherToday).isEmpty(), 10));
        }
        return home;
    }

    private static JsonObject nowCard(String code) throws Exception {
        return WeatherReply.result("https://api.weather.example/api/weather/homepage?city=" + code).getAsJsonArray("items").get(0).getAsJsonObject();
    }

    @Test
    public void rainOfTheComingHoursShowsInThe24HourCard() throws Exception {
        NewCityInfo rainy = null, dry = null; // a city of the data with rain or snow in its coming hours and one without
        for (JsonElement c : WeatherReply.result("https://weatherapi.example/api/situs/search?prefix=1").getAsJsonArray("items")) {
            NewCityInfo one = city(c.getAsJsonObject().get("situs").getAsString(), c.getAsJsonObject().get("name").getAsString());
            if (nowCard(one.getCode()).has("rainfall")) rainy = rainy == null ? one : rainy;
            else dry = dry == null ? one : dry;
        }
        UIWeatherHomeAty home = homeOf(rainy, dry);
        View wet = home.cityAdapter.findPageByPosition(0).getRootView().findViewById(R.id.layoutHint);
        assertEquals(View.VISIBLE, wet.getVisibility());
        assertEquals(nowCard(rainy.getCode()).getAsJsonObject("rainfall").get("description").getAsString(), text(wet, R.id.tvHint));
        assertEquals(View.GONE, home.cityAdapter.findPageByPosition(1).getRootView().findViewById(R.id.layoutHint).getVisibility());
    }

    @Test
    public void fortyDaysStatisticsAgreeWithTheFortyDays() throws Exception {
        View page = homeOf(city("101050101", "哈尔滨")).cityAdapter.findPageByPosition(0).getRootView();
        android.support.v7.widget.RecyclerView hints = page.findViewById(R.id.rvHint);
        assertTrue(StartApp.runMainLooperUntil(() -> hints.getChildCount() == 2, 10));
        JsonArray days = WeatherReply.result("https://api.weather.example/api/weather/data?fields=daily&situs=101050101").getAsJsonArray("daily");
        float high = 0, low = 0;
        int wet = 0;
        for (JsonElement d : days) {
            high += d.getAsJsonObject().get("tempMax").getAsInt();
            low += d.getAsJsonObject().get("tempMin").getAsInt();
            wet += d.getAsJsonObject().get("precipitationType").getAsInt() > 0 ? 1 : 0;
        }
        assertEquals("平均" + new DecimalFormat("0.0").format((high / days.size() + low / days.size()) / 2) + "℃", text(hints.getChildAt(0), R.id.tvTitle));
        assertEquals(wet == 0 ? "近40日无降水" : wet + "天降水", text(hints.getChildAt(1), wet == 0 ? R.id.tvTitle : R.id.tvHint));
    }

    /** A forty-day answer whose first day is today; each entry is a day icon and the day's high. */
    private static FortyDaysWeatherInfoResult fortyDays(String... iconAndHigh) {
        FortyDaysWeatherInfoResult r = new FortyDaysWeatherInfoResult();
        r.response = new FortyDaysWeatherInfoResult.Response();
        r.response.result = new FortyDaysWeatherInfoResult.Response.Result();
        r.response.result.daily = new ArrayList<>();
        for (int i = 0; i < iconAndHigh.length; i++) {
            FortyDaysWeatherInfoResult.Response.Result.Daily d = new FortyDaysWeatherInfoResult.Response.Result.Daily();
            d.date = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(System.currentTimeMillis() + i * 86400000L));
            d.dayIcon = iconAndHigh[i].split(" ")[0];
            d.tempMax = Integer.parseInt(iconAndHigh[i].split(" ")[1]);
            d.tempMin = 10;
            r.response.result.daily.add(d);
        }
        return r;
    }

    @Test
    public void fortyDaysStatisticsShowEachItemWithItsOwnIconAndTheDayOfTheNextRain() {
        FortyDays202CardData card = (FortyDays202CardData) new FortyDays202CardDataCreator().create("101050101", fortyDays("0 20", "8 20"));
        assertEquals("平均15.0℃", card.subItem.get(0).content.contentLine2);
        assertTrue(card.subItem.get(0).icon.endsWith("/temperature_icon.png"));
        assertEquals("1天降水", card.subItem.get(1).content.contentLine1);
        assertTrue(card.subItem.get(1).icon.endsWith("/rain_icon.png"));
        assertEquals("最近降水在明天", card.subItem.get(1).content.contentLine2);
    }

    @Test
    public void drivingRestrictionOfACityWithARule() throws Exception {
        UIWeatherHomeAty home = homeOf(city("101010100", "北京"), city("101050101", "哈尔滨"));
        View beijing = home.cityAdapter.findPageByPosition(0).getRootView();
        assertTrue(StartApp.runMainLooperUntil(() -> beijing.findViewById(R.id.tv_current_day_title) != null, 10));
        JsonArray cards = WeatherReply.result("https://api.weather.example/api/weather/homepage?city=101010100").getAsJsonArray("items");
        JsonArray today = cards.get(cards.size() - 1).getAsJsonObject().getAsJsonArray("limits").get(0).getAsJsonObject().getAsJsonArray("values");
        assertEquals("今日限行", text(beijing, R.id.tv_current_day_title));
        ViewGroup values = beijing.findViewById(R.id.tav_current_day_value);
        assertEquals(today.size(), values.getChildCount());
        assertEquals(today.get(0).getAsString(), text(values.getChildAt(0), R.id.tv_content));
        assertNull(home.cityAdapter.findPageByPosition(1).getRootView().findViewById(R.id.tv_current_day_title));
    }

    @Test
    public void drivingRestrictionWithoutItsFirstEntryShowsTodayWithoutValues() {
        CarRestrictedTravelCard card = new CarRestrictedTravelCard();
        card.attachContext(RuntimeEnvironment.getApplication(), new FrameLayout(RuntimeEnvironment.getApplication()));
        CityWeatherPageResult.Response.Result.Items_Type_204 item = new CityWeatherPageResult.Response.Result.Items_Type_204();
        item.limits = new ArrayList<>();
        item.limits.add(null); // the service left out today's entry
        card.bindData(item);
        assertEquals("今日限行", text(card.getView2(), R.id.tv_current_day_title));
        assertEquals(0, ((ViewGroup) card.getView2().findViewById(R.id.tav_current_day_value)).getChildCount());
    }

    @Test
    public void anAudioNewsRowIsRecycledByItsList() {
        NewsCardInfo audio = new NewsCardInfo();
        audio.style = 14;
        NewsListAdapter adapter = new NewsListAdapter(RuntimeEnvironment.getApplication(), new ArrayList<>(Arrays.asList(audio)));
        ListView list = new ListView(RuntimeEnvironment.getApplication());
        list.setAdapter(adapter);
        for (int pass = 0; pass < 2; pass++) { // the second layout scraps the first one's row
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
            adapter.notifyDataSetChanged();
        }
        assertEquals(1, list.getChildCount());
    }

    @Test
    public void aNewsRowReusedForACardWithTextShowsItsTitleAndBody() {
        // a news row first shows a card without title and body, then, scrolled, one with both
        NewsCardInfo bare = new NewsCardInfo(), news = new NewsCardInfo();
        bare.style = news.style = 2;
        news.text = "台风登陆";
        news.body = "沿海地区有大到暴雨";
        NewsListAdapter adapter = new NewsListAdapter(RuntimeEnvironment.getApplication(), new ArrayList<>(Arrays.asList(bare, news)));
        NewsListAdapter.BaseViewHolder row = adapter.createViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), adapter.getItemViewType(0));
        adapter.bindViewHolder(row, 0);
        adapter.bindViewHolder(row, 1);
        assertEquals(View.VISIBLE, row.cardView.findViewById(R.id.title).getVisibility());
        assertEquals(View.VISIBLE, row.cardView.findViewById(R.id.content).getVisibility());
        assertEquals("沿海地区有大到暴雨", text(row.cardView, R.id.content));
    }

    @Test
    public void sohuArticlesLoadedByTheFirstFillPassReachTheirCard() {
        NewsCardInfo placeholder = new NewsCardInfo();
        placeholder.fetchSrc = NewsCardInfo.SRC_SOHU;
        SohuNewsList.SohuNewsBean article = new SohuNewsList.SohuNewsBean();
        article.title = "寒潮南下";
        article.link = "https://3g.k.sohu.com/t/n1";
        NewsListAdapter adapter = new NewsListAdapter(RuntimeEnvironment.getApplication(), new ArrayList<>());
        adapter.setLoadListener((nextPage, isEmpty) -> { });
        adapter.setSohuManager(new SohuInformationManager() {
            @Override
            public boolean hasUrl() {
                return true;
            }

            @Override
            public void startLoading(int pendingCount) { // the Sohu service answers once asked
                articleStack.push(article);
            }
        });
        adapter.handler.replaceCards(Arrays.asList(placeholder));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("寒潮南下", placeholder.text);
    }
}
