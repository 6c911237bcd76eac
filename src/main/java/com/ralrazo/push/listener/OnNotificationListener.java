/*
 * Callbacks a host app supplies for push notifications arriving, being clicked and being cleared,
 * keyed by notification id.
 */
package com.ralrazo.push.listener;

import android.content.Context;

/**
 * 用户自定义推送响应
 */

public interface OnNotificationListener {
    void onNotification(Context context, String id, String title, String content, String url, boolean isSticky);

    void onNotificationClick(Context context, String id, String title, String content, String url);

    void onNotificationCleared(Context context, String id);
}
