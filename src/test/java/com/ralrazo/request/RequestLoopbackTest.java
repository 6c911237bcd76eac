/*
 * Runs MyPageAdRequest and PostListRequest against a loopback HTTP server and checks both the
 * requests and the parsed replies. start swaps the static UrlConst.URL_HOST for the server address
 * and stop always restores it, so the host change cannot outlive a test. The handler records each
 * request into seen as pipe-separated fields and answers with whatever status and reply the test
 * set, always adding a session cookie. send and await turn the listener callback into a blocking
 * call by pumping the main looper. expectedSign recomputes the header signature independently, so
 * the check does not reuse the app's signing code.
 */
package com.ralrazo.request;

import static org.junit.Assert.*;

import android.util.Base64;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.request.MyPageAdRequest.*;
import com.ralrazo.request.PostListRequest.*;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetSocketAddress;
import java.util.Map;
import java.util.Scanner;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
/** MyPageAdRequest reaches the server through UrlConst.URL_HOST, the post list through its server-given URL. */
@RunWith(RobolectricTestRunner.class)
public class RequestLoopbackTest {
    /**
     * This is read when the instance is built, before start replaces the host, so stop can put the
     * original value back.
     */
    private final String oldHost = UrlConst.URL_HOST;
    private HttpServer server;
    private String base;
    /**
     * The server thread reads status and reply while the test thread writes them, so they are
     * volatile.
     */
    private volatile int status = 200;
    private volatile String reply = "{}";
    /**
     * Written on the server thread and read by the test after await returns; it holds only the
     * most recent request.
     */
    private volatile String seen; // method query | common header | cookie | content type | body

    @Before
    public void start() throws Exception {
        if (CalendarApp.context == null) CalendarApp.context = RuntimeEnvironment.getApplication();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // A GET has an empty body, so hasNext is false and the body field is recorded as an
            // empty string.
            Scanner body = new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A");
            Headers h = ex.getRequestHeaders();
            seen = ex.getRequestMethod() + " " + ex.getRequestURI().getRawQuery() + "|" + h.getFirst("common") + "|"
                    + h.getFirst("Cookie") + "|" + h.getFirst("Content-Type") + "|" + (body.hasNext() ? body.next() : "");
            // Every reply sets the same session cookie, so a later request can be checked to carry
            // JSESSIONID=s42.
            ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=s42; Path=/");
            ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            byte[] out = reply.getBytes("UTF-8");
            ex.sendResponseHeaders(status, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // Requests built after this point resolve their host to the loopback server.
        UrlConst.URL_HOST = base;
    }

    @After
    public void stop() {
        server.stop(0);
        UrlConst.URL_HOST = oldHost;
    }

    /**
     * Polls for up to 10 seconds while idling the main looper, and returns null on timeout. The
     * cast is unchecked, so a box of the wrong type fails only where the caller assigns or uses
     * the value.
     */
    private static <T> T await(Object[] box) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; box[0] == null && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return (T) box[0];
    }

    /**
     * requestBackground must accept the request and return true. The failure listener packs the
     * error code and server message into one string, so a test can compare the whole failure with
     * a single assertEquals.
     */
    private static <T> T send(MyPageAdRequest req) throws InterruptedException {
        Object[] box = new Object[1];
        assertTrue(req.requestBackground(new MyPageAdRequestParams(), new MyPageAdRequest.MyPageAdOnResponseListener() {
            public void onRequestSuccess(MyPageAdResult r) { box[0] = r; }
            public void onRequestFail(MyPageAdResult r) { box[0] = "fail " + r.errCode + " " + r.getServerErrorMsg(); }
        }));
        return await(box);
    }

