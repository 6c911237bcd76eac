/*
 * Checks reply parsing with no network by feeding getRequestResult a connection flag and a raw
 * reply string, then reading the typed result. The tests cover how the weather request builds its
 * URL: the situs and common params go in the query, and the signed header stays empty. They check
 * that hot-scene items map into SceneInfo cards and tolerate bad counts. They also check the
 * status rules for an empty reply, a lost connection and a server error code.
 */
package com.ralrazo.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralrazo.request.CityWeatherInfoRequest.CityWeatherInfoRequest;
import com.ralrazo.request.CityWeatherInfoRequest.CityWeatherInfoRequestParams;
import com.ralrazo.request.CityWeatherInfoRequest.CityWeatherInfoResult;
import com.ralrazo.request.HotSceneRequest.HotSceneRequest;
import com.ralrazo.request.HotSceneRequest.HotSceneResult;
import com.ralrazo.scenelib.model.SceneInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RequestParseTest {

    @Test
    public void weatherRequestUrlAndReply() {
        CityWeatherInfoRequestParams params = new CityWeatherInfoRequestParams().setSitus("101210101");
        // appendParams adds the query to the base URL after a '?'.
        String url = params.appendParams(CityWeatherInfoRequest.URL);
        assertTrue(url, url.startsWith(CityWeatherInfoRequest.URL + "?"));
        assertTrue(url, url.contains("situs=101210101") && url.contains("mt=4"));
        // An empty common-params string means the request sends no signed header.
        assertEquals("", params.getCommonParams(CityWeatherInfoRequest.URL)); // no signed header for weather

        // The first argument says whether the connection succeeded, and the second is the raw
        // body.
        CityWeatherInfoResult r = (CityWeatherInfoResult) new CityWeatherInfoRequest().getRequestResult(true,
                "{\"code\":0,\"result\":{\"cityCode\":\"101210101\",\"temperature\":\"21°\",\"tempValue\":21,"
                        + "\"daily\":[{\"dateName\":\"今天\",\"temp\":{\"low\":12}}]}}");
        assertTrue(r.isRequestSuccess());
        assertEquals(21, r.response.result.tempValue);
        assertEquals("今天", r.response.result.daily.get(0).dateName);
        assertEquals(12, r.response.result.daily.get(0).temp.low);
    }

    @Test
    public void hotScenesReplyBecomesSceneCards() {
        // The second item has empty nested objects and a favors count of "n/a", which cannot be
        // read as a number.
        HotSceneResult r = (HotSceneResult) new HotSceneRequest().getRequestResult(true,
                "[{\"id\":\"s9\",\"photos\":{\"num\":3},\"location\":{\"city\":\"杭州\",\"address\":\"西湖\"},"
                        + "\"cover\":{\"id\":\"c1\"},\"recommend\":{\"score\":1},\"creator\":{\"id\":5},"
                        + "\"favors\":{\"num\":\"7\"},\"see\":{\"num\":\"40\"},\"weather_stat\":\"2\",\"hotscore\":9},"
                        + "{\"id\":\"s10\",\"photos\":{\"num\":1},\"location\":{},\"cover\":{},\"recommend\":{},"
                        + "\"creator\":{},\"favors\":{\"num\":\"n/a\"},\"see\":{\"num\":\"3\"}}]");
        // The SceneInfo built from a reply item takes its location from the address, not the city.
        // The favors, see and weather_stat values arrive as strings and are read as ints, so "7"
        // becomes 7.
        SceneInfo s = new SceneInfo(r.response.items.get(0));
        assertEquals("s9", s.id);
        assertEquals("西湖", s.location);
        assertEquals("c1", s.cover);
        assertEquals(7, s.favor);
        assertEquals(40, s.see);
        assertEquals(2, s.weather_stat);
        assertEquals(SceneInfo.FROM_NET, s.from_net);
        // a bad count leaves the counts at zero instead of failing the list
        SceneInfo bad = new SceneInfo(r.response.items.get(1));
        // The second item's see count "3" is a valid number, so a sum of zero checks that it is
        // not kept either once the favors count fails.
        assertEquals(0, bad.favor + bad.see);
    }

    @Test
    public void replyStatusRules() {
        HotSceneRequest req = new HotSceneRequest();
        // A connected call with an empty body counts as connected but not successful.
        RequestResult empty = req.getRequestResult(true, "");
        assertFalse(empty.isRequestSuccess());
        assertTrue(empty.isConnectSuccess());
        // With the connection flag false, even a well-formed "[]" gives neither success.
        RequestResult down = req.getRequestResult(false, "[]");
        assertFalse(down.isRequestSuccess() || down.isConnectSuccess());
        // The body's code and its error text become the result's code and server error message.
        RequestResult err = new CityWeatherInfoRequest().getRequestResult(true, "{\"code\":3,\"error\":\"city unknown\"}");
        assertEquals(3, err.code);
        assertEquals("city unknown", err.getServerErrorMsg());
    }
}
