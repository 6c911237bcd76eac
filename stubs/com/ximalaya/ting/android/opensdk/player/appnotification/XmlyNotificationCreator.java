// Stand-in for the Ximalaya open SDK: builds the player notification that opens the given activity.
package com.ximalaya.ting.android.opensdk.player.appnotification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.ximalaya.ting.android.opensdk.player.service.XmPlayerConfig;

public class XmlyNotificationCreator {
    private static final String CHANNEL_ID = "xmly_player";
    private static XmlyNotificationCreator instance;

    public static synchronized XmlyNotificationCreator getInstance(Context context) {
        if (instance == null) {
            instance = new XmlyNotificationCreator();
        }
        return instance;
    }

    public Notification initNotification(Context context, Class<?> activityClass) {
        XmPlayerConfig config = XmPlayerConfig.getInstance(context);
        Intent intent = new Intent(context, activityClass).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent content = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, config.getNotificationNickName() == null
                    ? CHANNEL_ID : config.getNotificationNickName(), NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        return builder.setSmallIcon(android.R.drawable.ic_media_play)
                .setContentTitle(config.getNotificationNickName())
                .setContentText(config.getNotificationInfo())
                .setContentIntent(content)
                .setOngoing(true)
                .build();
    }
}
