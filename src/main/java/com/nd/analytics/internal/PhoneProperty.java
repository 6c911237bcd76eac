/*
 * Collects device, network and app facts for reports from the shared Constant.appContext, which
 * must be set before most methods are called. Telephony identifiers are read only when
 * READ_PHONE_STATE is granted and are cached in static fields once non-empty. getImei also
 * persists its choice in the "91Analytics_Config" preferences. getNetworkTypeCode turns the active
 * NetworkInfo into a numeric code, using getNetworkGeneration and isWapNetwork. Most failures
 * become "", false, 0 or a default string instead of exceptions.
 */
package com.nd.analytics.internal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.baidu.android.bba.common.util.CommonParam;

import java.io.File;
import java.util.Locale;
import java.util.TimeZone;

@SuppressLint("MissingPermission")
public class PhoneProperty {

    public static String subscriberId;
    public static String simSerialNumber;
    public static String deviceId;
    /**
     * Last-resort id for getImei; it is "unknown" until setFallbackId replaces it.
     */
    public static String fallbackId;

    public static String androidId = null;
    public static boolean pendingFlag;

    static {
        fallbackId = "unknown";
    }

    public PhoneProperty()
    {
    }

    public static String getFallbackId()
    {
        return fallbackId;
    }

    public static String getAndroidId() {
        // Only a non-empty id is reused; a null or empty result is looked up again on the next
        // call.
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }

        androidId = Settings.Secure.getString(Constant.appContext.getContentResolver(), "android_id");

