/*
 * Intercepts plain http GET requests from the web view and fetches the same address over https
 * with HttpURLConnection, wrapping the reply in a WebResourceResponseCompat. Any other scheme or
 * method, a status outside 200 to 299, or any exception returns null, which leaves the original
 * request uninterrupted.
 */
package com.ralrazo.scenelib.activity.web.interceptor;

import android.net.Uri;
import android.text.TextUtils;

import com.ralrazo.scenelib.activity.view.IWebView;
import com.ralrazo.scenelib.activity.web.WebResourceResponseCompat;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 防劫持：http 的 GET 请求改走 https 加载，避免运营商在明文页面中插入内容
 */
public class AntiHijackingWebRequestInterceptor implements WebResourceRequestInterceptor {

    @Override
    public WebResourceResponseCompat interceptRequest(IWebView webView, String method, Uri uri, Map<String, String> headers) {
        if (uri == null || !"http".equalsIgnoreCase(uri.getScheme()) || !"GET".equalsIgnoreCase(method)) {
            return null;
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(uri.buildUpon().scheme("https").build().toString()).openConnection();
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                conn.disconnect();
                return null;
            }
            Map<String, String> responseHeaders = new HashMap<String, String>();
            // Keeps the first value for each header name; the null key, which carries the status
            // line, is skipped.
            for (Map.Entry<String, List<String>> entry : conn.getHeaderFields().entrySet()) {
                if (entry.getKey() != null && !entry.getValue().isEmpty()) {
                    responseHeaders.put(entry.getKey(), entry.getValue().get(0));
                }
            }
            String mimeType = "text/html";
            String encoding = "utf-8";
            String contentType = conn.getContentType();
            if (!TextUtils.isEmpty(contentType)) {
                // Example: "text/html; charset=GBK" gives mime type text/html and encoding GBK.
                // Without a Content-Type, the defaults text/html and utf-8 stay.
                String[] parts = contentType.split(";");
                mimeType = parts[0].trim();
                for (String part : parts) {
                    if (part.trim().toLowerCase().startsWith("charset=")) {
                        encoding = part.trim().substring("charset=".length());
                    }
                }
            }
            // The connection stays open on success because the returned stream is read afterwards.
            return new WebResourceResponseCompat(mimeType, encoding, code, conn.getResponseMessage(),
                    responseHeaders, conn.getInputStream());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
