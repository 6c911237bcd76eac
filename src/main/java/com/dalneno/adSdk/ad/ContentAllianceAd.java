/*
 * Content alliance entry point that keeps only the listener and, on each show, posts a no-content
 * failure to the main thread.
 */
package com.dalneno.adSdk.ad;

import android.os.Handler;
import android.os.Looper;

import com.dalneno.adSdk.AdSetting;
import com.dalneno.adSdk.adListener.ContentAllianceListener;

/**
 * 内容联盟。show时请求内容，没有内容时回调onAdFailed。
 */
public class ContentAllianceAd {
    public static final String NO_FILL = "Dalneno ContentAllianceAd: no content.";

    private ContentAllianceListener listener;

    public ContentAllianceAd(AdSetting adSetting, ContentAllianceListener listener) {
        this.listener = listener;
    }

    public void show() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Every call to show posts its own failure, so calling it twice reports twice.
                listener.onAdFailed(NO_FILL);
            }
        });
    }
}
