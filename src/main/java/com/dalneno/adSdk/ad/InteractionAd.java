/*
 * Interaction ad whose constructor posts a no-fill failure to the main thread; it keeps no state,
 * so nothing can cancel that callback.
 */
package com.dalneno.adSdk.ad;

import android.os.Handler;
import android.os.Looper;

import com.dalneno.adSdk.AdSetting;
import com.dalneno.adSdk.adListener.InteractionAdListener;

/**
 * 插屏互动广告。创建即请求；没有广告时回调onAdFailed。
 */
public class InteractionAd {
    public static final String NO_FILL = "Dalneno InteractionAd: no ad fill.";


    public InteractionAd(AdSetting adSetting, final InteractionAdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailed(NO_FILL);
            }
        });
    }
}
