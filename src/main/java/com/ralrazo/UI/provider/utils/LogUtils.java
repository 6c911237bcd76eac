/*
 * Static logging helpers over android.util.Log; logDebug writes only while the mutable DEBUG flag
 * is true.
 */
package com.ralrazo.UI.provider.utils;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

public class LogUtils {
    public static boolean DEBUG = false;

    static {
        // Debug log file path; computed but not used
        String debugLogFile = Environment.getExternalStorageDirectory().getPath()
                + "/sample_debug_log.txt";
    }

    /**
     * Null or empty messages become an empty string before Log.println, and the byte count it
     * returns is passed back.
     */
    public static int printLog(int level, String tag, String msg) {
        if (TextUtils.isEmpty(msg)) {
            msg = "";
        }
        return Log.println(level, tag, msg);
    }

    public static void logDebug(String tag, String message) {
        if (DEBUG) {
            // Logged at INFO level, prefixed with the method name at index 3 of the current
            // thread's stack trace and two dashes.
            printLog(Log.INFO, tag,
                    Thread.currentThread().getStackTrace()[3].getMethodName() + "--" + message);
        }
    }
}
