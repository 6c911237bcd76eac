/*
 * Sets the Theme cached by a ContextThemeWrapper through a field resolved once; a missing field
 * throws IllegalStateException when set is called.
 */
package com.sohu.android.plugin.hook.reflect.fields;

import com.sohu.android.plugin.hook.reflect.ReflectUtil;

/**
 * ContextThemeWrapper.mTheme
 */
public class ThemeSetter {
    private static final ReflectUtil FIELD = ReflectUtil.of(android.view.ContextThemeWrapper.class).field("mTheme");

    public static void set(Object target, android.content.res.Resources.Theme value) {
        FIELD.set(target, value);
    }
}
