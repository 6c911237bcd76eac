/*
 * Reads an Activity's token field through a ReflectUtil resolved once; a missing field throws
 * IllegalStateException on each call.
 */
package com.sohu.android.plugin.hook.reflect.fields;

import android.app.Activity;

import com.sohu.android.plugin.hook.reflect.ReflectUtil;

/**
 * Activity.mToken
 */
public class ActivityTokenHelper {
    private static final ReflectUtil FIELD = ReflectUtil.of(Activity.class).field("mToken");

    public static Object getToken(Activity activity) {
        return FIELD.get(activity);
    }
}
