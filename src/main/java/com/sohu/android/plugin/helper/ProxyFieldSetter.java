/*
 * Kept at runtime so reflection can read it; both owner lists default to empty arrays, so either
 * may be left out.
 */
package com.sohu.android.plugin.helper;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标在代理接口的方法上：调用该方法时把第一个参数写入被代理对象各个所属类中名为 fieldName 的字段
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ProxyFieldSetter {
    String fieldName();

    Class[] ownerClasses() default {};

    String[] classNames() default {};
}
