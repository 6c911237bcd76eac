/*
 * Collects device, network, screen and app facts for the rest of the app, mostly as static lookups
 * on platform services reached through a Context. A few identifiers are memoized: the Android ID
 * in a static field for the life of the process, and the IMEI-or-fallback, Wi-Fi MAC and user ID
 * under fixed keys in ConfigHelper storage. The getCached* readers return those stored values
 * without probing the device. getUserId sits on top of a chain: it draws on getImeiOrFallback,
 * which draws on getImei and getAndroidId. Most lookups swallow exceptions and return an empty
 * string, zero, false or "unknown" instead of throwing, so callers must treat those values as not
 * available.
 */
package com.nd.calendar.common;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ralrazo.permission.StandardPermissionHandler;
import com.jalveDex.CUIProxy;
import com.nd.analytics.internal.OAIDHelper;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public class TelephoneUtil {
    // Process-wide memo for getAndroidId. It is never cleared, and because it is public any caller
    // can overwrite it.
    public static String androidIdCache;

    // 判断是否root
    public static boolean isRooted() {
        // Only checks whether an su binary exists in the two listed system directories; a failed
        // existence check leaves the result false.
        boolean rooted = false;
        try {
            if ((new File("/system/bin/su").exists()) || (new File("/system/xbin/su").exists())) {
                rooted = true;
            } else {
                rooted = false;
            }
        } catch (Exception ex) {
        }
        return rooted;
    }



    public static boolean isHuawei() {
        return isManufacturer("HuaWei");
    }

    // Lower-cases both sides, so the mixed-case names passed by the isXxx helpers still match. A
    // match needs the whole string to be equal; a partial match does not count.
    public static boolean isManufacturer(@NonNull String manufacturer) {
        String build = TelephoneUtil.getManufacturer().toLowerCase();
        manufacturer = manufacturer.toLowerCase();
        return TextUtils.equals(build, manufacturer);
    }

    /**
     * 判断网络是否可用 <Br>
     * ①需添加权限 android.permission.ACCESS_NETWORK_STATE <Br>
     * ②If have connection return true,else return false<br>
     * <p>
     * 若context为null，返回false
     */
    public static synchronized boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }

        // Needs both isAvailable and isConnected on the active network; a missing active network
        // or connectivity service gives false.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            return networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected();
        }

        return false;
    }

    public static boolean isOppo() {
        return isManufacturer("oPPo");
    }

    public static boolean isSamsung() {
        return isManufacturer("SamSung");
    }

    public static boolean isExternalStorageMounted() {
        String STATE_EXTERNAL = Environment.getExternalStorageState();
        if (STATE_EXTERNAL.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    // 仅在API 17上，若辅助功能已开启，则通过反射将其状态置为关闭
    public static void resetAccessibilityState(Context context) {
        // Returns at once on every SDK level other than 17, so the reflection below runs on that
        // single level only.
        if (android.os.Build.VERSION.SDK_INT != android.os.Build.VERSION_CODES.JELLY_BEAN_MR1)
            return;
        if (context == null)
            return;
        try {
            AccessibilityManager manager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
            if (manager.isEnabled() == false)
                return;
            Class<? extends AccessibilityManager> cls = manager.getClass();
            // setState is looked up by name with one int parameter; if it is missing or access is
            // refused, the exception is swallowed and the state is left unchanged.
            Method method = cls.getDeclaredMethod("setState", Integer.TYPE);
            int disableState = 0;
            method.setAccessible(true);
            method.invoke(manager, disableState);
        } catch (Exception e) {
        }
    }

    public static boolean isVivo() {
        return isManufacturer("ViVo");
    }

    public static String getAndroidId(Context con) {
        // An empty cached value does not count as a hit, so a device whose read comes back empty
        // is queried again on each call.
        if (!TextUtils.isEmpty(androidIdCache))
            return androidIdCache;
        String aID = android.provider.Settings.Secure.getString(con.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        androidIdCache = aID;
        return aID;
    }

    /** 能否取到基站位置(无权限或取不到时为false) */
    @SuppressWarnings("deprecation")
    public static boolean hasCellLocation(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getCellLocation throws SecurityException without location permission; that case and
            // a null location both give false, while other exceptions propagate to the caller.
            return tm != null && tm.getCellLocation() != null;
        } catch (SecurityException e) {
            return false;
        }
    }

    /** 判断当前联网方式是否为Wi-Fi */
    public static boolean isWifiNetwork(Context context) {
        if (context == null) {
            return false;
        }
        try {
            ConnectivityManager cm = null;
            cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            if (cm == null)
                return false;
            // An active network that is absent or not available counts as not Wi-Fi before the
            // type is even checked.
            if ((null != cm) && (null == cm.getActiveNetworkInfo() || !cm.getActiveNetworkInfo().isAvailable())) {
                return false;
            }
            NetworkInfo mNetworkInfo = cm.getActiveNetworkInfo();
            return (null != mNetworkInfo) && (mNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /** 根据网络类型名判断当前可用网络是否为Wi-Fi */
    public static boolean isWifiActive(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            // Matches on the reported type name, compared case-insensitively, rather than on the
            // type constant used by isWifiNetwork.
            if (networkInfo != null && networkInfo.isAvailable()
                    && networkInfo.getTypeName().toLowerCase().equalsIgnoreCase("wifi")) {
                return true;
            }
        }
        return false;
    }

    public static boolean isXiaomi() {
        return isManufacturer("XiaoMi");
    }

    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    public static String getSupportedAbis() {
        try {
            List<String> abis = new ArrayList<String>();
            // Lists every 32-bit ABI and then every 64-bit ABI, formatted by Arrays.toString, e.g.
            // "[armeabi-v7a, armeabi, arm64-v8a]". On API levels that lack these fields the access
            // throws, and the Throwable catch falls back to getCpuAbi.
            String[] abi32 = Build.SUPPORTED_32_BIT_ABIS;
            for (String a : abi32) {
                abis.add(a);
            }
            for (String a : Build.SUPPORTED_64_BIT_ABIS) {
                abis.add(a);
            }
            return Arrays.toString(abis.toArray());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return getCpuAbi();
    }

    public static String getCpuAbi() {
        String retString = "";
        retString = android.os.Build.CPU_ABI;
        // A blank primary ABI becomes empty, so with a secondary ABI present the result starts
        // with a comma, e.g. ",armeabi".
        if (retString == null || retString.trim().length() == 0) {
            retString = "";
        }
        String ret2 = null;
        try {
            // CPU_ABI2 is read reflectively and appended after a comma when non-blank, e.g.
            // "armeabi-v7a" and "armeabi" give "armeabi-v7a,armeabi". When the field is absent or
            // unreadable, only the primary ABI is returned.
            Field field2 = android.os.Build.class.getField("CPU_ABI2");
            ret2 = field2.get(null).toString();
            if (ret2 == null || ret2.trim().length() == 0) {
                ret2 = null;
            }
        } catch (Exception e) {
        }
        if (ret2 != null) {
            retString = retString + "," + ret2;
        }

        return retString;
    }

    public static float getScreenDensity(Context context) {
        @SuppressWarnings("deprecation")
        WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        // Reads the default display through the application context, so the density describes the
        // display rather than a particular window.
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        return metrics.density;
    }

    /** 读取手机识别码 */
    public static String getImei(Context context) {
        // Returns empty when READ_PHONE_STATE is not granted, before TelephonyManager is touched.
        // A null from getDeviceId is passed through unchanged, and exceptions leave the result
        // empty.
        if (!StandardPermissionHandler.getInstance().checkPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            return "";
        }
        String ret = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            ret = tm.getDeviceId();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ret;
    }

    /** 取系统版本号，无法识别时返回"api-"加SDK版本 */
    public static String getOsVersion() {
        String version = null;
        try {
            String release = Build.VERSION.RELEASE;
            // Uses the release string only if it is purely numeric and dotted, such as "9" or
            // "8.1.0". Any other form, such as one containing letters, falls back to "api-" plus
            // the SDK level, e.g. "api-28".
            if (!TextUtils.isEmpty(release) && release.matches("\\d+(\\.\\d+)*")) {
                version = release;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version == null ? "api-" + getSdkInt() : version;
    }

    /**
     * 取手机识别码，取不到时用AndroidId代替，并缓存
     */
    public static String getImeiOrFallback(Context context) {
        // A non-empty stored value wins, so the identifier stays the same across calls even if
        // permission or hardware later change.
        ConfigHelper ins = ConfigHelper.getInstance(context);
        String imeiCache = ins.getString("KEY_IMEI", null);
        if (!TextUtils.isEmpty(imeiCache)) {
            return imeiCache;
        }

        String imei = TelephoneUtil.getImei(context);

        boolean needCache = true;
        // Without an IMEI, the Android ID prefixed with "a-" is used. With neither, "unknown" is
        // returned but not stored, so the next call tries again.
        if (TextUtils.isEmpty(imei)) {
            String aID = TelephoneUtil.getAndroidId(context);
            if (TextUtils.isEmpty(aID)) {
                needCache = false;
                imei = "unknown";
            } else {
                imei = "a-" + aID;
            }
        }

        if (needCache) {
            // Only cached values are lower-cased, and the returned value matches the stored one,
            // e.g. an Android ID "9F3A" is stored and returned as "a-9f3a".
            imei = imei.toLowerCase();
            ins.putString("KEY_IMEI", imei);
        }

        return imei;
    }

    /** 读取手机国际识别码 */
    public static String getImsi(Context context) {
        // Also gated on READ_PHONE_STATE, but unlike getImei a null subscriber ID becomes empty,
        // and any Throwable is logged rather than thrown.
        if (StandardPermissionHandler.getInstance().checkPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            String ret = "";
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                ret = tm.getSubscriberId();
            } catch (Throwable e) {
                Log.e("xxx", "", e);
            }
            if (ret == null) {
                ret = "";
            }
            return ret;
        }
        return "";
    }

    /** 获取指定Context网卡mac地址 */
    public static String getMacAddress2(Context context) {
        try {
            String mac = "";
            Context con = context.getApplicationContext();
            ConfigHelper ins = ConfigHelper.getInstance(con);
            String KEY = "KEY_LOCAL_MAC_ADDRESS";
            WifiManager mWifiManager = (WifiManager) con.getSystemService(Context.WIFI_SERVICE);

            // A non-empty live address is stored under KEY_LOCAL_MAC_ADDRESS. An empty reading
            // falls back to the last stored value, or empty if none is stored. Any exception, such
            // as a missing Wi-Fi service, yields "unknown", which is not stored.
            WifiInfo info = mWifiManager.getConnectionInfo();
            mac = info.getMacAddress();

            if (TextUtils.isEmpty(mac)) {
                return ins.getString(KEY, "");
            }

            ins.putString(KEY, mac);
            return mac;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "unknown";
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static int getNetworkType(Context context) {
        // Two-way code: 0 when isWifiNetwork is true, and 1 in every other case, including no
        // network or a null context.
        if (isWifiNetwork(context)) {
            return 0;
        } else {
            return 1;
        }
    }

    public static String getOaid() {
        // Uses the globally held context from CUIProxy rather than one supplied by the caller.
        return OAIDHelper.getOaid(CUIProxy.getContext());
    }

    public static String getPackageName(Context context) {
        String pkg = "";
        try {
            // Looks up the context's own package; a failed lookup returns empty.
            pkg = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_INSTRUMENTATION).packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pkg;
    }

    // Reads only the value stored by getImeiOrFallback and never probes the device, so it returns
    // "unknown" until that method has stored something.
    public static String getCachedImei(Context context) {
        ConfigHelper ins = ConfigHelper.getInstance(context);
        String imeiCache = ins.getString("KEY_IMEI", null);
        if (!TextUtils.isEmpty(imeiCache)) {
            return imeiCache;
        }
        return "unknown";
    }

    // Returns the address last stored by getMacAddress2, or empty if none has been stored.
    public static String getCachedMacAddress(Context con) {
        String mac = "";
        ConfigHelper ins = ConfigHelper.getInstance(con);
        String KEY = "KEY_LOCAL_MAC_ADDRESS";
        mac = ins.getString(KEY, "");
        return mac;
    }

    // Reads the value stored by getUserId and stays empty until that method has stored one.
    public static String getCachedUserId(Context con) {
        ConfigHelper ins = ConfigHelper.getInstance(con);
        String userIdCache = ins.getString("KEY_USERID", null);
        if (!TextUtils.isEmpty(userIdCache)) {
            return userIdCache;
        }
        return "";
    }

    public static String getScreenSize(Context context) {
        WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        // Width and height follow the current orientation, e.g. "1080x2340" in portrait and
        // "2340x1080" in landscape.
        return "" + metrics.widthPixels + "x" + metrics.heightPixels;
    }

    public static int[] getScreenSizeArray(Context context) {
        int[] size = new int[2];
        if (size[0] != 0) {
            return size;
        }
        WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        int w = metrics.widthPixels;
        int h = metrics.heightPixels;
        // Sorted so that index 0 holds the shorter side and index 1 the longer, e.g. a 2340x1080
        // landscape display still yields {1080, 2340}.
        size[0] = (w < h) ? w : h;
        size[1] = (w < h) ? h : w;
        return size;
    }

    public static String getUserId(Context con) {
        ConfigHelper ins = ConfigHelper.getInstance(con);
        // A stored user ID short-circuits everything. Otherwise candidates are tried in order:
        // SystemVal.deviceSalt, then getImeiOrFallback, then the Android ID.
        String userIdCache = ins.getString("KEY_USERID", null);
        if (!TextUtils.isEmpty(userIdCache)) {
            return userIdCache;
        }
        String userId = SystemVal.deviceSalt;
        if (TextUtils.isEmpty(userId)) {
            userId = TelephoneUtil.getImeiOrFallback(con);
        }
        if (TextUtils.isEmpty(userId)) {
            userId = TelephoneUtil.getAndroidId(con);
        }
        // Only a non-empty result is lower-cased and stored under KEY_USERID, which
        // getCachedUserId reads. An empty result is returned as is and nothing is stored.
        if (!TextUtils.isEmpty(userId)) {
            userId = userId.toLowerCase();
            ins.putString("KEY_USERID", userId);
        }
        return userId;
    }

    public static int getVersionCode(Context context) {
        // Stays 0 if the package lookup fails.
        int versionCode = 0;

        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_INSTRUMENTATION);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionCode;
    }

    public static int getVersionCodeByPackage(Context con, String packagename) {
        try {
            // Any failure, including a package that is not installed, is logged and gives 0, so
            // callers cannot tell 0 apart from a missing package.
            return con.getPackageManager().getPackageInfo(packagename, PackageManager.GET_INSTRUMENTATION).versionCode;
        } catch (Exception e) {
            Log.e("TelephoneUtil", e.toString());
        }
        return 0;
    }

    public static String getVersionName(Context context) {
        // Empty on lookup failure; versionName itself may be null when the manifest sets none.
        String version = "";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_INSTRUMENTATION);
            version = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    public static String getUserAgent(Context con) {
        String userAgent = "";
        try {
            // From API 17 the default agent is read without creating a view. Below that, a WebView
            // is built from the given context, which requires a thread that may create views.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                userAgent = WebSettings.getDefaultUserAgent(con.getApplicationContext());
            } else {
                userAgent = new WebView(con).getSettings().getUserAgentString();
            }
            //将获取到的userAgent缓存
            SharedPreferences sp = con.getSharedPreferences("DeviceParams", Context.MODE_PRIVATE);
            // Each successful read overwrites "web-useragent" in the DeviceParams preferences, and
            // commit writes it synchronously. If reading fails, empty is returned and nothing is
            // stored.
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("web-useragent", userAgent);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return userAgent;
    }
}
