/*
 * Sets the Resources cached by a ContextThemeWrapper through a field resolved once; a missing
 * field throws IllegalStateException when set is called.
 */
package com.sohu.android.plugin.hook.reflect.fields;

import com.sohu.android.plugin.hook.reflect.ReflectUtil;

/**
 * ContextThemeWrapper.mResources
 */
public class ResourcesSetter {
    private static final ReflectUtil FIELD = ReflectUtil.of(android.view.ContextThemeWrapper.class).field("mResources");

    public static void set(Object target, android.content.res.Resources value) {
        FIELD.set(target, value);
    }
}
