package com.nd.analytics.internal.entity;

/**
 * 会话的起止时间(ms)，对应 tab_session 表
 */
public class Session {
    public long beginTime;
    public long endTime;
    public String uid;
}
