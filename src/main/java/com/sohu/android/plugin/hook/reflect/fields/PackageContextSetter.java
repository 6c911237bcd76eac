/*
 * Works alongside BaseContextSetter, which sets ContextWrapper's field; this class touches only
 * the second copy that some platforms keep.
 */
package com.sohu.android.plugin.hook.reflect.fields;

import android.content.Context;
import android.view.ContextThemeWrapper;

import com.sohu.android.plugin.hook.reflect.ReflectUtil;

/**
 * 旧版本 ContextThemeWrapper 自己另有 mBase 字段；新版本没有时什么也不做
 */
public class PackageContextSetter {
    private static final ReflectUtil FIELD = ReflectUtil.of(ContextThemeWrapper.class).field("mBase");
    /**
     * Needed because FIELD searches superclasses and would otherwise find ContextWrapper.mBase and
     * overwrite it here too.
     */
    private static final boolean DECLARED = hasOwnField();

    private static boolean hasOwnField() {
        try {
            ContextThemeWrapper.class.getDeclaredField("mBase");
            return true;
        } catch (NoSuchFieldException e) {
            return false;
        }
    }

    public static void set(Object target, Context value) {
        // Also leaves a still-null field alone, so only a context already attached is replaced.
        if (DECLARED && FIELD.exists() && FIELD.get(target) != null) {
            FIELD.set(target, value);
        }
    }
}
