/*
 * Lazily creates, once per process, a background HandlerThread with a Handler on its looper, plus
 * a Handler on the main looper. The getters are synchronized on the class, so concurrent first
 * calls share one instance. runInUIThread chooses between running now and posting.
 */
package com.sohu.android.plugin.internal;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * 插件框架的后台线程和主线程 Handler
 */
public class PluginHandlerThread {
    private static HandlerThread handlerThread;
    private static Handler defaultHandler;
    private static Handler mainHandler;

    public static synchronized HandlerThread handlerThread() {
        if (handlerThread == null) {
            handlerThread = new HandlerThread("STeamer");
            // Started before any getLooper call, since a HandlerThread has no looper until it
            // runs.
            handlerThread.start();
        }
        return handlerThread;
    }

    public static synchronized Handler defaultHandler() {
        if (defaultHandler == null) {
            // Calls handlerThread() while holding the same class lock, which Java locks allow
            // re-entering.
            defaultHandler = new Handler(handlerThread().getLooper());
        }
        return defaultHandler;
    }

    public static synchronized Handler mainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /**
     * 在主线程时直接执行，否则投递到主线程
     */
    public static void runInUIThread(Runnable runnable) {
        // On the main thread the runnable finishes before this returns; elsewhere it runs later
        // and the caller continues at once.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler().post(runnable);
        }
    }
}
