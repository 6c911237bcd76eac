/*
 * Runs Runnables on the main thread through a Handler bound to the main Looper, created once when
 * the class loads.
 */
package com.ralrazo.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 在主线程执行
 */
public class MainThreadUtil {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    // 总是投递到主线程消息队列
    public static void post(Runnable runnable) {
        // Even when called on the main thread, the Runnable runs only after the current message
        // finishes.
        handler.post(runnable);
    }

    // 已在主线程时立即执行，否则投递
    public static void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    public static void runOnUiThread(Runnable runnable) {
        runOnMainThread(runnable);
    }
}
