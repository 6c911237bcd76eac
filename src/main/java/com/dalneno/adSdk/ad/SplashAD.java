/*
 * Splash ad whose constructor posts a no-fill failure to the main thread, so onAdFailed arrives
 * after construction and the caller can continue.
 */
package com.dalneno.adSdk.ad;

import android.os.Handler;
import android.os.Looper;

import com.dalneno.adSdk.AdSetting;
import com.dalneno.adSdk.adListener.SplashAdListener;

/**
 * 开屏广告。创建即请求；本构建的广告平台都不返回广告，请求以onAdFailed结束，开屏页随即继续。
 */
public class SplashAD {
    public static final String NO_FILL = "Dalneno SplashAD: no ad fill.";


    public SplashAD(AdSetting adSetting, final SplashAdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailed(NO_FILL);
            }
        });
    }
}
