/*
 * Sets up a single city and an empty CityWeatherManager, then runs UpdateWeatherService for that
 * city's code until its weather has a result. Next it runs TimeService, opens the big view of the
 * foreground notification it posts, and compares city, temperature and weather text with the reply
 * WeatherReply gives for that code. Then it opens UIWelcome with an air deep link and follows each
 * activity it starts, up to three hops, until AirQualityDetailActivity shows the same city. setUp
 * and restore put back the process-wide city list, weather manager mode and config.
 */
package com.ralrazo.Control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.nd.calendar.common.ConfigHelper;
import com.ralrazo.UI.R;
import com.ralrazo.UI.UIWelcome;
import com.ralrazo.UI.air.AirQualityDetailActivity;
import com.ralrazo.UI.tools.SchemeUtils;
import com.ralrazo.Widget.TimeService;
import com.ralrazo.weather.CityManager;
import com.ralrazo.weather.CityWeatherManager;
import com.ralrazo.weather.NewCityInfo;
import com.ralrazo.weather.WeatherReply;
import com.ralrazo.UI.StartApp;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;

/** The update service brings the first city's weather into the time service's notification; the air deep link opens its air. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the notification measures its texts
public class UpdateWeatherServiceTest {

    /**
     * A copy of the process-wide city list as it was before the test; restore puts it back.
     */
    private ArrayList<NewCityInfo> citiesBefore;

    @Before
    public void nanjing() {
        standin.WebStandin.start();
        citiesBefore = new ArrayList<>(CityManager.getInstance().getCities());
        NewCityInfo nanjing = new NewCityInfo();
        nanjing.setCode("101190101");
        nanjing.setName("南京");
        // The single city, code 101190101, is the first city, so its weather is what both services
        // and the air screen use.
        CityManager.getInstance().setCities(new ArrayList<>(Arrays.asList(nanjing)));
        CityWeatherManager.InstanceHolder.instance = new CityWeatherManager(); // no weather kept from other tests
        // The service agreement flag is set to accepted before any service starts.
        ConfigHelper.getInstance(RuntimeEnvironment.getApplication()).putBoolean("SERVICE_USER_ACCEPT", true);
    }

    @After
    public void restore() {
        // Both steps undo process-wide state for whichever test runs next: the city list goes back
        // to the copy from setUp, and the weather manager is left with memory-only mode off.
        CityManager.getInstance().setCities(citiesBefore);
        CityWeatherManager.getInstance().setMemoryOnly(false);
        ConfigHelper.instance = null; // the agreement and version set here stay with this test
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void theUpdatedWeatherShowsInTheNotificationAndTheAirLinkOpensTheAir() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the system runs the update service and hands its binder to whoever binds it
        ServiceController<UpdateWeatherService> update = Robolectric.buildService(UpdateWeatherService.class,
                new Intent(app, UpdateWeatherService.class).putExtra("type", 3).putExtra("code", "101190101")).create();
        // The binder is registered before startCommand, so a bind made while the command runs gets
        // this same service instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UpdateWeatherService.class),
                update.get().onBind(null));
        update.startCommand(0, 1);
        // The wait is asserted, so the test fails if the weather for 101190101 has no result
        // within the limit of 10.
        assertTrue(StartApp.runMainLooperUntil(() -> CityWeatherManager.getInstance().getWeatherByCode("101190101").hasResult(), 10));

        TimeService time = Robolectric.buildService(TimeService.class,
                new Intent(app, TimeService.class).putExtra("action_type", 40)).create().startCommand(0, 1).get();
        // The condition never holds, so the looper runs for the whole limit and lets posted
        // notification work finish.
        StartApp.runMainLooperUntil(() -> false, 10);
        Notification shown = shadowOf(time).getLastForegroundNotification();
        assertNotNull(shown);
        // The RemoteViews are applied into a throwaway FrameLayout to get real views whose texts
        // can be read.
        View big = shown.bigContentView.apply(app, new FrameLayout(app));
        // Expected values come from the same reply the update service received for this city code.
        // The temperature is shown as an integer followed by ℃.
        JsonObject weather = WeatherReply.result("https://weatherapi.calendar.example/api/weather/plugin?situs=101190101");
        assertEquals("南京", text(big, R.id.tv_city_name));
        assertEquals(weather.get("tempValue").getAsInt() + "℃", text(big, R.id.tv_temperature));
        assertEquals(weather.get("text").getAsString(), text(big, R.id.tv_day_weather));

        // the air deep link, through the launcher screen of a user who has started the app before
        ConfigHelper cfg = ConfigHelper.getInstance(app);
        cfg.putBoolean("PERMISSION_USER_ACCEPT", true);
        // Together with the accepted permission, a stored version equal to the installed version
        // code is what the launcher screen is given here for a returning user.
        cfg.putInt("version", com.nd.calendar.util.SysHelpFun.getVersionCode(app));
        Activity screen = Robolectric.buildActivity(UIWelcome.class, new Intent(Intent.ACTION_VIEW,
                SchemeUtils.buildSchemeUri("http://domain/?cAct=26&situs=101190101"))).setup().get();
        Intent next = null;
        // Each hop waits for the current screen to start an activity, then builds that activity
        // from the started intent. The loop stops early once the intent names
        // AirQualityDetailActivity, and never runs more than three hops.
        for (int hop = 0; hop < 3 && (next == null || !AirQualityDetailActivity.class.getName().equals(next.getComponent().getClassName())); hop++) {
            // screen is reassigned in the loop, so the lambda below needs this per-hop copy.
            Activity from = screen;
            StartApp.runMainLooperUntil(() -> shadowOf(from).peekNextStartedActivity() != null, 10);
            next = shadowOf(from).getNextStartedActivity();
            assertNotNull(next);
            // The class comes from the intent's component name; asSubclass makes sure it is an
            // Activity before Robolectric builds it.
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        // The loop can also end after three hops without reaching the air screen, so the target is
        // checked again here.
        assertEquals(AirQualityDetailActivity.class.getName(), next.getComponent().getClassName());
        Activity air = screen;
        // The air screen fills in its city name after loading, so the test waits until it shows
        // 南京.
        assertTrue(StartApp.runMainLooperUntil(() -> "南京".equals(text(air.getWindow().getDecorView(), R.id.tv_city_name)), 10));
    }
}
