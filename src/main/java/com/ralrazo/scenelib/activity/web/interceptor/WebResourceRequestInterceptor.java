/*
 * Contract for intercepting web resource loads. An implementation receives the web view, method,
 * URI and request headers, and returns null to let the load go ahead.
 */
package com.ralrazo.scenelib.activity.web.interceptor;

import android.net.Uri;

import com.ralrazo.scenelib.activity.view.IWebView;
import com.ralrazo.scenelib.activity.web.WebResourceResponseCompat;

import java.util.Map;

/**
 * 网页资源请求拦截，返回 null 表示不拦截
 */
public interface WebResourceRequestInterceptor {
    WebResourceResponseCompat interceptRequest(IWebView webView, String method, Uri uri, Map<String, String> headers);
}
