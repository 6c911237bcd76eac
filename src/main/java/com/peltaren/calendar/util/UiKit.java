/*
 * Static UI helpers: one shared jdeferred manager, pixel conversions based on display metrics, and
 * a main-looper Handler whose post methods run Runnables on the UI thread from any thread.
 */
package com.peltaren.calendar.util;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import org.jdeferred.android.AndroidDeferredManager;

public class UiKit {
    public static final AndroidDeferredManager deferredManager = new AndroidDeferredManager();
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static AndroidDeferredManager getDeferredManager() {
        return deferredManager;
    }

    /**
     * applyDimension returns a float that the cast truncates; for example, 10dp at density 2.625
     * gives 26.25, and the method returns 26.
     */
    public static int dpToPx(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Screen height in landscape, screen width otherwise.
     */
    public static int getOrientedScreenSize(Context context) {
        DisplayMetrics dm = getDisplayMetrics2(context);

        return isLandscape(context) ? dm.heightPixels : dm.widthPixels;
    }

    public static DisplayMetrics getDisplayMetrics2(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }

    /**
     * Removes only pending posts of this exact Runnable instance, which is how HuangliTextView
     * collapses repeated refresh requests into one.
     */
    public static void removeCallbacks(Runnable runnable) {
        mainHandler.removeCallbacks(runnable);
    }
}
