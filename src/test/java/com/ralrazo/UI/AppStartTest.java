/*
 * Walks the app's start screens in the Robolectric host: the welcome screen, the agreement guide,
 * the main tab screen and its tabs. Settings live in process-wide singletons, so `firstStart`
 * resets them before every test to look like a first start. The helper `started` idles the looper
 * and checks which activity was asked for next. `shownWhole` checks that a button is fully drawn
 * where a tap can reach it. The first-start path is one helper so that a single test can follow it
 * and then start the app a second time.
 */
package com.ralrazo.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TabHost;

import com.nd.calendar.common.ConfigHelper;
import com.ralrazo.UI.huangli.UICalendarHuLiInfoAty;
import com.ralrazo.UI.setting.UISettingAty;
import com.ralrazo.UI.weather.UIWeatherHomeAty;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Runs before each test. Clearing the cities and the two acceptance flags makes the welcome
     * screen treat the start as a first start, whatever earlier tests stored.
     */
    @org.junit.Before
    public void firstStart() {
        // a first start: no city, agreement not yet answered (settings are process-wide)
        com.ralrazo.weather.CityManager.getInstance().setCities(new java.util.ArrayList<>());
        ConfigHelper cfg = ConfigHelper.getInstance(RuntimeEnvironment.getApplication());
        cfg.putBoolean("SERVICE_USER_ACCEPT", false);
        cfg.putBoolean("PERMISSION_USER_ACCEPT", false);
        com.ralrazo.ComFun.Setting.putBoolean("JUMP_TO_WEB_WEATHER_PAGE", false);
        // Cleared so the second-start test can tell that this start loaded the configuration
        // again.
        AppLoadBusiness.userAgreementUrl = null; // kept for the process, as the load configuration leaves it
    }

    @Test
    public void refusingTheAgreementTwiceDoesWhatTheLaunchModeSays() {
        UIPermissionGuideActivity agreement = Robolectric.buildActivity(UIPermissionGuideActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        shownWhole(agreement.findViewById(R.id.refuse));
        agreement.findViewById(R.id.refuse).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog again = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(again.isShowing());
        again.findViewById(R.id.btn_neg).performClick();
        if (CalendarApp.getInstance().getLaunchMode() == 1) {
            started(agreement, com.ralrazo.scenelib.activity.web.WebWeatherActivity.class);
            assertTrue(com.ralrazo.ComFun.Setting.getBoolean("JUMP_TO_WEB_WEATHER_PAGE", false));
        } else {
            assertTrue(agreement.isFinishing());
        }
        assertFalse(ConfigHelper.getInstance(agreement).getBoolean("SERVICE_USER_ACCEPT", false));
    }

    /**
     * Idles two seconds of looper time so delayed starts from splash or guide screens happen. It
     * then asserts that the next started intent names exactly the expected class and returns it
     * for building that screen.
     */
    private static Intent started(Activity from, Class<?> expected) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started after " + from.getClass().getSimpleName(), next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    // the whole view is drawn inside the window, where a tap reaches it
    static void shownWhole(android.view.View view) {
        android.graphics.Rect shown = new android.graphics.Rect();
        assertTrue(view.isShown() && view.getGlobalVisibleRect(shown) && !shown.isEmpty());
        // Comparing size strings shows a clipped view in the failure message. A 200x48 button
        // drawn only as 200x30 fails with both sizes.
        assertEquals(view.getWidth() + "x" + view.getHeight(), shown.width() + "x" + shown.height());
    }

    // the app keeps its settings in process-wide singletons, so one test walks the first start
    private static UIMainActivity firstStartThroughAgreement() {
        // The manifest's application must be CalendarApp, because the acceptance flow below reads
        // its launch mode and agreement state.
        assertTrue(RuntimeEnvironment.getApplication() instanceof CalendarApp);
        UIWelcome welcome = Robolectric.buildActivity(UIWelcome.class).setup().get();
        Intent guide = started(welcome, UIPermissionGuideActivity.class);
        UIPermissionGuideActivity agreement = Robolectric.buildActivity(UIPermissionGuideActivity.class, guide).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        shownWhole(agreement.findViewById(R.id.confirm));
        agreement.findViewById(R.id.confirm).performClick();
        // Confirming must both start the main screen and finish the guide, and it stores
        // SERVICE_USER_ACCEPT as true for later starts.
        Intent main = started(agreement, UIMainActivity.class);
        assertTrue(agreement.isFinishing());
        assertTrue(ConfigHelper.getInstance(agreement).getBoolean("SERVICE_USER_ACCEPT", false));
        // the modules that wait for the agreement are started: the food pages can open
        assertNotNull(com.dalneno.health.HealthHelp.createFoodInfoIntent(agreement, "苹果"));
        return Robolectric.buildActivity(UIMainActivity.class, main).setup().get();
    }

    @Test
    public void firstStartGoesThroughTheAgreementToTheMainScreenAndASecondStartSkipsIt() throws Exception {
        UIMainActivity main = firstStartThroughAgreement();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TabHost tabs = main.getTabHost();
        assertEquals(UIMainActivity.TAB_WEATHER, tabs.getCurrentTabTag());
        // The tab's activity comes from LocalActivityManagerShadow, which starts embedded tab
        // activities in this host.
        assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof UIWeatherHomeAty);

        standin.WebStandin.start();
        UIWelcome again = Robolectric.buildActivity(UIWelcome.class).setup().get();
        Intent second = started(again, UIMainActivity.class);
        // this start loaded the app's configuration (act=104): the settings page offers the user agreement
        assertTrue(StartApp.runMainLooperUntil(() -> AppLoadBusiness.userAgreementUrl != null, 10));
        main = Robolectric.buildActivity(UIMainActivity.class, second).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.findViewById(R.id.flSetting).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Activity settings = main.getLocalActivityManager().getCurrentActivity();
        assertEquals(android.view.View.VISIBLE, settings.findViewById(R.id.setting_user_agreement).getVisibility());
        settings.findViewById(R.id.setting_user_agreement).performClick();
        Intent agreement = shadowOf(settings).getNextStartedActivity();
        assertEquals(AppLoadBusiness.userAgreementUrl, agreement.getStringExtra("URL"));
    }

    @Test
    public void tabsSwitchBetweenWeatherAlmanacAndSettings() {
        UIMainActivity main = Robolectric.buildActivity(UIMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.findViewById(R.id.flHuangli).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(UIMainActivity.TAB_HULI_INFO, main.getTabHost().getCurrentTabTag());
        assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof UICalendarHuLiInfoAty);

        main.findViewById(R.id.flSetting).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(UIMainActivity.TAB_SETTING, main.getTabHost().getCurrentTabTag());
        assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof UISettingAty);

        main.findViewById(R.id.flWeather).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(UIMainActivity.TAB_WEATHER, main.getTabHost().getCurrentTabTag());
    }
}