    @Test
    public void myPageCardsAreFetchedFromTheHostAndCached() throws Exception {
        // The reply holds one type 5300 group and one type 1 entry. Only the 5300 group ends up in
        // itemsList, which gives the size of 1 checked below.
        reply = "{\"items\":[{\"type\":5300,\"items\":[{\"title\":\"万年历\",\"act\":\"a\"}]},{\"type\":1}]}";
        MyPageAdRequest req = new MyPageAdRequest();
        MyPageAdResult r = send(req);
        assertEquals(1, r.response.itemsList.size());
        assertEquals("万年历", ((MyPageAdResult.Response.Items_Type_5300) r.response.itemsList.get(0)).items.get(0).title);
        // For this request the common params travel in the query, which starts with act=122 and
        // includes mt=4.
        assertTrue(seen, seen.startsWith("GET act=122&") && seen.contains("mt=4"));

        // the cached reply is read without the network; the session cookie goes with the next call
        assertEquals(1, ((MyPageAdResult) req.getCacheResult(new MyPageAdRequestParams())).response.itemsList.size());
        // After removeCache the same params find nothing cached.
        req.removeCache(new MyPageAdRequestParams());
        assertNull(req.getCacheResult(new MyPageAdRequestParams()));
        // With the Volley cache disabled, the second call still goes to the server and carries the
        // cookie set by the first reply, but leaves nothing cached.
        MyPageAdRequest noCache = new MyPageAdRequest();
        noCache.disableVolleyCache();
        send(noCache);
        assertTrue(seen, seen.contains("JSESSIONID=s42"));
        assertNull(noCache.getCacheResult(new MyPageAdRequestParams()));
    }

    @Test
    public void errorReplyReachesTheFailurePath() throws Exception {
        // The failure string takes its error code from the HTTP status 500, not the body's code
        // 40001, and its message from the body's msg field.
        status = 500;
        reply = "{\"code\":40001,\"msg\":\"签名错误\"}";
        assertEquals("fail 500 签名错误", send(new MyPageAdRequest()));
        // a post list without its URL is not sent at all
        assertFalse(new PostListRequest().requestBackground(new PostListRequestParams(), null));
    }

    @Test
    public void postListIsPostedAsSignedJsonAndPageParsed() throws Exception {
        PostListRequest req = new PostListRequest();
        // The server-given URL already has its own query. The assertions below show that only
        // situs=home stays there.
        req.setUrl(base + "/api/scene/channels/1/2?situs=home");
        PostListRequestParams params = new PostListRequestParams();
        params.jsonPostParams.location = new PostListRequestParams.JsonPostParams.Location();
        params.jsonPostParams.location.city = "杭州";
        reply = "{\"code\":0,\"result\":{\"nextPage\":\"p2\",\"items\":[{\"id\":9,\"content\":\"hi\",\"likeNum\":3}]}}";
        Object[] box = new Object[1];
        // The return value is not checked here; the listener result is what the test waits for.
        req.requestBackground(params, new PostListRequest.PostListOnResponseListener() {
            public void onRequestSuccess(PostListResult r) { box[0] = r; }
            public void onRequestFail(PostListResult r) { box[0] = "fail"; }
        });
        PostListResult r = await(box);
        assertEquals("p2", r.response.result.nextPage);
        assertEquals(3, r.response.result.items.get(0).likeNum);

        // The fields are, in order: method and query, common header, cookie, content type, and
        // body.
        String[] parts = seen.split("\\|");
        assertEquals("POST situs=home", parts[0]); // common params go in the signed header, not the URL
        assertTrue(parts[3], parts[3].startsWith("application/json"));
        assertEquals("杭州", JsonParser.parseString(parts[4]).getAsJsonObject()
                .getAsJsonObject("location").get("city").getAsString());
        // The common header carries a JSON object of common params, including mt and the sign.
        JsonObject common = JsonParser.parseString(parts[1]).getAsJsonObject();
        assertEquals(4, common.get("mt").getAsInt());
        assertEquals(expectedSign(common), common.get("sign").getAsString());
    }

    /** HMAC-SHA1 over the sorted common params and ts, as the server checks it. */
    private static String expectedSign(JsonObject common) throws Exception {
        // The TreeMap orders the keys, and the sign is removed because it is not part of the
        // signed text. Every pair is followed by '&', the last one included, so {a:1, b:2} becomes
        // "a=1&b=2&". The digest is Base64 with NO_WRAP, so it has no line breaks.
        Map<String, String> sorted = new TreeMap<String, String>();
        for (Map.Entry<String, JsonElement> e : common.entrySet()) sorted.put(e.getKey(), e.getValue().getAsString());
        sorted.remove("sign");
        StringBuilder sb = new StringBuilder();
        sorted.forEach((k, v) -> sb.append(k).append('=').append(v).append('&'));
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(RequestConst.HmacSHA1_Key.getBytes("UTF-8"), "HmacSHA1"));
        return Base64.encodeToString(mac.doFinal(sb.toString().getBytes("UTF-8")), Base64.NO_WRAP);
    }
}
