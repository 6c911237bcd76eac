package com.nd.android.smartupdate.util;

import android.util.Log;

public class LogUtil {
    public static final String TAG = "SmartUpdate";

    public static void log(String msg) {
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, msg);
        }
    }
}
