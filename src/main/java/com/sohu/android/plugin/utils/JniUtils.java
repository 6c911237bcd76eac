/*
 * Loads the native library once at class load and exposes its two entry points.
 */
package com.sohu.android.plugin.utils;

/**
 * libsteamer.so 的 JNI 接口(差分包合成、运行架构)；库加载失败计入 exceptionCount
 */
public class JniUtils {
    /**
     * The static block adds at most one; when it is non-zero, calling the native methods throws
     * UnsatisfiedLinkError.
     */
    public static int exceptionCount = 0;

    static {
        try {
            System.loadLibrary("steamer");
        } catch (Throwable e) {
            exceptionCount++;
        }
    }

    /** 用 patchPath 的差分包把 oldPath 合成为 newPath */
    public static native int apply(String oldPath, String newPath, String patchPath);

    /** apk 运行时使用的 CPU 架构，如 arm64-v8a */
    public static native String getApkRunningArc();
}
