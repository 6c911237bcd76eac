/*
 * Replaces the Application an Activity holds, through a field resolved once at class load; throws
 * IllegalStateException if the field is absent.
 */
package com.sohu.android.plugin.hook.reflect.fields;

import com.sohu.android.plugin.hook.reflect.ReflectUtil;

/**
 * Activity.mApplication
 */
public class ApplicationSetter {
    private static final ReflectUtil FIELD = ReflectUtil.of(android.app.Activity.class).field("mApplication");

    public static void set(Object target, android.app.Application value) {
        FIELD.set(target, value);
    }
}
