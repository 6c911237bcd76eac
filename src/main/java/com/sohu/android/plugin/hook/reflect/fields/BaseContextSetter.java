/*
 * Swaps the base context of any ContextWrapper, so every call it delegates then goes to the new
 * context; a missing field throws IllegalStateException.
 */
package com.sohu.android.plugin.hook.reflect.fields;

import com.sohu.android.plugin.hook.reflect.ReflectUtil;

/**
 * ContextWrapper.mBase
 */
public class BaseContextSetter {
    private static final ReflectUtil FIELD = ReflectUtil.of(android.content.ContextWrapper.class).field("mBase");

    public static void set(Object target, android.content.Context value) {
        FIELD.set(target, value);
    }
}
