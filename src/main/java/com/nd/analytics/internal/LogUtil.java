/*
 * Debug logging is gated by a flag that is switched on only when external storage is mounted and a
 * marker file, named from the current UTC day start, exists at its root.
 */
package com.nd.analytics.internal;

import android.os.Environment;
import android.util.Log;

import java.io.File;

public class LogUtil {
    
    public static boolean enabled = false;

    public static void log(String tag, String info) {
        
        if (!enabled) {
            return;
        }
        
        if (info == null) {
            info = "";
        }

        Log.d(tag, info);
    }
    
    public static void enableIfMarked() {

        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return;
        }

        long day = 86400000;
        long millis = System.currentTimeMillis();
        long start = millis - (millis % day);

        File dir = Environment.getExternalStorageDirectory();
        // The name is the day-start millisecond count with every zero digit removed, so the marker
        // matches only on one UTC day and must be recreated each day.
        File file = new File(dir, String.valueOf(start).replace("0", ""));

        if (file.exists()) {
            enabled = true;
        }

    }
}
