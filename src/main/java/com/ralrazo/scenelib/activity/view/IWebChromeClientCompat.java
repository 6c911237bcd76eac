/*
 * Progress, title and JS alert events; true from handleJsAlert confirms the alert.
 */
package com.ralrazo.scenelib.activity.view;

public interface IWebChromeClientCompat {
    void onProgressUpdate(IWebView view, int progress);

    void onTitleUpdate(IWebView view, String title);

    boolean handleJsAlert(IWebView webView, String url, String message);
}
