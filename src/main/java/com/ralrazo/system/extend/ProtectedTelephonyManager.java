/*
 * TelephonyManager whose overridden device and subscriber identifier getters all return null
 * without reading anything; every other method is inherited unchanged. The factory builds it on
 * the application context, so it holds no activity.
 */
package com.ralrazo.system.extend;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 未授权 READ_PHONE_STATE 时交给调用方的 TelephonyManager：需要该权限的设备标识一律返回 null，不再抛出 SecurityException
 */
public class ProtectedTelephonyManager extends TelephonyManager {

    public ProtectedTelephonyManager(Context context) {
        super(context);
    }

    public static ProtectedTelephonyManager createProtectedTelephonyManager(Context context) {
        return new ProtectedTelephonyManager(context.getApplicationContext());
    }

    @Override
    public String getDeviceId() {
        return null;
    }

    @Override
    public String getDeviceId(int slotIndex) {
        return null;
    }

    /**
     * getImei and getMeid exist from API 26; on older systems these overrides are never reached
     * through TelephonyManager.
     */
    @Override
    public String getImei() {
        return null;
    }

    @Override
    public String getMeid() {
        return null;
    }

    @Override
    public String getSimSerialNumber() {
        return null;
    }

    @Override
    public String getSubscriberId() {
        return null;
    }

    @Override
    public String getLine1Number() {
        return null;
    }
}
