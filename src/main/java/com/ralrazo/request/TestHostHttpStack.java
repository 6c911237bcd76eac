/*
 * Volley HurlStack that sends requests for weather.example hosts through a fixed HTTP proxy unless
 * a system HTTP proxy is configured.
 */
package com.ralrazo.request;

import android.text.TextUtils;

import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

public class TestHostHttpStack extends HurlStack {
    private static final String TEST_HOST_IP = "172.17.152.139";
    private static final int TEST_HOST_IP_PORT = 8888;

    private static volatile HttpStack httpStack;

    public static HttpStack getHttpStack() {
        return null;
    }

    @Override
    public HttpURLConnection createConnection(URL url) throws IOException {
        // The host is matched by substring, so any host containing weather.example qualifies
        // except those containing hlupdate.weather.example. When http.proxyHost is set, the
        // superclass connection is used so that proxy applies; otherwise
        // TEST_HOST_IP:TEST_HOST_IP_PORT serves as the proxy.
        if (url.getHost().contains("weather.example") && !url.getHost().contains("hlupdate.weather.example")) {
            String proxyHost = System.getProperty("http.proxyHost");
            if (!TextUtils.isEmpty(proxyHost)) { // 使用本地代理
                return super.createConnection(url);
            }

            return (HttpURLConnection) url.openConnection(new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved(TEST_HOST_IP, TEST_HOST_IP_PORT))); // 测试代理ip
        } else {
            return super.createConnection(url);
        }
    }
}
