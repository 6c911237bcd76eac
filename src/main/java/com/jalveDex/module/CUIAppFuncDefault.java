package com.jalveDex.module;

import android.content.Context;

import java.util.HashMap;

/**
 * 应用常用的方法
 */
public class CUIAppFuncDefault implements CUIAppFunc {

    /**
     * Fallback: version code 0, every action ignored, and encodeParams returns null, so callers
     * must handle null.
     */
    @Override
    public int getVersionCode()  { return 0; }
    /**
     * The callback never runs, so work waiting on permission never starts.
     */
    @Override
    public void requestPermission(Context ctx, Runnable callback) {}
    @Override
    public void openPage(Context ctx, String url, boolean isForgroundColor) {}
    @Override
    public void showMessage(Context ctx, int type, String msg) {}
    @Override
    public void showToast(Context ctx, int type, String msg) {}
    @Override
    public void logError(Context ctx, Throwable e) {}
    @Override
    public void reportError(Context ctx, Throwable e) {}
    @Override
    public void clearCache() {}
    @Override
    public String encodeParams(HashMap<String, String> params) { return null; }
    @Override
    public int getAppType() { return 0; }
    @Override
    public void onPushOpened(Context ctx, int pushType, String label) {}

}
