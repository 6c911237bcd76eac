/*
 * Keeps one wrapper per SharedPreferences file name in a static map, with blank names mapped to
 * "hl_sp". getInstance reads the map without a lock, then checks again under the class lock before
 * creating an entry. The mode matters only when a name is first created; later calls get the
 * existing wrapper whatever mode they pass. Each put chooses between commit, which writes
 * synchronously, and apply, which writes asynchronously.
 */
package com.ralrazo.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.jalveDex.CUIProxy;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("ApplySharedPref")
public final class SPUtils  {
    public final static Map<String, SPUtils> instances =
            new HashMap<String, SPUtils>();

    public SharedPreferences mSharedPreferences;

    public SPUtils(final String spName, final int mode) {
        // CUIProxy.getContext must already return a usable context when the first instance is
        // created.
        mSharedPreferences = CUIProxy.getContext()
                .getSharedPreferences(spName, mode);
    }

    public static SPUtils getDefault() {
        return getInstance("", Context.MODE_PRIVATE);
    }

    public static SPUtils getByName(final String spName) {
        return getInstance(spName, Context.MODE_PRIVATE);
    }

    /**
     * For security, use {@link android.content.Context#MODE_PRIVATE}.
     *
     * @param spName The name of sp.
     * @param mode   Operating mode.
     * @return the single {@link SPUtils} instance
     */
    public static SPUtils getInstance(String spName, final int mode) {
        // null, "" and "   " all map to "hl_sp", so getDefault and getByName("hl_sp") share one
        // file.
        if (isBlank(spName)) spName = "hl_sp";
        SPUtils sp = instances.get(spName);
        if (sp == null) {
            synchronized (SPUtils.class) {
                sp = instances.get(spName);
                if (sp == null) {
                    sp = new SPUtils(spName, mode);
                    instances.put(spName, sp);
                }
            }
        }
        return sp;
    }


    public boolean getBoolean(@NonNull final String key, final boolean defaultValue) {
        return mSharedPreferences.getBoolean(key, defaultValue);
    }

    public String getString(@NonNull final String key) {
        // A missing key yields "" rather than null.
        return getString(key, "");
    }

    public String getString(@NonNull final String key, final String defaultValue) {
        return mSharedPreferences.getString(key, defaultValue);
    }

    /**
     * 不会立即提交文件的变化，如果进程在数据提交到文件之前被杀死，我们就丢掉本次修改
     * @param key key
     * @param value value
     */
    public void putString2(@NonNull final String key, final String value) {
        putString(key, value, false);
    }

    /**
     *
     * @param key key
     * @param value value
     * @param commit 是否需要立即提交变化
     */
    public void putString(@NonNull final String key, final String value, boolean commit) {
        if (commit) {
            // commit writes to disk on the calling thread; apply updates memory at once and writes
            // the file later.
            mSharedPreferences.edit().putString(key, value).commit();
        } else {
            mSharedPreferences.edit().putString(key, value).apply();
        }
    }


    /**
     * 不会立即提交文件的变化，如果进程在数据提交到文件之前被杀死，我们就丢掉本次修改
     * @param key key
     * @param value value
     */
    public void putBoolean2(@NonNull final String key, final boolean value) {
        putBoolean(key, value, false);
    }

    /**
     *
     * @param key key
     * @param value value
     * @param commit 是否需要立即提交变化
     */
    public void putBoolean(@NonNull final String key, final boolean value, boolean commit) {
        if (commit) {
            mSharedPreferences.edit().putBoolean(key, value).commit();
        } else {
            mSharedPreferences.edit().putBoolean(key, value).apply();
        }
    }

    /**
     * Whitespace is defined by Character.isWhitespace; null counts as blank.
     */
    public static boolean isBlank(final String s) {
        if (s == null) return true;
        for (int i = 0, len = s.length(); i < len; ++i) {
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

}