        return androidId;
    }

    public static String getAppVersionName() {
        String name = null;
        try {
            // If the lookup fails the name becomes "0.0"; any name is cut to 50 characters.
            name = Constant.appContext.getPackageManager().getPackageInfo(Constant.appContext.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
            name = "0.0";
        }

        if (name.length() > 50) {
            name = name.substring(0, 50);
        }

        return name;
    }

    public static String getCuid()
    {
        String cuid = "";
        Context context = Constant.appContext;
        try {
            cuid = CommonParam.getCUID(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cuid;
    }

    public static boolean consumePendingFlag() {
        // Reads and clears the flag, so after setPendingFlag(true) only the first call returns
        // true.
        boolean pendingFlag = PhoneProperty.pendingFlag;
        setPendingFlag(false);
        return pendingFlag;
    }

    public static String getImei()
    {
        SharedPreferences sharedPreferences = Constant.appContext.getSharedPreferences("91Analytics_Config", Context.MODE_PRIVATE);
        String imei = sharedPreferences.getString("imei", null);
        // A stored value wins, so the id stays the same across runs even if telephony access
        // changes later.
        if (!TextUtils.isEmpty(imei))
            return imei;

        imei = getDeviceId();
        // Falls back to fallbackId when no device id is available, for example without
        // READ_PHONE_STATE.
        if (TextUtils.isEmpty(imei))
            imei = getFallbackId();

        if (!TextUtils.isEmpty(imei)) {
            sharedPreferences.edit().putString("imei", imei).apply();
        }

        return imei;
    }

    public static String getSubscriberId()
    {
        // Only a non-empty result is reused; an empty or null result is fetched again on the next
        // call.
        if(!TextUtils.isEmpty(subscriberId))
            return subscriberId;
        Context context = Constant.appContext;
        if ((hasPermission("android.permission.READ_PHONE_STATE"))) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            try {
                if(tm != null) {
                    // May return null if TelephonyManager has none. Without the permission or a
                    // TelephonyManager, or when the call throws, "" is returned instead.
                    subscriberId = tm.getSubscriberId();
                    return subscriberId;
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
        }

        return "";
    }

    public static String getLocale() {
        // Joins language and country, for example "en-US"; with no country the result ends in "-".
        return Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry();
    }

    public static String getDeviceModel()
    {
        return Build.MODEL;
    }

    /**
     * Returns 0 without a context, on any exception, or for connected types other than Wi-Fi and
     * mobile. It returns 1 when there is no active network or it is disconnected, 10 for Wi-Fi,
     * and 50, 60, 70 or 80 for mobile generations 2 to 5.
     */
    public static int getNetworkTypeCode()
    {
        try {
            Context context = Constant.appContext;
            if (context == null)
                return 0;

            ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = connMgr.getActiveNetworkInfo();
            if (activeNetInfo == null)
                return 1;

            if (!activeNetInfo.isConnected())
                return 1;

            int type = activeNetInfo.getType();
            if (type == ConnectivityManager.TYPE_WIFI)
                return 10;

            if (type == ConnectivityManager.TYPE_MOBILE) {
                int generation = getNetworkGeneration(context);

                switch (generation) {
                    case 2:
                        return 50;
                    case 3:
                        return 60;
                    case 4:
                        return 70;
                    case 5:
                        return 80;
                }
                // Generation 1 (unknown) ends here, giving 50 for a WAP access point and 30
                // otherwise. An LTE link, by contrast, maps to generation 4 and has already
                // returned 70.
                if (isWapNetwork(context)) {
                    return 50;
                } else {
                    return 30;
                }
            }
        } catch (Exception ignored) {
        }
        return 0;
    }

    public static String getOaid() {
        return OAIDHelper.getOaid(Constant.appContext);
    }

    public static String getDeviceId()
    {
        if(!TextUtils.isEmpty(deviceId))
            return deviceId;
        android.content.Context context = Constant.appContext;
        if ((hasPermission("android.permission.READ_PHONE_STATE"))) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            try {
                if (tm != null) {
                    // Same caching and fallback rules as getSubscriberId: a null from
                    // TelephonyManager is returned as is, and a missing permission gives "".
                    deviceId = tm.getDeviceId();
                    return deviceId;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return "";
    }

    public static String getSdkVersion()
    {
        return String.valueOf(android.os.Build.VERSION.SDK_INT);
    }

    public static String getOsVersion()
    {
        String os = Build.VERSION.RELEASE;
        // The release string is cut to 50 characters, matching getAppVersionName.
        if(os.length() > 50)
            os = os.substring(0, 50);
        return os;
    }

    public static String getSimSerialNumber()
    {
        if(!TextUtils.isEmpty(simSerialNumber))
            return simSerialNumber;
        Context context = Constant.appContext;
        if ((hasPermission("android.permission.READ_PHONE_STATE"))) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            try {
                if(tm != null) {
                    simSerialNumber = tm.getSimSerialNumber();
                    return simSerialNumber;
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
        }

        return "";
    }

    public static long getTimezoneOffsetMinutes() {
        // Uses the raw offset, so daylight saving is not included. For example, a zone 8 hours
        // ahead of UTC gives 28800000 / 60 / 1000 = 480.
        return (TimeZone.getDefault().getRawOffset() / 60) / 1000;
    }

    public static boolean hasPermission(String permission)
    {
        Context context = Constant.appContext;
        boolean ret = true;
        // On API 23 and later the runtime grant is checked; older releases check the pid and uid
        // of this process.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
        {
            ret = context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        } else
        {
            ret = context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid()) == PackageManager.PERMISSION_GRANTED;
        }
        return ret;
    }

    public static boolean isRooted() {
        boolean paths_for_su = false;
        try {
             // Only the presence of su at these two paths counts; any exception during the check
             // counts as not rooted.
             paths_for_su = new File("/system/bin/su").exists() || new File("/system/xbin/su").exists();
        } catch (Exception e) { }
        return paths_for_su;
    }

    public static boolean hasInstallTime()
    {
        // isNewApp flips its stored flag on its first call. This can therefore be true only on the
        // first call ever, and only if the install-time system setting exists.
        if (!(NdPreferenceFile.isNewApp()))
            return false;

        final Context context = Constant.appContext;
        String installTimeKey = "bd91.analytics." + context.getPackageName() + ".install_at";
        // -1 means the key is absent from Settings.System.
        return Settings.System.getLong(context.getContentResolver(), installTimeKey, -1L) != -1L;
    }

    public static boolean isNetworkConnected() {
        Context context = Constant.appContext;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null)
            return false;

        android.net.NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isWapNetwork(Context context) {
        if (context == null) {
            return false;
        }

        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null)
                return false;
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null) {
                // Any exception, such as from a null extra-info string on a non-Wi-Fi network, is
                // caught and yields false.
                String networkType = info.getTypeName().toLowerCase();
                if (!"wifi".equals(networkType)) {
                    String extraInfo = info.getExtraInfo();
                    if (extraInfo.contains("wap")) {
                        return true;
                    }
                }
            }
        } catch (Exception ignored) {
        }

        return false;
    }

    public static boolean isWifiConnected() {
        Context context = Constant.appContext;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null)
            return false;
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return true;
            }
        }
        return false;
    }

    public static int getNetworkGeneration(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null)
            return 1;

        // Maps the radio type to generation 2 to 5. Case 19, unknown types and a missing
        // TelephonyManager give 1, which getNetworkTypeCode treats as unknown.
        int networkType = tm.getNetworkType();
        int generation;
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                generation = 2;
                break;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                generation = 3;
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                generation = 4;
                break;
            case 19:
            default:
                generation = 1;
                break;
            case TelephonyManager.NETWORK_TYPE_NR:
                generation = 5;
                break;
        }
        return generation;
    }

    public static boolean isCdmaProxyNetwork(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null)
            return false;

        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null) {
            String networkType = info.getTypeName().toLowerCase();
            if (!"wifi".equals(networkType)) {
                String extraInfo = info.getExtraInfo();
                // A WAP access point is enough. Otherwise a CDMA subtype counts only when both a
                // default proxy host and port are configured.
                if (extraInfo != null && extraInfo.contains("wap")) {
                    return true;
                }
                String subtypeName = info.getSubtypeName().toLowerCase();
                if (subtypeName.contains("cdma")) {
                    String proxyHost = Proxy.getDefaultHost();
                    int port = Proxy.getDefaultPort();
                    if (proxyHost != null && port != -1) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static void setFallbackId(String id)
    {
        // Affects only later getImei calls that find no stored imei and no device id; a value
        // already saved in preferences is kept.
        fallbackId = id;
    }

    public static void setPendingFlag(boolean flag)
    {
        pendingFlag = flag;
    }
}
