/*
 * Kept at runtime so reflection can read it; ownerClass defaults to void.class and className to
 * empty when omitted.
 */
package com.sohu.android.plugin.helper;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标在代理接口的方法上：调用该方法时读取被代理对象的字段 fieldName，字段所在类由 ownerClass 或 className 给出
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ProxyField {
    String fieldName();

    Class ownerClass() default void.class;

    String className() default "";
}
