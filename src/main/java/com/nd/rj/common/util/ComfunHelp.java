/*
 * Static helpers shared across the app. They check the running Android API level, build an MD5 hex
 * digest, read the system line separator and a stored web user agent, and read a flag from the app
 * configuration. None of them keeps state; each call reads its inputs again.
 */
package com.nd.rj.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ComfunHelp {

    /**
     * 版本大于等于API 16，参看Android SDK Version
     */
    static public boolean isApiAtLeast16() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    /**
     * 版本大于等于API 19，参看Android SDK Version
     */
    static public boolean isApiAtLeast19() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /**
     * 版本大于等于API 23，参看Android SDK Version
     */
    static public boolean isApiAtLeast23() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * 版本大于API 24，参看Android SDK Version
     */
    static public boolean isApiAbove24() {
        // Strictly greater, so it is true from API 25 on, unlike isApiAtLeast24, which also
        // accepts 24.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.N;
    }

    /**
     * 版本大于等于API 24，参看Android SDK Version
     */
    static public boolean isApiAtLeast24() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /**
     * 版本大于等于API 26，参看Android SDK Version
     */
    static public boolean isApiAtLeast26() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**
     * 版本大于等于API 29，参看Android SDK Version
     */
    static public boolean isApiAtLeast29() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /**
     * 版本大于等于API 30，参看Android SDK Version
     */
    static public boolean isApiAtLeast30() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }


    /**
     * 版本小于 API 17，参看Android SDK Version
     */
    static public boolean isBelowApi17() {
        // True up to and including API 16 (JELLY_BEAN) and false from 17 on.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1;
    }


    /**
     * Returns the 32-character hex MD5 of source, in lower case unless inUper is true. If MD5 is
     * unavailable it returns the empty string. A null source throws a NullPointerException from
     * getBytes.
     */
    public static String md5(String source, boolean inUper) {
        String result = "";
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so the digest of non-ASCII text depends
            // on that charset.
            md5.update(source.getBytes());
            byte[] b = md5.digest();
            StringBuffer buf = new StringBuffer("");
            int i;
            for (int offset = 0; offset < b.length; offset++) {
                // Java bytes are signed, so the byte 0xAB arrives as -85; adding 256 gives 171,
                // which prints as "ab".
                i = b[offset];
                if (i < 0)
                    i += 256;
                // Values below 16 print as one hex digit, so a leading 0 keeps every byte at two
                // characters; for example 10 becomes "0a".
                if (i < 16)
                    buf.append("0");
                buf.append(Integer.toHexString(i));
            }
            result = buf.toString();
            if (inUper) {
                result = result.toUpperCase();
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getLineSeparator() {
        // This default is kept only if reading the property throws.
        String sLineSeparator = "\n";

        try {
            sLineSeparator = System.getProperty("line.separator");
        } catch (NoSuchMethodError e) {
            e.printStackTrace();
        }

        return sLineSeparator;
    }

    public static String getWebUserAgent(Context context) {
        String userAgent = "";
        try {
            // Reads the "web-useragent" key from the private DeviceParams preferences. A missing
            // key or any exception gives the empty string.
            SharedPreferences preferencet = context.getSharedPreferences("DeviceParams",
                    Context.MODE_PRIVATE);
            userAgent = preferencet.getString("web-useragent", "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return userAgent;
    }


    /**
     * 是否主版本(非91桌面定制版)
     */
    public static boolean isMainVersion() {
        // True unless the VERSION_FOR_91DESK flag is set in the app configuration.
        return !com.ralrazo.UI.AppConfig.GetInstance().VERSION_FOR_91DESK;
    }
}
