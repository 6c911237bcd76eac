package com.ralrazo.Widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.util.CalendarInfo;
import com.nd.calendar.util.LunarCalendar;
import com.ralrazo.ComFun.DiskCacheManager;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.UI.R;
import com.ralrazo.Widget.astro.AstroWidgetProvider_4x2;
import com.ralrazo.Widget.astro.AstroWidgetProvider_4x3;
import com.ralrazo.Widget.calendar.MonthCalWidgetProvider_4x4;
import com.ralrazo.Widget.calendar.WeekCalWidgetProvider_4x2;
import com.ralrazo.weather.CityManager;
import com.ralrazo.weather.NewCityInfo;
import com.ralrazo.weather.WeatherReply;

import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Home-screen widgets placed by the launcher (ShadowAppWidgetManager.createWidget calls onUpdate). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppWidgetManagerShadow.class, PaintShadow.class})
public class WidgetProvidersTest {

    private Application app;
    private ArrayList<NewCityInfo> citiesBefore;

    @Before
    public void noCity() {
        standin.WebStandin.start();
        app = RuntimeEnvironment.getApplication();
        citiesBefore = new ArrayList<>(CityManager.getInstance().getCities()); // the city list is process-wide
        CityManager.getInstance().setCities(new ArrayList<>());
    }

    @After
    public void restoreCities() {
        CityManager.getInstance().setCities(citiesBefore);
    }

    /** Weather is kept per city code for the whole process, so each test uses a city of its own. */
    private void addCityWithWeather(String code, String name, String weatherJson) {
        NewCityInfo city = new NewCityInfo();
        city.setCode(code);
        city.setName(name);
        ArrayList<NewCityInfo> cities = new ArrayList<>();
        cities.add(city);
        CityManager.getInstance().setCities(cities);
        // as NewWeatherInfo keeps a city's last weather answer
        new DiskCacheManager(app, "Weather_info").putString(code, weatherJson);
    }

    /** Places the widget and runs until the view passes the check or time is up. */
    private View place(Class<? extends AppWidgetProvider> provider, int initialLayout, Predicate<View> shown) throws InterruptedException {
        return shown(shadowOf(AppWidgetManager.getInstance(app)).createWidget(provider, initialLayout), shown);
    }

