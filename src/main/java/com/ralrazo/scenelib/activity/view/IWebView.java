/*
 * Engine-neutral contract for an embedded web view, implemented by SystemWebView over the platform
 * WebView. Callers attach client proxies, an interceptor, a download listener and fullscreen
 * hooks, then call applyWebSettings. In SystemWebView, that call installs the proxies that relay
 * events to those listeners.
 */
package com.ralrazo.scenelib.activity.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.ralrazo.scenelib.activity.web.WebResourceResponseCompat;
import com.ralrazo.scenelib.activity.web.interceptor.WebResourceRequestInterceptor;

import java.util.Map;

public interface IWebView {
    void setWebViewClientProxy(WebClientCompat webViewClientProxy);

    void evaluateScript(String script, ValueCallBackProxy<String> callback);

    /**
     * Returns null when no response replaces the network load.
     */
    WebResourceResponseCompat interceptRequest(String method, Uri uri, Map<String, String> headers);

    void addJavascriptInterface(Object object, String name);

    void setWebResourceRequestInterceptor(WebResourceRequestInterceptor requestInterceptor);

    boolean canGoBack();

    boolean canGoForward();

    void clearHistory();

    void goBack();

    void goForward();

    void onPause();

    void onResume();

    void reload();

    void stopLoading();

    void setVideoLayout(ViewGroup layout);

    void applyWebSettings();

    /**
     * Relays an activity result with its request code to the file-chooser flow.
     */
    void handleFileResult(int requestCode, Intent intent);

    String getTitle();

    String getUrl();

    void setWebChromeClientProxy(IWebChromeClientCompat client);

    void destroy();

    /**
     * Returns true only when an image was under the last hit test and a dialog was shown.
     */
    boolean showSaveImageDialog();

    void loadUrl(String url);

    View getView();

    void setToggledFullscreenCallback(ToggledFullscreenCallback callback);

    Context getContext();

    void setDownloadListener(IDownloadListener listener);
}
