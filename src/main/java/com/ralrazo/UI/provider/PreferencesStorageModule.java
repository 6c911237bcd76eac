/*
 * Stores string, int and long settings for one module in the preferences provider, one row per
 * module and key, with numbers kept as decimal text. Every read and write builds its selection
 * through where, which matches both module and key, so modules using the same key names never see
 * each other's values.
 */
package com.ralrazo.UI.provider;

import android.content.Context;
import android.text.TextUtils;

import com.ralrazo.UI.provider.exception.WrongTypeException;
import com.ralrazo.UI.provider.preferences.PreferencesContentValues;
import com.ralrazo.UI.provider.preferences.PreferencesCursor;
import com.ralrazo.UI.provider.preferences.PreferencesSelection;

/**
 * 跨进程共享的配置：一个模块（module）下的键值，存放在 preferences 表中
 */
public class PreferencesStorageModule {

    public final Context context;
    public final String module;

    public PreferencesStorageModule(Context context, String module) {
        // Keeps the application context, so holding this object does not keep the caller's context
        // alive.
        this.context = context.getApplicationContext();
        this.module = module;
    }

    public final PreferencesSelection where(String key) {
        return new PreferencesSelection().whereModuleIn(module).and().whereKeyIn(key);
    }

    /**
     * 未保存时返回 null
     */
    public String getString(String key) {
        PreferencesCursor cursor = where(key).query(context.getContentResolver());
        if (cursor == null) {
            return null;
        }
        try {
            // Only the first matching row is read; an absent row or a null value both give null.
            return cursor.moveToFirst() ? cursor.getValue() : null;
        } finally {
            cursor.close();
        }
    }

    public void putString(String key, String value) {
        PreferencesContentValues values = new PreferencesContentValues();
        values.putKey(key).putModule(module).putValue(value);
        // Update first and insert only when no row matched, so repeated puts keep a single row per
        // key; e.g. the first put of a key updates 0 rows and then inserts.
        if (values.update(context.getContentResolver(), where(key)) == 0) {
            values.insert(context.getContentResolver());
        }
    }

    /**
     * 未保存时返回默认值，保存的不是整数时抛出 WrongTypeException
     */
    public int getInt(String key, int defaultValue) {
        String value = getString(key);
        // A missing row, a null value or an empty string all yield defaultValue, while text such
        // as "abc" throws WrongTypeException instead.
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new WrongTypeException(e);
        }
    }

    public long getLong(String key, long defaultValue) {
        String value = getString(key);
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            throw new WrongTypeException(e);
        }
    }

    public void putInt(String key, int value) {
        putString(key, String.valueOf(value));
    }

    public void putLong(String key, long value) {
        putString(key, String.valueOf(value));
    }

    /**
     * 清除本模块下的全部键值
     */
    public void clear() {
        // Matches on module only, so every key of this module is deleted and other modules keep
        // theirs.
        new PreferencesSelection().whereModuleIn(module).delete(context.getContentResolver());
    }
}
