/*
 * Wraps one class and at most one of its fields or methods, found by name. of picks the class,
 * then field or method returns a new instance holding the member made accessible. Instances never
 * change, so they can be built once into static constants and shared across threads. A missing
 * class or member doesn't fail at lookup: get, set and invoke throw IllegalStateException naming
 * the member when it is used, and exists lets callers check first.
 */
package com.sohu.android.plugin.hook.reflect;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 反射工具：of 取类，field/method 在类及其父类中查找成员（找不到时在使用时才报错）
 */
public class ReflectUtil {
    /**
     * Null when of(String) couldn't load the class; field and method then find nothing.
     */
    private final Class<?> cls;
    private final Field field;
    private final Method method;
    /**
     * Class name or member name, used only in the not-found messages.
     */
    private final String memberName;

    private ReflectUtil(Class<?> cls, Field field, Method method, String memberName) {
        this.cls = cls;
        this.field = field;
        this.method = method;
        this.memberName = memberName;
    }

    public static Class<?> findClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // Unlike of(String), a missing class fails right away here, wrapped in an unchecked
            // exception.
            throw new IllegalStateException(e);
        }
    }

    public static ReflectUtil of(String className) {
        Class<?> cls = null;
        try {
            cls = Class.forName(className);
        } catch (ClassNotFoundException ignored) {
        }
        return new ReflectUtil(cls, null, null, className);
    }

    public static ReflectUtil of(Class<?> cls) {
        return new ReflectUtil(cls, null, null, cls.getName());
    }

    public ReflectUtil field(String name) {
        // Walks from cls up the superclass chain and takes the first declaring class's field, so a
        // subclass field hides a same-named one above it. Any lookup or access failure just moves
        // on to the superclass. For ContextThemeWrapper, "mBase" is found in ContextWrapper when
        // ContextThemeWrapper declares none.
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                // The result keeps the original cls, not the field's type, so calling field on it
                // searches the same class again.
                return new ReflectUtil(cls, f, null, name);
            } catch (Exception ignored) {
            }
        }
        return new ReflectUtil(cls, null, null, name);
    }

    public ReflectUtil method(String name, Class<?>... parameterTypes) {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                // getDeclaredMethod needs the exact parameter types, so overloads are told apart
                // and a supertype parameter won't match.
                Method m = c.getDeclaredMethod(name, parameterTypes);
                m.setAccessible(true);
                return new ReflectUtil(cls, null, m, name);
            } catch (Exception ignored) {
            }
        }
        return new ReflectUtil(cls, null, null, name);
    }

    /**
     * A bare of(...) instance holds no member, so this is false for it.
     */
    public boolean exists() {
        return field != null || method != null;
    }

    public Object get(Object target) {
        try {
            // Passing null as target reads a static field.
            return checkedField().get(target);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public void set(Object target, Object value) {
        try {
            checkedField().set(target, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public Object invoke(Object target, Object... args) {
        if (method == null) {
            throw new IllegalStateException("method not found: " + memberName);
        }
        try {
            return method.invoke(target, args);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            // The invoked method's own exception becomes the cause, so callers see it rather than
            // the reflection wrapper.
            throw new IllegalStateException(e.getTargetException());
        }
    }

    private Field checkedField() {
        if (field == null) {
            throw new IllegalStateException("field not found: " + memberName);
        }
        return field;
    }
}
