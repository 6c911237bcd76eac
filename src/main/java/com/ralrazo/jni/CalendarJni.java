/*
 * Loads a named native library once per constructed object and reports through loaded whether that
 * succeeded; only UnsatisfiedLinkError is caught, other errors propagate.
 */
package com.ralrazo.jni;

import android.util.Log;

/**
 * 日历算法的本地库。农历等计算已由 Java 代码完成，本地库不存在时只记录下来
 */
public class CalendarJni {
    public boolean loaded;

    public CalendarJni(String libName) {
        try {
            System.loadLibrary(libName);
            loaded = true;
        } catch (UnsatisfiedLinkError e) {
            Log.w("CalendarJni", "native library " + libName + " not available");
            loaded = false;
        }
    }
}
