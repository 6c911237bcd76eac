/*
 * Obtains the device OAID through MdidSdkHelper and caches it in memory and in the "DeviceParams"
 * preferences under OAID_SP. requestOaid skips the query when an OAID is already stored or
 * isOaidExpired returns true; otherwise it builds a helper whose callback saves any non-empty
 * result. initCertificate should run first, because it stores the certificate secret and timestamp
 * that isOaidExpired and queryDeviceIds read, and it loads the native library. The SDK hands the
 * identifier to onSupport, possibly later, and onSupport forwards it to the callback.
 */
package com.nd.analytics.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class OAIDHelper implements IIdentifierListener {

    public interface GetOAIDInterface {
        void onOaidResult(String oaid);
    }

    public GetOAIDInterface callback;
    /**
     * This flag belongs to the instance, and requestOaid creates a new helper on each call, so
     * each call tries InitCert again.
     */
    public boolean certInitialized = false;
    public boolean sdkFlag = true;

    public OAIDHelper(GetOAIDInterface callback) {
        this.callback = callback;
    }

    public static String oaid;
    public static String certSecret = "";
    public static long certTimestamp = 0;

    public static String getOaid(Context context) {
        // Only the first call reads preferences, and an empty stored value is cached as "" too.
        // After that, only saveOaid changes the field.
        if (oaid == null) {
            oaid = context.getSharedPreferences("DeviceParams", android.content.Context.MODE_PRIVATE).getString("OAID_SP", "");
        }
        return oaid;
    }

    public static void requestOaid(Context context) {
        if (!TextUtils.isEmpty(getOaid(context))) {
            return;
        }
        if (isOaidExpired()) {
            return;
        }
        try {
            OAIDHelper getID = new OAIDHelper(new GetOAIDInterface() {
                @Override
                public void onOaidResult(String oaid) {
                    Log.e("OAIDHelper xxx", "onGetOAID:" + oaid);
                    if (!TextUtils.isEmpty(oaid)) {
                        saveOaid(context, oaid);
                    }
                }
            });
            getID.startDeviceIdQuery(context);
        } catch (Throwable e) {
            Log.e("OAIDHelper xxx", "", e);
        }
    }

    public static boolean isOaidExpired() {
        // With no secret set this returns false, so requestOaid goes on to query.
        if (TextUtils.isEmpty(certSecret)) {
            return false;
        }
        // roughly 17 days in milliseconds
        return System.currentTimeMillis() - certTimestamp <= 1471228928L;
    }

    public static void initCertificate(String secret, long timestamp) {
        certSecret = secret;
        certTimestamp = timestamp;
        try {
            // The secret and timestamp are stored before the load, so they stay set even when the
            // library fails to load.
            System.loadLibrary("msaoaidsec");
        } catch (Throwable e) {
            Log.e("OAIDHelper xxx", "", e);
        }
    }

    public static void saveOaid(Context context, String oaid) {
        OAIDHelper.oaid = oaid;
        SharedPreferences.Editor spe = context.getSharedPreferences("DeviceParams", android.content.Context.MODE_PRIVATE).edit();
        spe.putString("OAID_SP", oaid);
        spe.commit();
    }

    public void startDeviceIdQuery(Context context) {
        queryDeviceIds(context, true, false, false);
    }

    public void queryDeviceIds(Context context, boolean getOAID, boolean getAAID, boolean getVAID) {
        Log.e("OAIDHelper xxx", "getDeviceIds：");

        // A failed InitCert is logged but the query still proceeds. Only Error subclasses are
        // caught here; exceptions propagate to the caller.
        if (!this.certInitialized) {
            try {
                this.certInitialized = MdidSdkHelper.InitCert(context, certSecret);
                Log.e("OAIDHelper xxx", "isCertInit：" + this.certInitialized);
            } catch (Error e) {
                Log.e("OAIDHelper xxx", "", e);
            }
            if (!this.certInitialized) {
                Log.w("OAIDHelper xxx", "getDeviceIds: cert init failed");
            }
        }

        try {
            MdidSdkHelper.setGlobalTimeout(5000L);
        } catch (Error e) {
            Log.e("OAIDHelper xxx", "", e);
        }

        int result = 0;
        try { //               回调接口实例对象
            // Passes this as the listener, so results arrive through onSupport; the returned code
            // is only logged.
            result = MdidSdkHelper.InitSdk(context, sdkFlag, getOAID, getAAID, getVAID, this);

            Log.e("OAIDHelper xxx", "code=" + result);
        } catch (Error e) {
            Log.e("OAIDHelper xxx", "", e);
        }
        if (result == 1008616) {
            Log.w("OAIDHelper xxx", "cert not init or check not pass");
        } else if (result == 1008612) {
            Log.w("OAIDHelper xxx", "device not supported");
        } else if (result == 1008613) {
            Log.w("OAIDHelper xxx", "failed to load config file");
        } else if (result == 1008611) {
            Log.w("OAIDHelper xxx", "manufacturer not supported");
        } else if (result == 1008615) {
            Log.w("OAIDHelper xxx", "sdk call error");
        } else if (result == 1008614) {
            Log.i("OAIDHelper xxx", "result delay (async)");
        } else if (result == 1008610) {
            Log.i("OAIDHelper xxx", "result ok (sync)");
        } else {
            Log.w("OAIDHelper xxx", "getDeviceIds: unknown code: " + result);
        }
    }

    @Override
    public void onSupport(IdSupplier idSupplier) {
        if (idSupplier == null) {
            Log.w("OAIDHelper xxx", "onSupport: supplier is null");
            return;
        }
        if (callback != null) {
            // The OAID may be empty or null; requestOaid's callback stores it only when it is
            // non-empty.
            callback.onOaidResult(idSupplier.getOAID());
        }
    }
}
