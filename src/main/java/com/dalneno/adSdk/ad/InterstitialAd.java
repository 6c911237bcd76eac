package com.dalneno.adSdk.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.dalneno.adSdk.AdSetting;
import com.dalneno.adSdk.adListener.InterstitialAdListener;

/**
 * load请求广告，成功后isReady为true才可show；没有广告时回调onAdFailed，destroy之后不再回调。
 */
public class InterstitialAd {
    public static final String NO_FILL = "Dalneno InterstitialAd: no ad fill.";

    private InterstitialAdListener listener;
    private boolean ready;
    private boolean destroyed;

    public InterstitialAd(AdSetting adSetting, InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        ready = false;
        fail(NO_FILL);
    }

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    /** 没有已加载的广告时回调失败 */
    public void show(Activity activity) {
        if (!ready) {
            fail("Dalneno InterstitialAd is not ready.");
        }
    }

    public void destroy() {
        destroyed = true;
        ready = false;
    }

    private void fail(final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    listener.onAdFailed(msg);
                }
            }
        });
    }
}
