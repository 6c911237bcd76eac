package com.ralrazo.cui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.jalveDex.CUIProxy;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.UI.huangli.hlAll.UICalendarHuLiAllAty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Plug-in pages open the app's own screens through the router the application hands to CUIProxy. */
@RunWith(RobolectricTestRunner.class)
public class CUIRouterImplTest {

    @Test
    public void routerOpensAppScreens() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(CUIProxy.getRouter() instanceof CUIRouterImpl);
        CUIProxy.getRouter().openCalendar(app, new DateInfo(2024, 5, 1));
        Intent i = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(UICalendarHuLiAllAty.class.getName(), i.getComponent().getClassName());
        assertEquals(20240501, ((DateInfo) i.getSerializableExtra("dateInfo")).yearMonthDayKey());

        CUIProxy.getRouter().openHome(app);
        i = Shadows.shadowOf(app).getNextStartedActivity();
        assertNotNull(i.getComponent());
        assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        CUIProxy.getRouter().openUrl(app, "https://m.example/a", "#ffffff");
        i = Shadows.shadowOf(app).getNextStartedActivity();
        assertNotNull(i);
        assertEquals("#ffffff", i.getStringExtra("navColor"));
    }

    // 广告开关按应用的广告规则(默认装好当天起即显示)，网页缓存模式关着(默认)也一样
    @Test
    public void theAdCheckFollowsTheAdRuleNotTheWebCacheMode() {
        assertTrue(CUIProxy.getAppConfig().isShowAds());
    }
}
