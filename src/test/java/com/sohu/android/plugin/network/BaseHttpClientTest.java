package com.sohu.android.plugin.network;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseHttpClientTest {

    @Test
    public void aTemporaryRedirectIsFollowed() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/old", ex -> {
            ex.getResponseHeaders().add("Location", base + "/new");
            ex.sendResponseHeaders(307, -1);
            ex.close();
        });
        server.createContext("/new", ex -> {
            byte[] out = "{\"at\":\"new\"}".getBytes("UTF-8");
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
        try {
            BaseHttpClient client = new BaseHttpClient();
            client.setExecutor(Runnable::run);
            Object[] box = new Object[1];
            client.GET(base + "/old", null, new BaseHttpClient.JSONObjectMapper(),
                    (url, json) -> box[0] = json.optString("at"), (url, e) -> box[0] = e.toString());
            assertEquals("new", box[0]);
        } finally {
            server.stop(0);
        }
    }
}
