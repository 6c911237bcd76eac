/*
 * Thin wrappers that format a Date or an epoch-millisecond value with a SimpleDateFormat pattern,
 * convert seconds to milliseconds, and build a four-digit hour-minute string.
 */
package com.ralrazo.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    static {
        new SimpleDateFormat("yyyy-m-d");
    }
    /**
     * @param ms 毫秒
     */
    public static String formatMillis(String format, long ms) {
        return format2(format, new Date(ms));
    }

    public static long secondsToMillis(long s) {
        return s * 1000;
    }

    public static String format2(String format, Date d) {
        // A new formatter is built on each call, so no SimpleDateFormat instance is shared between
        // calls or threads.
        return new SimpleDateFormat(format).format(d);
    }

    public static String formatTimeDigits(int hourOfDay, int minute) {
        // Example: 8 and 5 give "0805", with no separator.
        return String.format(Locale.getDefault(), "%02d%02d", hourOfDay, minute);
    }
}
