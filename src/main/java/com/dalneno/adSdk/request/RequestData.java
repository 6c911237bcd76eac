/*
 * Static store of common request parameters. setSiteId, initBootAndUpdateMark and initDeviceInfo
 * fill the shared fields, and getParams copies them into a fresh ordered map for each request, so
 * callers may add keys such as the config key without changing the store. Before the init calls
 * the marks are empty strings and the device keys are missing.
 */
package com.dalneno.adSdk.request;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.util.DisplayMetrics;

import com.dalneno.adSdk.common.OAIDHelper;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 广告请求的公共参数：站点id、开机/系统更新标识和设备信息
 */
public class RequestData {
    private static String siteId = "";
    private static String bootMark = "";
    private static String updateMark = "";
    /**
     * LinkedHashMap keeps insertion order, so parameters are sent in the order they were put;
     * access is synchronized on the map itself.
     */
    private static final Map<String, String> deviceInfo = new LinkedHashMap<>();

    public static void setSiteId(String id) {
        siteId = id == null ? "" : id;
    }

    public static String getBootMark() {
        return bootMark;
    }

    public static String getUpdateMark() {
        return updateMark;
    }

    /** 开机标识取开机时刻(秒)，更新标识取系统构建时间(秒) */
    public static void initBootAndUpdateMark() {
        // Wall clock minus time since boot gives the boot moment; for example 1,000,000,000 ms now
        // and 400,000 ms uptime give 999,600 seconds.
        bootMark = String.valueOf((System.currentTimeMillis() - SystemClock.elapsedRealtime()) / 1000);
        updateMark = String.valueOf(Build.TIME / 1000);
    }

    public static void initDeviceInfo(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        SettingDataSp sp = SettingDataSp.getInstance(context);
        synchronized (deviceInfo) {
            deviceInfo.put("brand", Build.BRAND);
            deviceInfo.put("model", Build.MODEL);
            deviceInfo.put("osv", Build.VERSION.RELEASE);
            deviceInfo.put("sw", String.valueOf(dm.widthPixels));
            deviceInfo.put("sh", String.valueOf(dm.heightPixels));
            deviceInfo.put("pkg", context.getPackageName());
            deviceInfo.put("oaid", OAIDHelper.getOAID(context));
            deviceInfo.put("installTime", String.valueOf(sp.getAppInstallTime()));
            deviceInfo.put("updateTime", String.valueOf(sp.getAppUpdateTime()));
        }
    }

    /** 站点id、标识与设备信息合成的请求参数 */
    public static Map<String, String> getParams() {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("siteId", siteId);
        params.put("bootMark", bootMark);
        params.put("updateMark", updateMark);
        synchronized (deviceInfo) {
            params.putAll(deviceInfo);
        }
        return params;
    }
}
