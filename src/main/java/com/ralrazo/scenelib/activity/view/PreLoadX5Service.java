/*
 * Service that warms up the QbSdk X5 web engine when created. onCreate hands one task to
 * ThreadUtil's pool. That task first initialises the X5 environment, then pre-initialises the core
 * if it still reports not initialised. Both steps only log their outcome.
 */
package com.ralrazo.scenelib.activity.view;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.jalveDex.CUIProxy;
import com.nd.calendar.util.ThreadUtil;
import com.tencent.smtt.sdk.QbSdk;

/**
 * 预加载服务。
 */
public class PreLoadX5Service extends Service {

    public PreLoadX5Service() {
    }

    /**
     * Only logs the two init results.
     */
    public QbSdk.PreInitCallback preInitCallback = new QbSdk.PreInitCallback() {
        @Override
        public void onCoreInitFinished() {
            Log.e("xxx", "预加载中...onCoreInitFinished");

        }

        @Override
        public void onViewInitFinished(boolean b) {
            Log.e("xxx", " onViewInitFinished is " + b);
        }
    };

    public final void initX5Environment() {
        Log.e("xxx", "预加载中...");
        // Any Throwable is reported through CUIProxy and swallowed, so preInitX5WebCore still runs
        // afterwards.
        try {
            QbSdk.initX5Environment(getApplicationContext(), preInitCallback);
        } catch (Throwable e) {
            CUIProxy.getAppFunc().logError(this, e);
            e.printStackTrace();
        }

    }

    public final void preInitX5WebCore() {
        if (!QbSdk.isTbsCoreInited()) {
            Log.e("xxx", "预加载中...preinitX5WebCore");
            QbSdk.preInit(getApplicationContext(), null);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ThreadUtil.executeInPool(new Runnable() {
            @Override
            public void run() {
                initX5Environment();
                preInitX5WebCore();
            }
        });

    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
