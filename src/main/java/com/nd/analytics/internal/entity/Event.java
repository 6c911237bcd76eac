package com.nd.analytics.internal.entity;

import java.util.Map;

/**
 * 事件记录，对应 tab_event 表
 */
public class Event {
    public int id;
    public int module;
    public String uid;
    public int netMode;
    public long millis;
    /** 所在会话的开始时间(ms) */
    public long session;
    public String label;
    /** 参数的 JSON 文本 */
    public String params;
    public String extentData;
    /** 入库前的参数，只在内存中 */
    public Map<String, String> paramMap;
}
