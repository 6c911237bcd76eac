/*
 * WebViewClient that cancels loading whenever the system web view reports a certificate error, so
 * such pages never load.
 */
package com.ralrazo.scenelib.activity.web;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 系统内核的 WebViewClient，https 证书校验失败时中止加载
 */
public class SupportHttpsWebViewClient extends WebViewClient {

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // 证书校验失败时中止加载
        handler.cancel();
    }
}
