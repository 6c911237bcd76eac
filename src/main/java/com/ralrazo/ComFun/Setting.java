/*
 * Wraps SharedPreferences files, one per group name and opened from CalendarApp.appContext, in
 * typed get and put helpers. The overloads without a group all use SETTING_NORMAL_GROUP. Many
 * methods are plain aliases (setBoolean, putInt, getGroupInt, putGroupString and others) that
 * forward to one grouped implementation, so changes in behaviour belong there. Writes use apply,
 * which updates the in-memory values at once and saves to disk asynchronously, so a read right
 * after a put already sees the new value.
 */
package com.ralrazo.ComFun;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralrazo.UI.CalendarApp;

/**
 * 应用设置：每个分组(group)是一个 SharedPreferences，不带分组的方法使用 SETTING_NORMAL_GROUP
 */
public class Setting {
    public static final String SETTING_NORMAL_GROUP = "SETTING_NORMAL_GROUP";

    public static SharedPreferences getPreferences(String group) {
        // The group name is used directly as the preferences file name. MODE_PRIVATE limits the
        // file to this app.
        return CalendarApp.appContext.getSharedPreferences(group, Context.MODE_PRIVATE);
    }

    public static boolean hasKey(String group, String key) {
        return getPreferences(group).contains(key);
    }

    public static boolean getBoolean(String key, boolean def) {
        return getBoolean(SETTING_NORMAL_GROUP, key, def);
    }

    public static boolean getBoolean(String group, String key, boolean def) {
        return getPreferences(group).getBoolean(key, def);
    }

    public static void putBoolean(String key, boolean value) {
        putBoolean(SETTING_NORMAL_GROUP, key, value);
    }

    public static void putBoolean(String group, String key, boolean value) {
        getPreferences(group).edit().putBoolean(key, value).apply();
    }

    public static void setBoolean(String key, boolean value) {
        putBoolean(key, value);
    }

    public static int getInt(String key, int def) {
        return getInt(SETTING_NORMAL_GROUP, key, def);
    }

    public static int getInt(String group, String key, int def) {
        return getPreferences(group).getInt(key, def);
    }

    public static void putInt(String key, int value) {
        // Forwards to setInt, the grouped writer, rather than to a putInt overload.
        setInt(SETTING_NORMAL_GROUP, key, value);
    }

    public static void setInt(String group, String key, int value) {
        getPreferences(group).edit().putInt(key, value).apply();
    }

    public static int getGroupInt(String group, String key, int def) {
        return getInt(group, key, def);
    }

    public static void putGroupInt(String group, String key, int value) {
        setInt(group, key, value);
    }

    public static long getLong(String key, long def) {
        return getLong(SETTING_NORMAL_GROUP, key, def);
    }

    public static long getLong(String group, String key, long def) {
        return getPreferences(group).getLong(key, def);
    }

    public static void putLong(String key, long value) {
        putLong(SETTING_NORMAL_GROUP, key, value);
    }

    public static void putLong(String group, String key, long value) {
        getPreferences(group).edit().putLong(key, value).apply();
    }

    public static void setLong(String key, long value) {
        putLong(key, value);
    }

    /**
     * 调用处有两种用法：(分组, 键) 与 (键, 默认值)。先按分组取，再按默认分组的键取，都没有时为""
     */
    public static String getString(String groupOrKey, String keyOrDefault) {
        // Example: getString("city", "code") returns the stored value when group city holds key
        // code; otherwise it reads key "city" from the normal group. So for getString("name",
        // "abc"), key abc in group name is tried first, and the second argument is never used as a
        // default value.
        if (keyOrDefault != null && hasKey(groupOrKey, keyOrDefault)) {
            return getString(groupOrKey, keyOrDefault, "");
        }
        // Both paths default to "" when the key is missing.
        return getString(SETTING_NORMAL_GROUP, groupOrKey, "");
    }

    public static String getString(String group, String key, String def) {
        return getPreferences(group).getString(key, def);
    }

    public static String getGroupString(String group, String key) {
        return getString(group, key, "");
    }

    public static void putString(String key, String value) {
        putString(SETTING_NORMAL_GROUP, key, value);
    }

    public static void putString(String group, String key, String value) {
        getPreferences(group).edit().putString(key, value).apply();
    }

    public static void putGroupString(String group, String key, String value) {
        putString(group, key, value);
    }
}
