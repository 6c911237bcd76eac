package com.nd.analytics.internal.entity;

/**
 * 计数事件，同一天同一事件只存一条并累加次数，对应 tab_eventacc 表
 */
public class EventAcc {
    public int id;
    public int module;
    public String label;
    public long millis;
    public int count;
}
