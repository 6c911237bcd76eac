/*
 * Ad-side facade that hands OAID reading, saving and requesting to the analytics module's
 * OAIDHelper.
 */
package com.dalneno.adSdk.common;

import android.content.Context;
import android.util.Log;

/**
 * 广告层取OAID，交给统计模块的OAIDHelper完成读取、证书和查询
 */
public class OAIDHelper {
    /** 广告配置下发的OAID证书，init时使用 */
    public static String oaidCertString = "";

    public static String getOAID(Context context) {
        return com.nd.analytics.internal.OAIDHelper.getOaid(context);
    }

    /** 保存外部取得的OAID */
    public static void setOAID(Context context, String oaid) {
        com.nd.analytics.internal.OAIDHelper.saveOaid(context, oaid);
    }

    public static void loadLib() {
        try {
            System.loadLibrary("msaoaidsec");
        } catch (Throwable e) {
            Log.e("OAIDHelper xxx", "", e);
        }
    }

    public static void init(Context context) {
        // certSecret is assigned before requestOaid so the request starts with the current
        // oaidCertString; set that field before calling init.
        com.nd.analytics.internal.OAIDHelper.certSecret = oaidCertString;
        com.nd.analytics.internal.OAIDHelper.requestOaid(context);
    }
}
