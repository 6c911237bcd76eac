/*
 * Page-loading callbacks that receive the IWebView. They cover the decision to override a URL,
 * load start, commit and finish, each resource, load errors and URL changes.
 */
package com.ralrazo.scenelib.activity.view;

import android.graphics.Bitmap;

public interface LoadingClientCompat {
    /**
     * 不允许载入后续请求
     */
    boolean shouldOverrideLoading(IWebView webView, String url);

    /**
     * 开始加载
     */
    void onLoadStarted(IWebView webView, String url, Bitmap favicon);

    /**
     * 加载完成
     */
    void onLoadFinished(IWebView webView, String url);

    /**
     * 资源加载
     */
    void onResourceLoad(IWebView webView, String url);

    /**
     * 资源加载失败
     */
    void onLoadError(IWebView webView, int errorCode, String description, String failingUrl);

    /**
     * url 更新
     */
    void onUrlChanged(String url);

    /**
     * 加载结束
     */
    void onLoadCommitted(IWebView webView, String url);
}
