package com.nd.analytics.internal.entity;

/**
 * 启动(登录)记录，对应 tab_login 表
 */
public class Login {
    public long millis;
    public String uid;
    public int netMode;
    public boolean recall;
}
