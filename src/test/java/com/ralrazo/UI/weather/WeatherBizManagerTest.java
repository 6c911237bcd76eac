/*
 * Calls WeatherBizManager.loadCachedWeather directly, with a listener that records each answer's
 * code, result and mode. With no cache the call must return false and report nothing. Once
 * PageCacheUtil holds both the page JSON and a date entry under the code plus
 * Task_210.dateKeySuffix, it returns true and the listener later reports result 0 in MODE_LOCAL.
 */
package com.ralrazo.UI.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ralrazo.UI.StartApp;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A city's home page is served from its page cache only when there is one; otherwise the caller asks the network. */
@RunWith(RobolectricTestRunner.class)
public class WeatherBizManagerTest {

    @Test
    public void theCacheIsUsedOnlyWhenTheCityHasOne() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        WeatherBizManager biz = new WeatherBizManager(c);
        List<String> answers = new ArrayList<>();
        biz.addListener((code, result, mode, location, info, desc) -> answers.add(code + " " + result + " " + mode));

        assertFalse(biz.loadCachedWeather("101300101", "南宁", 0));
        assertTrue(answers.isEmpty());

        PageCacheUtil.saveCache(c, "101300101", "{\"result\":{\"items\":[]}}");
        // Both entries are written; the date entry holds the current time as formatted by
        // ComfunHelp.
        PageCacheUtil.saveCache(c, "101300101" + Task_210.dateKeySuffix, com.nd.calendar.util.ComfunHelp.formatDateTime(new java.util.Date()));
        assertTrue(biz.loadCachedWeather("101300101", "南宁", 0));
        // The listener is called later through the main looper, so the answer is polled for rather
        // than read at once.
        assertTrue(StartApp.runMainLooperUntil(() -> !answers.isEmpty(), 10));
        assertEquals("101300101 0 " + Task_210.MODE_LOCAL, answers.get(0));
    }
}
