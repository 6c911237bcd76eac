/*
 * Reads two fixed keys from a push message's extra map: getExtras returns the url entry and
 * getPushParams the msgId entry, each null when the map or the key is missing.
 */
package com.ralrazo.push.utils;

import java.util.Map;

/**
 * 从推送附加字段中取出点击打开的地址和消息 id
 */
public class PushParamUtil {
    public static final String KEY_URL = "url";
    public static final String KEY_MSG_ID = "msgId";

    /**
     * 点击通知要打开的地址，没有时为 null
     */
    public static String getExtras(Map<String, String> extraMap) {
        return extraMap == null ? null : extraMap.get(KEY_URL);
    }

    /**
     * 推送消息 id，没有时为 null
     */
    public static String getPushParams(Map<String, String> extraMap) {
        return extraMap == null ? null : extraMap.get(KEY_MSG_ID);
    }
}
