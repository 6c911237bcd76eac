// Stand-in for the Baidu CrabSDK crash reporter: keeps what it is given in memory, sends nothing.
package com.baidu.crabsdk;

import android.app.Application;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CrabSDK {
    private static final String TAG = "CrabSDK";
    private static final int MAX_KEPT = 50;
    static Application application;
    static final Map<String, String> customKV = new LinkedHashMap<>();
    static final List<Throwable> reports = new ArrayList<>();

    /**
     * No crash handler is installed, so crashes arrive only through uploadCrash, whereas the real
     * SDK's init catches them itself.
     */
    public static void init(Application app) {
        application = app;
    }

    public static synchronized void setUsersCustomKV(String key, String value) {
        customKV.put(key, value);
    }

    public static void uploadException(Throwable t) {
        keep(t);
    }

    public static void uploadCrash(Throwable t) {
        keep(t);
    }

    private static synchronized void keep(Throwable t) {
        if (reports.size() >= MAX_KEPT) {
            reports.remove(0);
        }
        reports.add(t);
        Log.w(TAG, "kept locally " + customKV, t);
    }
}
