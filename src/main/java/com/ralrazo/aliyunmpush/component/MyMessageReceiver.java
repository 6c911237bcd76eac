/*
 * Receives cloud push events and forwards notification events to the listener held by PushManager,
 * when one is set. Extras go through PushParamUtil twice, once for general extras and once for
 * push parameters. For events whose extras arrive as a JSON string, that string is parsed into a
 * string map first. Message and in-app notification events are only logged.
 */
package com.ralrazo.aliyunmpush.component;

import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.blankj.utilcode.util.GsonUtils;
import com.ralrazo.push.PushManager;
import com.ralrazo.push.utils.PushParamUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

public class MyMessageReceiver extends MessageReceiver {
    @Override
    public void onMessage(Context context, CPushMessage message) {
        Log.e("qzs", "onMessage, messageId: " + message.getMessageId() + ", title: " + message.getTitle() + ", content:" + message.getContent());
    }

    @Override
    public void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
        Log.e("qzs", "Receive notification, title: " + title + ", summary: " + summary + ", extraMap: " + extraMap);

        // The arrival of a notification is passed to the listener's onNotificationClick, with the
        // extras map as received.
        if (PushManager.getInstance().getNotificationListener() != null) {
            PushManager.getInstance().getNotificationListener().onNotificationClick(context, title, summary, PushParamUtil.getExtras(extraMap), PushParamUtil.getPushParams(extraMap));
        }
    }

    @Override
    public void onNotificationRemoved(Context context, String messageId) {
        Log.e("qzs", "onNotificationRemoved");
        if (PushManager.getInstance().getNotificationListener() != null) {
            // Only the message id of the removed notification is passed on.
            PushManager.getInstance().getNotificationListener().onNotificationCleared(context, messageId);
        }
    }

    @Override
    public void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap) {
        Log.e("qzs", "onNotificationClickedWithNoAction, title: " + title + ", summary: " + summary + ", extraMap:" + extraMap);
        if (PushManager.getInstance().getNotificationListener() != null) {
            Map<String, String> params = null;
            try {
                // Gson needs the full Map<String, String> type, which a plain class literal can't
                // express because of erasure.
                Type type = TypeToken.getParameterized(Map.class, String.class, String.class).getType();
                params = GsonUtils.fromJson(extraMap, type);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The final true marks a click with no action. onNotificationOpened below passes false.
            PushManager.getInstance().getNotificationListener().onNotification(context, title, summary, PushParamUtil.getExtras(params), PushParamUtil.getPushParams(params), true);
        }

    }

    @Override
    public void onNotificationOpened(Context context, String title, String summary, String extraMap) {
        Log.e("qzs", "onNotificationOpened, title: " + title + ", summary: " + summary + ", extraMap:" + extraMap);

        if (PushManager.getInstance().getNotificationListener() != null) {
            Map<String, String> params = null;
            try {
                Type type = TypeToken.getParameterized(Map.class, String.class, String.class).getType();
                params = GsonUtils.fromJson(extraMap, type);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // false marks an opened notification, in contrast to the no-action click above.
            PushManager.getInstance().getNotificationListener().onNotification(context, title, summary, PushParamUtil.getExtras(params), PushParamUtil.getPushParams(params), false);
        }
    }

    @Override
    public void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> extraMap, int openType, String openActivity, String openUrl) {
        // Only logged; nothing is forwarded to the listener.
        Log.e("qzs", "onNotificationReceivedInApp, title: " + title + ", summary: " + summary + ", extraMap:" + extraMap + ", openType:" + openType + ", openActivity:" + openActivity + ", openUrl:" + openUrl);
    }
}
