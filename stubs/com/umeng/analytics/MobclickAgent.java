// Stand-in for the Umeng analytics agent: keeps events, errors and time in foreground in memory, sends nothing.
package com.umeng.analytics;

import android.content.Context;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MobclickAgent {
    private static final int MAX_KEPT = 200;
    private static final List<String> events = new ArrayList<>();
    private static final List<Throwable> errors = new ArrayList<>();
    private static long resumedAt;
    private static long foregroundMillis;

    /**
     * The real agent reports the event to Umeng; this keeps only the id and a map copy, dropping
     * the oldest past 200.
     */
    public static synchronized void onEvent(Context context, String eventId, Map<String, String> map) {
        if (events.size() >= MAX_KEPT) {
            events.remove(0);
        }
        events.add(eventId + (map == null ? "" : new HashMap<>(map).toString()));
    }

    public static synchronized void reportError(Context context, Throwable error) {
        if (errors.size() >= MAX_KEPT) {
            errors.remove(0);
        }
        errors.add(error);
    }

    public static synchronized void onResume(Context context) {
        resumedAt = SystemClock.elapsedRealtime();
    }

    public static synchronized void onPause(Context context) {
        if (resumedAt > 0) {
            foregroundMillis += SystemClock.elapsedRealtime() - resumedAt;
            resumedAt = 0;
        }
    }
}
