/*
 * Shared load and show flow for loadable ads. load and show report problems through fail, which
 * posts to the main thread and calls the subclass's onFailed only if the ad has not been destroyed
 * by the time the post runs.
 */
package com.dalneno.adSdk.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * load请求广告，成功后isReady为true才可show；没有广告时回调onAdFailed，destroy之后不再回调。
 */
abstract class LoadableAd {
    private final String name;
    private boolean ready;
    private boolean destroyed;

    LoadableAd(String name) {
        this.name = name;
    }

    public void load() {
        // Clearing ready first means an earlier setReady(true) does not survive a new load.
        ready = false;
        fail("Dalneno " + name + ": no ad fill.");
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
            fail("Dalneno " + name + " is not ready.");
        }
    }

    public void destroy() {
        destroyed = true;
        ready = false;
    }

    void fail(final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    onFailed(msg);
                }
            }
        });
    }

    /** 把失败交给监听 */
    abstract void onFailed(String msg);
}
