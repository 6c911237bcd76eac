/*
 * Reads and writes an Activity's ActivityInfo field through one shared ReflectUtil resolved at
 * class load; if the field is missing, either call throws IllegalStateException.
 */
package com.sohu.android.plugin.hook.reflect.fields;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.sohu.android.plugin.hook.reflect.ReflectUtil;

/**
 * Activity.mActivityInfo
 */
public class ActivityInfoSetter {
    private static final ReflectUtil FIELD = ReflectUtil.of(Activity.class).field("mActivityInfo");

    public static void set(Object target, ActivityInfo value) {
        FIELD.set(target, value);
    }

    public static Object get(Object target) {
        return FIELD.get(target);
    }
}
