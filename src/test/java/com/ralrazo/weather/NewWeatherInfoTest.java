/*
 * Feeds Gson-parsed replies straight into NewWeatherInfo.responseListener with no network
 * involved, and records what the listeners added with addListener receive: the city code and
 * whether a usable result came in. A second instance set up with the same city code finds the
 * stored result, and malformed replies or JSON leave nothing behind. AQI values are mapped to
 * levels with a static method.
 */
package com.ralrazo.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.ralrazo.request.CityWeatherInfoRequest.CityWeatherInfoResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A city's weather reply is kept on disk, read back on the next start, and reported to listeners. */
@RunWith(RobolectricTestRunner.class)
public class NewWeatherInfoTest {

    private static CityWeatherInfoResult reply(String json) {
        return new Gson().fromJson(json, CityWeatherInfoResult.class);
    }

    @Test
    public void replyIsStoredAndReadBack() {
        final List<String> calls = new ArrayList<>();
        NewWeatherInfo w = new NewWeatherInfo();
        w.setup("101010100", true);
        w.addListener((code, ok) -> calls.add(code + ":" + ok));
        w.responseListener.onRequestSuccess(reply(
                "{\"response\":{\"result\":{\"weatherCode\":7,\"daily\":[{\"dateStr\":\"2024-03-07\"}]}}}"));
        assertEquals("[101010100:true]", calls.toString());
        // Two display forms are derived from dateStr 2024-03-07: dateType1 as month.day without
        // leading zeros, 3.7, and dateType2 as 03月07日.
        assertEquals("3.7", w.getResult().daily.get(0).dateType1);
        assertEquals("03月07日", w.getResult().daily.get(0).dateType2);
        // The result has just been stored, so it is not yet older than one hour.
        assertFalse(w.isExpired(3600 * 1000L));

        NewWeatherInfo again = new NewWeatherInfo();
        again.setup("101010100", false); // next start: from disk
        assertTrue(again.hasResult());
        assertEquals(7, again.getWeatherCode());
        // The reply JSON has no city code, so cityCode on the stored result comes from the code
        // given to setup.
        assertEquals("101010100", again.getResult().cityCode);
    }

    @Test
    public void emptyOrBadRepliesKeepNothing() {
        final List<Boolean> calls = new ArrayList<>();
        NewWeatherInfo w = new NewWeatherInfo();
        w.setup("101020100", false);
        assertFalse(w.hasResult());
        assertFalse(w.isExpired(0)); // nothing yet: not expired
        w.addListener((code, ok) -> calls.add(ok));
        // A reply without a result reaches the listeners as false.
        w.responseListener.onRequestSuccess(reply("{\"response\":{}}"));
        assertEquals("[false]", calls.toString());
        // Unparseable JSON leaves no result rather than throwing.
        w.setJsonResult("{not json");
        assertFalse(w.hasResult());
        // AQI 120 maps to level 3, and 301, just past 300, to level 7.
        assertEquals(3, NewWeatherInfo.getAqiLevel(120));
        assertEquals(7, NewWeatherInfo.getAqiLevel(301));
    }
}
