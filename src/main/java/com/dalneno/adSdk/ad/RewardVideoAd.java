package com.dalneno.adSdk.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.dalneno.adSdk.AdSetting;
import com.dalneno.adSdk.adListener.PreloadRewardVideoAdListener;
import com.dalneno.adSdk.adListener.RewardVideoAdListener;

/**
 * 激励视频广告。load请求广告，成功后isReady为true才可show；没有广告时回调onAdFailed。
 * 页面暂停期间的回调留到onResume再发出，destroy之后不再回调。
 */
public class RewardVideoAd {
    public static final String NO_FILL = "Dalneno RewardVideoAd: no ad fill.";

    private RewardVideoAdListener listener;
    private boolean ready;
    private boolean paused;
    private boolean destroyed;
    private String pendingFail;
    private Handler handler = new Handler(Looper.getMainLooper());

    public RewardVideoAd(AdSetting adSetting, RewardVideoAdListener listener) {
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

    public void show(Activity activity) {
        if (!ready) {
            fail("Dalneno RewardVideoAd is not ready.");
        }
    }

    public void show(Activity activity, PreloadRewardVideoAdListener preloadListener) {
        if (!ready) {
            if (preloadListener != null) {
                preloadListener.onShow(2, "RewardVideoAd is not ready.");
            }
            return;
        }
        show(activity);
        if (preloadListener != null) {
            preloadListener.onShow(0, "");
        }
    }

    public void onResume() {
        paused = false;
        if (pendingFail != null) {
            String msg = pendingFail;
            pendingFail = null;
            fail(msg);
        }
    }

    public void onPause() {
        paused = true;
    }

    public void destroy() {
        destroyed = true;
        ready = false;
    }

    private void fail(final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                if (paused) {
                    pendingFail = msg;
                } else {
                    listener.onAdFailed(msg);
                }
            }
        });
    }
}