    private View shown(int id, Predicate<View> shown) throws InterruptedException {
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        for (int i = 0; i < 200 && !shown.test(shadowOf(manager).getViewFor(id)); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        return shadowOf(manager).getViewFor(id);
    }

    private static String text(View widget, int id) {
        TextView view = widget.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    private static Predicate<View> has(int id) {
        return v -> v.findViewById(id) != null;
    }

    private static Predicate<View> texted(int id) {
        return v -> text(v, id) != null && !text(v, id).isEmpty();
    }

    @Test
    public void eachWidgetShowsTodayWithoutACityAndTheCityWeatherWithOne() throws Exception {
        DateInfo today = CalendarInfo.now();
        assertNotNull(place(WidgetProvider_4x2.class, R.layout.widget_4x2_add_city, has(R.id.add_city)).findViewById(R.id.add_city));
        assertNotNull(place(WidgetProvider_4x1.class, R.layout.widget_4x1_add_city, has(R.id.add_city)).findViewById(R.id.add_city));
        View astro = place(AstroWidgetProvider_4x2.class, R.layout.widget_astro_4x2, texted(R.id.huangli_date));
        assertTrue(text(astro, R.id.huangli_date), text(astro, R.id.huangli_date).startsWith(LunarCalendar.getEraYearText(today)));
        View astro43 = place(AstroWidgetProvider_4x3.class, R.layout.widget_astro_4x3, texted(R.id.widget_astro_city_name));
        assertEquals("请点击插件，添加城市", text(astro43, R.id.widget_astro_city_name));
        View month = place(MonthCalWidgetProvider_4x4.class, R.layout.widget_month_4x4, texted(R.id.monthyear));
        assertEquals(today.getYear() + "年" + today.getMonth() + "月", text(month, R.id.monthyear));
        View week = place(WeekCalWidgetProvider_4x2.class, R.layout.widget_canlendar_week_4x2, texted(R.id.date));
        assertTrue(text(week, R.id.week), text(week, R.id.week).startsWith("第"));

        ConfigHelper.getInstance(app).remove("server_date_save_time");
        // 哈尔滨's weather as the widgets' service answers it; the home page's service tells today's range
        String api = "https://weatherapi.calendar.example/api/weather/";
        JsonObject weather = WeatherReply.result(api + "plugin?situs=101050101");
        addCityWithWeather("101050101", "哈尔滨", "{\"result\":" + weather + "}");
        View w42 = place(CalendarOneWidgetProvider.class, R.layout.widget_4x2_add_city, has(R.id.city_name));
        assertEquals("哈尔滨", text(w42, R.id.city_name));
        assertEquals(weather.get("tempValue").getAsString(), text(w42, R.id.current_temperature));
        String range = text(w42, R.id.temperature_range); // low°/high°
        String homeToday = WeatherReply.result(api + "homepage?city=101050101").getAsJsonArray("items").get(0).getAsJsonObject().get("today").getAsString();
        assertTrue(range + " " + homeToday, homeToday.endsWith(" " + range.replace("°/", "~")));
        // the 4x1 widget and the two-city widget updated together: each shows the city, and its areas open the weather
        int two = shadowOf(AppWidgetManager.getInstance(app)).createWidget(CalendarTwoWidgetProvider.class, R.layout.widget_4x1_add_city);
        View w41 = place(WidgetProvider_4x1.class, R.layout.widget_4x1_add_city, texted(R.id.city_left));
        View w41two = shown(two, texted(R.id.city_left));
        assertEquals("哈尔滨", text(w41, R.id.city_left));
        assertEquals(range.split("/")[1], text(w41, R.id.day_temperature_max));
        assertEquals("哈尔滨", text(w41two, R.id.city_left));
        assertEquals(weather.get("text").getAsString(), text(w41two, R.id.current_weather));
        for (View area : new View[] {w41.findViewById(R.id.widgetLayout), w41two.findViewById(R.id.city_click_area)}) {
            area.performClick();
            assertEquals("show_weather", shadowOf(app).getNextStartedActivity().getAction());
        }
        astro43 = place(AstroWidgetProvider_4x3.class, R.layout.widget_astro_4x3, v -> text(v, R.id.widget_astro_city_name).startsWith("哈尔滨"));
        assertEquals("哈尔滨 " + range.replace("°/", "℃ ~ ").replace("°", "℃"), text(astro43, R.id.widget_astro_city_name));
        assertEquals(weather.get("tempValue").getAsString() + "℃", text(astro43, R.id.widget_astro_weather));
        // the fortune part asked the stand-in for the server's date (act=serverTime), which is Beijing's
        assertTrue(ConfigHelper.getInstance(app).getString("server_date", "").startsWith(
                LocalDate.now(ZoneId.of("Asia/Shanghai")).toString()));
    }

    /** A saved task refreshes the calendar widgets the user has placed: here only the week one. */
    @Test
    public void aTaskRefreshReachesThePlacedWeekWidget() throws Exception {
        place(WeekCalWidgetProvider_4x2.class, R.layout.widget_canlendar_week_4x2, texted(R.id.date));
        shadowOf(app).clearBroadcastIntents();
        WidgetUtils.sendRefresh(app, 11);
        assertEquals(WeekCalWidgetProvider_4x2.class.getName(), shadowOf(app).getBroadcastIntents().get(0).getComponent().getClassName());
    }

    @Test
    public void aCityWithoutWeatherShowsTheNoWeatherTexts() throws Exception {
        addCityWithWeather("101190101", "南京", "{}");
        View w41 = place(WidgetProvider_4x1.class, R.layout.widget_4x1_add_city, texted(R.id.day_temperature_min));
        assertEquals(app.getString(R.string.widget_no_weather_info), text(w41, R.id.day_temperature_min));
        assertEquals("南京", text(w41, R.id.city_left));
        View w42 = place(WidgetProvider_4x2.class, R.layout.widget_4x2_add_city, has(R.id.city_name));
        assertEquals(View.VISIBLE, w42.findViewById(R.id.widget_load_weather_error).getVisibility());
        assertEquals(View.INVISIBLE, w42.findViewById(R.id.weather_icon).getVisibility());
    }
}
