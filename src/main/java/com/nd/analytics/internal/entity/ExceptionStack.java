package com.nd.analytics.internal.entity;

/**
 * 崩溃堆栈，对应 tab_error 表
 */
public class ExceptionStack {
    public String log;
    public long millis;
    public String versionName;
}
