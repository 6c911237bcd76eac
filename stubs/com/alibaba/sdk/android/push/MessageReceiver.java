// Stand-in for the Aliyun push SDK: receiver of push broadcasts; nothing sends them here. A notification push is
// handed on and shown in the notification bar; a tap on it comes back here and is handed on as a click that
// names no action (the app opens the push's own url).
package com.alibaba.sdk.android.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.sdk.android.push.notification.CPushMessage;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public abstract class MessageReceiver extends BroadcastReceiver {
    /** The broadcast a tap on a shown notification sends back to its receiver. */
    public static final String ACTION_OPENED = "com.alibaba.sdk.android.push.NOTIFICATION_OPENED";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        String title = extras.getString("title");
        String content = extras.getString("content");
        String messageId = extras.getString("messageId");
        if (messageId != null) {
            onMessage(context, new CPushMessage(messageId, title, content));
            return;
        }
        Map<String, String> extra = new HashMap<>();
        for (String key : extras.keySet()) {
            extra.put(key, String.valueOf(extras.get(key)));
        }
        if (ACTION_OPENED.equals(intent.getAction())) {
            onNotificationClickedWithNoAction(context, title, content, new JSONObject(extra).toString());
            return;
        }
        onNotification(context, title, content, extra);
        int id = extra.hashCode();
        Intent opened = new Intent(intent).setClass(context, getClass()).setAction(ACTION_OPENED);
        Notification shown = new Notification.Builder(context, "push")
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getBroadcast(context, id, opened,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .build();
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, shown);
    }

    public abstract void onMessage(Context context, CPushMessage message);

    public abstract void onNotification(Context context, String title, String summary, Map<String, String> extraMap);

    /**
     * Nothing here ever calls onNotificationRemoved, onNotificationOpened or
     * onNotificationReceivedInApp, whereas the SDK calls them when a notification is removed, when
     * it is opened with an action, and when one arrives while the app is in use.
     */
    public abstract void onNotificationRemoved(Context context, String messageId);

    public abstract void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap);

    public abstract void onNotificationOpened(Context context, String title, String summary, String extraMap);

    public abstract void onNotificationReceivedInApp(Context context, String title, String summary,
                                                     Map<String, String> extraMap, int openType, String openActivity, String openUrl);
}
