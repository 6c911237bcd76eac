/*
 * Tests HttpToolKit and HttpAppFunClient against a loopback server with a single handler. For each
 * request, the handler stores the raw query and the request body in fields, then answers /api with
 * a small JSON object and every other path with status 500 and the text busy. The tests read those
 * fields after each call to check what was sent, and the last test stops the server to force a
 * connection error.
 */
package com.nd.calendar.communication.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpToolKitTest {
    private HttpServer server;
    private String base;
    /**
     * Each request overwrites this with the query still in its encoded form, so assertions see the
     * parameters exactly as the client sent them.
     */
    private String lastQuery;
    private String lastBody;
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // /api 回显 JSON，其他地址 500 并带错误文本
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws java.io.IOException {
                lastQuery = ex.getRequestURI().getRawQuery();
                ByteArrayOutputStream in = new ByteArrayOutputStream();
                InputStream is = ex.getRequestBody();
                // Reads the body one byte at a time to end of stream, so a GET with no body is
                // stored as an empty string.
                for (int b; (b = is.read()) >= 0; ) {
                    in.write(b);
                }
                lastBody = in.toString("UTF-8");
                boolean ok = ex.getRequestURI().getPath().equals("/api");
                // The body is encoded as UTF-8 before its byte length goes into the header, since
                // the Chinese text is longer in bytes than in characters.
                byte[] body = (ok ? "{\"holiday\":[\"元旦\"]}" : "busy").getBytes("UTF-8");
                ex.sendResponseHeaders(ok ? 200 : 500, body.length);
                ex.getResponseBody().write(body);
                ex.close();
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    // 请求接口：地址上保留原参数并追加公共参数，读回响应文本
    @Test
    public void getsWithCommonParamsAndReadsReply() throws Exception {
        StringBuffer reply = new StringBuffer();
        assertTrue(new HttpAppFunClient(ctx).requestUrl(base + "/api?act=holiday&year=2026", reply));
        assertEquals("元旦", new JSONObject(reply.toString()).getJSONArray("holiday").getString(0));
        // The original act and year parameters keep their order, and mt=4 comes directly after
        // them as the first common parameter; the trailing & shows that more parameters follow.
        assertTrue(lastQuery, lastQuery.startsWith("act=holiday&year=2026&mt=4&"));
        assertTrue(lastQuery, lastQuery.contains("&chl="));
    }

    // POST JSON；非200为失败且带回错误文本；连不上为网络错误
    @Test
    public void postAndFailureResults() throws Exception {
        HttpToolKit kit = new HttpToolKit(ctx);
        JSONObject json = new JSONObject().put("type", "crash");
        StringBuffer reply = new StringBuffer();
        // A 200 reply maps to RESULT_SUCCESS; the last argument is a 5000 ms timeout.
        assertEquals(HttpToolKit.RESULT_SUCCESS, kit.post(base + "/api", json, reply, 5000));
        // The JSON object arrives as its compact string form with no extra wrapping.
        assertEquals("{\"type\":\"crash\"}", lastBody);
        reply.setLength(0);
        // reply was emptied first, so the busy text proves that a non-200 body is still copied
        // back while the result is RESULT_FAILED.
        assertEquals(HttpToolKit.RESULT_FAILED, kit.post(base + "/other", json, reply, 5000));
        assertEquals("busy", reply.toString());
        server.stop(0);
        // Once the server has stopped, the connection cannot be made. This gives RESULT_ERROR,
        // which is different from the RESULT_FAILED of a reachable server; HttpAppFunClient
        // reduces both cases to false.
        assertEquals(HttpToolKit.RESULT_ERROR, kit.requestUrl(base + "/api", new StringBuffer()));
        assertFalse(new HttpAppFunClient(ctx).requestUrl(base + "/api", new StringBuffer()));
    }
}
