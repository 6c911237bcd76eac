/*
 * Checks UrlParse, which splits a string at its question mark into a base URL and an ordered list
 * of key/value parameters. Callers can read, add, overwrite and remove parameters, and the output
 * joins them back with ampersands after the base.
 */
package com.nd.calendar.communication.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UrlParseTest {

    // 组请求地址(如错误上报)：在已有参数后按加入顺序追加
    @Test
    public void buildsRequestUrlFromBaseAndParams() {
        UrlParse url = new UrlParse("http://weather-api.example/api/?act=113");
        url.addParam("type", "crash");
        url.addIntParam("ver", 7);
        // New parameters go after the existing act in the order they were added, and the int value
        // is written as plain decimal.
        assertEquals("http://weather-api.example/api/?act=113&type=crash&ver=7", url.toString());
        assertEquals("weather-api.example", url.getHost());
    }

    // 解析：取参数、缺省值、无值参数、覆盖同名参数、删除参数
    @Test
    public void parsesParamsOfAGivenUrl() {
        // The string is split at the first = only, so name keeps the value a=b. flag has no = and
        // reads as an empty string. The empty piece between the two ampersands is dropped. The
        // second id overwrites the first (13 wins) but keeps the first one's position, as buildUrl
        // shows below.
        UrlParse url = new UrlParse("https://h.example/p?id=12&name=a=b&flag&&id=13");
        assertEquals(13, url.getInt("id", 0));
        assertEquals("a=b", url.getString("name"));
        assertTrue(url.hasKey("flag"));
        assertEquals("", url.getString("flag"));
        // A value that is not an integer falls back to the given default instead of throwing.
        assertEquals(-1, url.getInt("name", -1));
        assertNull(url.getString("none"));
        url.removeParam("flag");
        assertEquals("https://h.example/p?id=13&name=a=b", url.buildUrl());
    }

    // 无问号：有等号的整串当参数，没有的当地址；地址为空时只出参数
    @Test
    public void urlWithoutQueryOrWithoutBase() {
        UrlParse onlyBase = new UrlParse("http://h.example/x");
        assertEquals("http://h.example/x", onlyBase.buildUrl());
        onlyBase.addParam("k", "v");
        assertEquals("http://h.example/x?k=v", onlyBase.toString());

        // With no question mark, a string containing = is read entirely as parameters and the base
        // URL is left empty.
        UrlParse onlyQuery = new UrlParse("a=1&b=2");
        assertEquals("", onlyQuery.baseUrl);
        assertEquals("a=1&b=2", onlyQuery.toString());
        // The prefix already has a query, so the parameters are joined to it with & rather than a
        // second question mark.
        assertEquals("http://h.example/?q=1&a=1&b=2", onlyQuery.buildUrlWithPrefix("http://h.example/?q=1"));
        // A null string gives an object with no parameters instead of throwing.
        assertFalse(new UrlParse(null).hasKey("a"));
    }
}
