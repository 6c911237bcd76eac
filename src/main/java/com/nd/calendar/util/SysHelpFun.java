/*
 * Reads the app version name, code and number, and a device id, caching each result. Version
 * values live in static fields where empty or non-positive means not yet loaded, so a failed
 * lookup is retried on the next call. The device id is stored in SharedPreferences and reused from
 * then on.
 */
package com.nd.calendar.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

public class SysHelpFun {
	public static String cachedVersionName;
    public static int cachedVersionCode;
    public static int cachedVersionNumber;
    
    public static String getVersionName(Context context) {
        if (TextUtils.isEmpty(cachedVersionName)) {
            // 获取版本信息
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packInfo;
            try {
                packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                cachedVersionName = packInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

        }
        return cachedVersionName;
    }
    
    public static int getVersionNumber(Context context){
        if(cachedVersionNumber <= 0){
            // Ensures the version name is loaded before it is converted to a number.
            getVersionName(context);
            try {
                // A null name or non-numeric text after substitution leaves the number at 0, so
                // the next call tries again.
                cachedVersionNumber = Integer.valueOf(cachedVersionName.replaceAll("", "0"));
			} catch (Exception e) {
			}
        }
        return cachedVersionNumber;
    }
    
    

    /**
     * 获取本机信息号码<br>
     * 需要权限：android.permission.READ_PHONE_STATE
     * 
     * @param context
     * @return
     */
    @SuppressLint("MissingPermission")
	public static String getDeviceId3(Context context) {
        String deviceId = null;
        SharedPreferences sf = context.getSharedPreferences("deviceId", Context.MODE_PRIVATE);
        deviceId = sf.getString("deviceId", null);
        // Only runs when no id is stored; afterwards, every call returns the stored value.
        if (TextUtils.isEmpty(deviceId)) {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                deviceId = telephonyManager.getDeviceId();
				
            } catch (Exception e) {
            }
            if (TextUtils.isEmpty(deviceId)) {
                // If telephony gives nothing or throws, a random UUID without hyphens (32 hex
                // characters) is used instead.
                deviceId = UUID.randomUUID().toString().replace("-", "");
            }

            SharedPreferences.Editor editor = sf.edit();
            editor.putString("deviceId", deviceId);
            // commit writes synchronously, so the id is persisted before this returns.
            editor.commit();
        }
        return deviceId;
    }
	
	public static int getVersionCode(Context context) {
        // A lookup failure leaves the cache at 0, and 0 is returned.
        if(cachedVersionCode<=0){
            String packageName = context.getPackageName();
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo;
            int versionCode = -1;
            try {
                packageInfo = packageManager.getPackageInfo(packageName, 0);
                versionCode = packageInfo.versionCode;
                cachedVersionCode = versionCode;
            } catch (Exception e) {
            }
        }
        return cachedVersionCode;
    }

}
