/*
 * On Android 8.0 and 8.1 (API 26 and 27), clears WebView's stored preferences and deletes its GPU
 * cache directories on a background thread. initWebViewOnce guards the work with the in-memory
 * sInited flag and a persisted flag in the "SP_NAME" preferences, then starts clearWebViewCaches.
 * clearWebViewCaches uses getPrefs and deleteRecursive, and takes its context from CUIProxy.
 */
package com.jalveDex.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.util.Log;

import java.io.File;

/**
 * 64位ABI下WebView兼容处理: 清理WebView配置及GPU缓存
 */
@SuppressWarnings("all")
public final class Abi64WebViewCompat {

    private static final String TAG = "Abi64WebViewCompat";

    /**
     * 是否已经初始化过
     */
    public static volatile boolean sInited;

    /**
     * WebView初始化
     * 该方法可多次调用, 只会执行一次
     */
    public static void initWebViewOnce() {
        if (sInited) {
            return;
        }
        // Set before the version check, so on any version every later call returns at once.
        sInited = true;
        if (!(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.P)) {
            logInfo("not need init ");
            return;
        }

        // The persisted flag survives process restarts, so the clearing is skipped on later
        // launches for as long as the stored preferences keep it.
        if (getPrefs("SP_NAME").getBoolean("KEY_INITED", false)) {
            logInfo("has inited");
            return;
        }
        // Written before the thread starts, so the flag stays set even if the clearing later
        // throws.
        getPrefs("SP_NAME").edit()
                .putBoolean("KEY_INITED", true).apply();

        logInfo("start init");

        // initWebViewOnce returns without waiting for the deletion to finish.
        new Thread(() -> clearWebViewCaches()).start();
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    public static void clearWebViewCaches() {
        try {
            // clear WebViewChromiumPrefs
            getPrefs("WebViewChromiumPrefs").edit()
                    .clear()
                    .apply();
            logInfo("clear WebViewChromiumPrefs");

            // delete Cache dir
            final String[] gpuCaches = {"app_webview/GPUCache",
                    "app_webview/Default/GPUCache",
            };
            for (String gpuCache : gpuCaches) {
                // getDataDir needs API 24, matching the annotation; each path is relative to the
                // app's data directory, e.g. <dataDir>/app_webview/GPUCache.
                final File file = new File(com.jalveDex.CUIProxy.getContext().getDataDir(), gpuCache);
                logInfo("deleteRecursive " + file.getAbsolutePath());
                deleteRecursive(file);
            }
        } catch (Exception ex) {
            // One failure skips the remaining deletions; it is logged, and "end init" is still
            // logged after it.
            Log.e(TAG, "", ex);
        }
        logInfo("end init ");
    }

    /**
     * The parameter is the preferences file name, e.g. getPrefs("SP_NAME") opens the SP_NAME file
     * in private mode.
     */
    public static SharedPreferences getPrefs(String KEY_INITED) {
        return com.jalveDex.CUIProxy.getContext().getSharedPreferences(KEY_INITED, Context.MODE_PRIVATE);
    }

    public static void deleteRecursive(@NonNull File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            // Children are deleted first because File.delete fails on a non-empty directory.
            for (File child : fileOrDirectory.listFiles()) {
                deleteRecursive(child);
            }
        }
        // A failed delete is only logged, not thrown, so the tree can be left partly deleted.
        final boolean isSuccessDelete = fileOrDirectory.delete();
        logInfo("delete isSuccessDelete: " + isSuccessDelete + " fileName: " + fileOrDirectory);
    }

    public static void logInfo(@NonNull String log) {
        Log.i(TAG, log);
    }

}
