/*
 * Requests a reporting URL on a new background thread per call, so callers on the main thread
 * never block; only the response code is read and failures are only logged.
 */
package com.ralrazo.UI.tools;

import android.text.TextUtils;
import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 曝光上报：在后台线程请求统计地址，不关心返回内容
 */
public class UrlExposureTool {

    public static void report(String url) {
        reportExposure(url);
    }

    public static void reportExposure(final String url) {
        // A null or empty URL starts no thread.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    // getResponseCode sends the request and waits for the status; the 10-second
                    // limits bound how long the thread waits for connect and for read.
                    conn.getResponseCode();
                } catch (Exception e) {
                    Log.e("UrlExposureTool", "report fail: " + url, e);
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }, "UrlExposureTool").start();
    }
}
