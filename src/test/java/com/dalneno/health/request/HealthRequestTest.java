/*
 * Exercises the request layer end to end, plus its URL helpers. The food search test starts a
 * one-shot HTTP server on a loopback socket, points RequestManager at it, posts a search in the
 * background and pumps the main looper until the listener reports. The server thread records the
 * request line and body in seen so both can be checked afterwards. The other tests call
 * StringUtil's query-building and query-parsing helpers directly, and walk
 * RequestResult.isRequestSuccess through each condition that can fail it.
 */
package com.dalneno.health.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dalneno.health.request.SearchFoodRequest.SearchFoodRequest;
import com.dalneno.health.request.SearchFoodRequest.SearchFoodRequestParams;
import com.dalneno.health.request.SearchFoodRequest.SearchFoodResult;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HealthRequestTest {

    /** Answers one request on 127.0.0.1 with the given JSON and keeps its request line and body. */
    private static Thread serveOnce(ServerSocket server, String json, List<String> seen) {
        // Serves exactly one connection and then the thread ends; seen gets the request line, then
        // the body, and any error as a further entry.
        Thread t = new Thread(() -> {
            try (Socket socket = server.accept()) {
                InputStream in = socket.getInputStream();
                ByteArrayOutputStream head = new ByteArrayOutputStream();
                // Reads one byte at a time up to the blank line that ends the headers, so no body
                // bytes are taken early.
                while (!head.toString("UTF-8").endsWith("\r\n\r\n")) {
                    head.write(in.read());
                }
                String[] lines = head.toString("UTF-8").split("\r\n");
                seen.add(lines[0]);
                int length = 0;
                for (String line : lines) {
                    if (line.toLowerCase().startsWith("content-length:")) {
                        // 15 is the length of "content-length:", so the rest is the number;
                        // "Content-Length: 42" gives 42.
                        length = Integer.parseInt(line.substring(15).trim());
                    }
                }
                byte[] body = new byte[length];
                // read may return fewer bytes than asked for, so this loops until the whole body
                // is in.
                for (int read = 0; read < length; ) {
                    read += in.read(body, read, length - read);
                }
                seen.add(new String(body, StandardCharsets.UTF_8));
                byte[] reply = json.getBytes(StandardCharsets.UTF_8);
                OutputStream out = socket.getOutputStream();
                // Content-Length and Connection: close together tell the client where the reply
                // ends.
                out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json; charset=utf-8\r\nContent-Length: "
                        + reply.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                out.write(reply);
            } catch (Exception e) {
                // Errors go into seen instead of dying with the thread, so the waiting loop stops
                // and the asserts show the cause.
                seen.add("server: " + e);
            }
        });
        t.start();
        return t;
    }

    @Test
    public void foodSearchIsPostedToTheConfiguredHostAndTheReplyParsed() throws Exception {
        List<String> seen = new ArrayList<>();
        List<SearchFoodResult> results = new ArrayList<>();
        // Port 0 picks a free port, and the loopback address with a backlog of 1 is all that one
        // request needs.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            serveOnce(server, "{\"result\":{\"items\":[{\"id\":7,\"name\":\"苹果\",\"imageUrl\":\"a.png\"}]}}", seen);
            // Request paths are appended to this host, so the search reaches the local server.
            RequestManager.getInstance().init(RuntimeEnvironment.getApplication(), "http://127.0.0.1:" + server.getLocalPort());
            SearchFoodRequestParams params = new SearchFoodRequestParams();
            params.jsonPostParams.foodName = "苹果";
            params.jsonPostParams.page = 1;
            params.jsonPostParams.pageSize = 20;
            // requestBackground returns true once the request is started; the reply comes later
            // through the listener.
            assertTrue(new SearchFoodRequest().requestBackground(params, new SearchFoodRequest.SearchFoodOnResponseListener() {
                @Override
                public void onRequestSuccess(SearchFoodResult result) {
                    results.add(result);
                }

                @Override
                public void onRequestFail(SearchFoodResult result) {
                    seen.add("failed: " + result.getErrorMsg());
                }
            }));
            // Up to 500 rounds of 20 ms, about 10 seconds, ending early on a result or once seen
            // holds a third entry (a failure or a server error). The looper is drained each round
            // because the listener runs on the main thread.
            for (int i = 0; i < 500 && results.isEmpty() && seen.size() < 3; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } finally {
            // Clearing the host in finally keeps later tests from reaching a closed port.
            RequestManager.getInstance().setNewUrlHead("");
        }
        assertEquals("POST /food/search HTTP/1.1", seen.get(0));
        // The body is JSON with the fields in declaration order.
        assertEquals("{\"foodName\":\"苹果\",\"page\":1,\"pageSize\":20}", seen.get(1));
        assertEquals(1, results.size());
        assertEquals("苹果", results.get(0).response.result.items.get(0).name);
        assertEquals(7, results.get(0).response.result.items.get(0).id);
    }

    @Test
    public void requestParamsAreEncodedIntoTheUrlAndReadBack() throws Exception {
        StringBuffer url = new StringBuffer("https://api.health.example/api/wellness/food/search");
        StringUtil.appendAttrValue(url, "keyword", StringUtil.encodeUrlParams("苹果 汁"));
        StringUtil.appendAttrValue(url, "page", StringUtil.encodeUrlParams("2"));
        // A parameter already in the URL is not added twice.
        StringUtil.appendAttrValue(url, "page", "3");
        assertEquals("https://api.health.example/api/wellness/food/search"
                + "?keyword=%E8%8B%B9%E6%9E%9C%20%E6%B1%81&page=2", url.toString());

        Map<String, String> query = StringUtil.splitQuery(url.toString());
        assertEquals("苹果 汁", query.get("keyword"));
        assertEquals("2", query.get("page"));
        // A URL without a query gives null, not an empty map.
        assertNull(StringUtil.splitQuery("https://api.health.example/food"));
        assertEquals("", StringUtil.encodeUrlParams(null));
        // The plus sign is encoded so that it is not read back as a space.
        assertEquals("a%2Bb", StringUtil.encodeUrlParams("a+b"));
    }

    @Test
    public void aQueryParameterWithoutValueIsReadAsEmpty() throws Exception {
        Map<String, String> query = StringUtil.splitQuery("https://domain.com/?cAct=270&share&foodName=%E8%8B%B9%E6%9E%9C");
        assertEquals("270", query.get("cAct"));
        // A key with no "=" maps to an empty string.
        assertEquals("", query.get("share"));
        assertEquals("苹果", query.get("foodName"));
    }

    @Test
    public void resultCountsAsSuccessOnlyWhenEveryCheckPasses() {
        RequestResult result = new RequestResult();
        // status 1 with every other field at its default counts as success.
        result.status = 1;
        assertTrue(result.isRequestSuccess());

        // This message alone turns the result into a failure.
        result.msg = "parse response error";
        assertFalse(result.isRequestSuccess());
        result.msg = "";
        result.connectSuccess = false;
        assertFalse(result.isRequestSuccess());
        result.connectSuccess = true;
        result.errCode = 404;
        assertFalse(result.isRequestSuccess());
        result.errCode = 0;
        result.code = 5;
        assertFalse(result.isRequestSuccess());
        result.code = 0;
        // With every other check passing, status 0 still fails.
        result.status = 0;
        assertFalse(result.isRequestSuccess());
    }
}
