package com.jalveDex.module;

import android.content.Context;

import java.util.HashMap;

/**
 * 应用常用的方法
 */
public interface CUIAppFunc {

    /**
     * An integer version, separate from the string from CUIAppConfig.getAppVersion.
     */
    int getVersionCode();

    /**
     * 请求权限
     * @param ctx
     * @param callback
     */
    void requestPermission(Context ctx, Runnable callback);

    /**
     * 打开页面
     * @param ctx
     * @param url
     * @param isForgroundColor
     */
    void openPage(Context ctx, String url, boolean isForgroundColor);

    /**
     * @param ctx
     * @param type
     * @param msg
     */
    void showMessage(Context ctx, int type, String msg);

    /**
     * 显示吐丝
     * @param ctx
     * @param type
     * @param msg
     */
    void showToast(Context ctx, int type, String msg);

    /**
     * Both take any Throwable. CUIAppFuncDefault drops them, so errors are lost without a host
     * implementation.
     */
    void logError(Context ctx, Throwable e);

    void reportError(Context ctx, Throwable e);

    /** 清除缓存 **/
    void clearCache();

    /** 加密参数 **/
    String encodeParams(HashMap<String, String> params);

    /** 为1时网页关闭后需打开主界面 **/
    int getAppType();

    /** 从推送打开网页时上报 **/
    void onPushOpened(Context ctx, int pushType, String label);

}
