/*
 * Static helpers that classify the device ROM from android.os.Build fields and from the version
 * string returned by AdaptationPackageUtil. isAdaptedRom and getRomType both map that string
 * through getMiuiVersionTag, so a ROM counts as adapted only when the string yields a MIUI tag.
 * getRomType falls back to a Flyme version when Build.DISPLAY contains "Flyme OS". getRomVendor
 * maps Build.MANUFACTURER to short vendor names and returns the raw manufacturer when nothing
 * matches.
 */
package com.ralrazo.UI.Accessibility.common;

import android.content.Context;
import android.os.Build;

/**
 * 支持锁屏的手机定义
 */

public class OneKeySetManager {
    public static boolean isMeizu() {
        try {
            String manufacturer = Build.MANUFACTURER;
            if (manufacturer == null || manufacturer.equals("")) return false;
            // Case-insensitive substring match, so any manufacturer containing "mx" also returns
            // true; null, empty or an exception returns false.
            return manufacturer.toLowerCase().contains("mx") || manufacturer.toLowerCase().contains("meizu");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isFlymeOs() {
        boolean isFlymeOs = false;
        String displayName = Build.DISPLAY;
        if (displayName == null) return false;
        // Case-sensitive search for the exact text "Flyme OS" anywhere in Build.DISPLAY.
        if (displayName.contains("Flyme OS")) {
            isFlymeOs = true;
        }
        return isFlymeOs;
    }

    public static boolean isAdaptedRom(Context context) {
        // The context is passed along, but getAdaptationPackage does not use it.
        String adaptationPkg = getAdaptationPackage(context);
        String miUiVersionTag = getMiuiVersionTag(adaptationPkg);

        // True only for the strings V4 to V10 in any letter case; null or anything else gives
        // false.
        return miUiVersionTag != null;
    }

    public static String getFlymeOsVersion() {
        String version = null;
        try {
            String displayName = Build.DISPLAY;
            String vername = displayName.replace("Flyme OS", "").trim();
            String[] versions = null;
            // A version with no dot leaves versions null and returns null, so "Flyme OS 5" gives
            // null.
            if (vername.contains(".")) {
                versions = vername.split("\\.");
            }
            if (versions == null || versions.length == 0) return version;

            for (int i = 0; i < versions.length; i++) {
                versions[i] = versions[i].replaceAll("\\D", "").trim();
            }

            // A major version below 4 returns null; any exception, such as a null DISPLAY or a
            // first part with no digits that makes Integer.valueOf fail on "", falls back to
            // "FlymeOS4".
            if (Integer.valueOf(versions[0]) >= 5) {
                version = "FlymeOS5";
            } else if (Integer.valueOf(versions[0]) >= 4) {
                version = "FlymeOS4";
            }

        } catch (Exception e) {
            e.printStackTrace();
            version = "FlymeOS4";
        }
        return version;
    }


    /**
     * Whole-string match ignoring case, so values such as "V11" or "v4.0" return null.
     */
    public static String getMiuiVersionTag(String version) {
        if (version == null) {
            return null;
        } else if (version.equalsIgnoreCase("V4")) {
            return MIUI_V4;
        } else if (version.equalsIgnoreCase("V5")) {
            return MIUI_V5;
        } else if (version.equalsIgnoreCase("V6")) {
            return MIUI_V6;
        } else if (version.equalsIgnoreCase("V7")) {
            return MIUI_V7;
        } else if (version.equalsIgnoreCase("V8")) {
            return MIUI_V8;
        } else if (version.equalsIgnoreCase("V9")) {
            return MIUI_V9;
        } else if (version.equalsIgnoreCase("V10")) {
            return MIUI_V10;
        }

        return null;
    }

    /**
     * A MIUI tag takes priority; otherwise the Flyme version, which can itself be null, is
     * returned, and any other ROM gives null.
     */
    public static String getRomType(Context context) {
        String adaptationPkg = getAdaptationPackage(context);
        String miUiVersionTag = getMiuiVersionTag(adaptationPkg);

        if (miUiVersionTag != null){
            return miUiVersionTag;
        }else {
            if (isFlymeOs()){
                return getFlymeOsVersion();
            }
        }

        return null;
    }

    public static String getAdaptationPackage(Context context) {
        return AdaptationPackageUtil.getVersion();
    }

    public static String getRomVendor() {
        try {
            String manufacturerString = Build.MANUFACTURER;
            if (manufacturerString == null || "".equals(manufacturerString)) {
                return null;
            }

            // Checks run in order and the first match wins; most are case-sensitive substring
            // tests, so "HUAWEI" matches while "Huawei" falls through to the raw manufacturer
            // string.
            if (manufacturerString.contains("Xiaomi")) {
                return "MI";
            } else if (manufacturerString.contains("Lenovo") || manufacturerString.contains("LENOVO")) {
                return "LENOVO";
            } else if (manufacturerString.contains("HUAWEI")) {
                return "HUAWEI";
            } else if (manufacturerString.contains("OPPO")) {
                return "OPPO";
            } else if (manufacturerString.contains("VIVO")) {
                return "VIVO";
            } else if (manufacturerString.contains("COOLPAD") || manufacturerString.contains("Coolpad")) {
                return "COOLPAD";
            } else if (isMeizu()) {
                return "MeiZu";
            } else if (manufacturerString.equalsIgnoreCase("samsung")) {
                return "SAMSUNG";
            } else if (manufacturerString.equalsIgnoreCase("Letv") || manufacturerString.equalsIgnoreCase("LeMobile") ){
                return "LETV";
            } else if (manufacturerString.equalsIgnoreCase("smartisan")){
                return "Smartisan";
            }else {
                return manufacturerString;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Values returned by getMiuiVersionTag and passed on by getRomType.
     */
    public static final String MIUI_V4 = "MIUI_V4";
    public static final String MIUI_V5 = "MIUI_V5";
    public static final String MIUI_V6 = "MIUI_V6";
    public static final String MIUI_V7 = "MIUI_V7";
    public static final String MIUI_V8 = "MIUI_V8";
    public static final String MIUI_V9 = "MIUI_V9";
    public static final String MIUI_V10 = "MIUI_V10";
}
