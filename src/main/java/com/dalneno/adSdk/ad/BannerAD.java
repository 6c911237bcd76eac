/*
 * A banner ad whose constructor posts a no-fill failure to the main thread, so onAdFailed arrives
 * only after the constructor returns.
 */
package com.dalneno.adSdk.ad;

import android.os.Handler;
import android.os.Looper;

import com.dalneno.adSdk.AdSetting;
import com.dalneno.adSdk.adListener.BannerAdListener;

/**
 * 横幅广告。创建即请求；没有广告时回调onAdFailed，destroy之后不再回调。
 */
public class BannerAD {
    public static final String NO_FILL = "Dalneno BannerAD: no ad fill.";

    private AdSetting adSetting;
    private BannerAdListener listener;
    private boolean destroyed;

    public BannerAD(AdSetting adSetting, BannerAdListener listener) {
        this.adSetting = adSetting;
        this.listener = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Checked when the posted task runs, so a destroy call made before then suppresses
                // the failure callback.
                if (!destroyed) {
                    BannerAD.this.listener.onAdFailed(NO_FILL);
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
        if (adSetting.adContainer != null) {
            // Clears any views from the container given in the settings.
            adSetting.adContainer.removeAllViews();
        }
    }
}
