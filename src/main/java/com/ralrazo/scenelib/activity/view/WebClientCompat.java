/*
 * Engine-neutral page callbacks that SystemWebView's client proxy invokes with the IWebView; true
 * from shouldOverrideUrl stops that navigation.
 */
package com.ralrazo.scenelib.activity.view;

import android.graphics.Bitmap;

public interface WebClientCompat {
    boolean shouldOverrideUrl(IWebView view, String url);

    void onResourceLoad(IWebView view, String url);

    void onReceivedError(IWebView view, int errorCode, String description, String failingUrl);

    void onPageReset();

    void onPageDone(IWebView view, String url);

    void onPageBegan(IWebView view, String address, Bitmap icon);
}
