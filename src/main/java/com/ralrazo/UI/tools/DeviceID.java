/*
 * Derives a device identifier by trying the telephony device ID first and the Wi-Fi MAC address
 * second. Each candidate is accepted only if it is non-empty and at least eight characters long.
 * Both lookups swallow any exception and return null, so getDeviceIdentifier returns null when
 * neither source yields a usable value.
 */
package com.ralrazo.UI.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class DeviceID {


    public static String getDeviceIdentifier(Context context) {
        String strSN = getPhoneDeviceId(context);
        if (!TextUtils.isEmpty(strSN) && strSN.length() >= 8) {
            return strSN;
        }

        strSN = getWifiMacAddress(context);
        // Besides the length check, this one fixed address string is rejected, and the method
        // falls through to null.
        if (!TextUtils.isEmpty(strSN) && strSN.length() >= 8 && !"02:00:00:00:00:00".equals(strSN)) {
            return strSN;
        }

        return null;
    }

    /**
     * mac地址
     */
    public static String getWifiMacAddress(Context context) {
        try {
            // The Wi-Fi service is looked up from the application context, while getPhoneDeviceId
            // queries the context it was given.
            WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

            if (null == manager) {
                return null;
            }
            WifiInfo info = manager.getConnectionInfo();
            if (null == info) {
                return null;
            }
            return info.getMacAddress();
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * 收集设备参数信息 --取IMEI号码
     */
    @SuppressLint("MissingPermission")
    public static String getPhoneDeviceId(Context ctx) {
        String deviceid = null;
        try {

            TelephonyManager tm = (TelephonyManager) ctx.getSystemService(
                    Context.TELEPHONY_SERVICE);
            if (null == tm) {
                return null;
            }
            // Any exception thrown by the lookup is swallowed, leaving deviceid at null.
            deviceid = tm.getDeviceId();
        } catch (Exception e) {

        }
        return deviceid;
    }

}
