/*
 * Sends form-encoded POST requests on one background thread, so requests run one at a time in
 * submission order. post encodes params as key=value pairs joined by &, writes them, reads the
 * whole reply body, and hands the success flag and text to the callback on that same background
 * thread.
 */
package com.dalneno.adSdk.request;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 广告请求的网络层，在后台线程发出POST请求
 */
public class RequestManager {
    private static final RequestManager instance = new RequestManager();
    /**
     * With a single thread, a slow request holds up every later one.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private Context context;

    public interface Callback {
        void onResult(boolean success, String response);
    }

    public static RequestManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void post(final String url, final Map<String, String> params, final Callback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    StringBuilder body = new StringBuilder();
                    for (Map.Entry<String, String> e : params.entrySet()) {
                        if (body.length() > 0) {
                            body.append('&');
                        }
                        // Null values are sent as empty strings; for example a = "x y" and b =
                        // null become a=x+y&b=.
                        body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                                .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
                    }
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream os = conn.getOutputStream();
                    os.write(body.toString().getBytes("UTF-8"));
                    os.close();
                    int code = conn.getResponseCode();
                    // Codes of 400 and above are read from the error stream, which may be null;
                    // the loop guard then leaves the body empty.
                    InputStream is = code < 400 ? conn.getInputStream() : conn.getErrorStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    int n;
                    while (is != null && (n = is.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                    // Only 200 counts as success; a 201 or 204 still passes its body but with
                    // success false.
                    callback.onResult(code == HttpURLConnection.HTTP_OK, out.toString("UTF-8"));
                } catch (Exception e) {
                    // Any exception, such as a bad URL or a timeout, reports failure with the
                    // exception text as the response.
                    callback.onResult(false, String.valueOf(e));
                } finally {
                    if (conn != null) {
                        // disconnect in finally releases the connection on both the success and
                        // the failure path.
                        conn.disconnect();
                    }
                }
            }
        });
    }
}
