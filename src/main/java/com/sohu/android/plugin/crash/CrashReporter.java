/*
 * Logs a caught throwable with its stack trace at error level; nothing is kept beyond logcat.
 */
package com.sohu.android.plugin.crash;

import android.util.Log;

/**
 * 记录插件框架中捕获的异常
 */
public class CrashReporter {

    public static void saveError(Throwable e) {
        Log.e("STeamer", "saved error", e);
    }
}
