/*
 * Base service for the widget background service. It can fire the widget refresh broadcast through
 * a shell command, and it can enter or leave the foreground. It uses a public
 * setForeground(boolean) through reflection when the runtime class has one, and otherwise the
 * platform startForeground and stopForeground. startForegroundCompat resolves that method, so it
 * must run before hideForeground for the reflective path to apply.
 */
package com.ralrazo.Widget;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.ralrazo.ComFun.NotificationHelper;
import com.ralrazo.UI.R;

import java.io.IOException;
import java.lang.reflect.Method;

public abstract class WidgetBaseService extends Service{
    public final static Class<?>[] booleanParamTypes = new Class<?>[] {
            boolean.class
    };
    public NotificationHelper notificationHelper;
    /**
     * One-element argument array reused by both foreground calls.
     */
    public Object[] invokeArgs = new Object[1];
    public Method foregroundMethod;

    static public void sendRefreshBroadcast()//发送刷新广播
    {
        Runtime runtime = Runtime.getRuntime();
        try {
            // Runs the system "am" tool as a separate process; an IOException is only printed.
            runtime.exec("am broadcast -a com.ralrazo.appwidget.refresh");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void startForegroundCompat()//设置为前台服务
    {
        try {
            // getMethod finds only public methods, so a missing one leaves the platform path in
            // use.
            foregroundMethod = getClass().getMethod("setForeground", booleanParamTypes);
        } catch (NoSuchMethodException e) {
            foregroundMethod = null;
        }

        getNotificationHelper(this);
        // Built on channel "tianqi" and shown under id 1.
        Notification notification = new NotificationCompat.Builder(this, "tianqi").build();
        notification.flags = Notification.FLAG_FOREGROUND_SERVICE;
        notification.icon = R.drawable.icon;
        showForeground(1, notification);
    }

    public final NotificationHelper getNotificationHelper(Context context) {
        if(notificationHelper == null) {
            notificationHelper = new NotificationHelper(context);
        }
        return notificationHelper;
    }

    public void showForeground(int id, Notification notification) {
        // The reflective path returns without posting the notification.
        if (foregroundMethod != null) {
            invokeArgs[0] = Boolean.TRUE;
            try {
                foregroundMethod.invoke(this, invokeArgs);
            } catch (Exception e) {
            }
            return;
        }

        startForeground(id, notification);
    }

    public void hideForeground(int id) {
        if (foregroundMethod != null) {
            invokeArgs[0] = Boolean.FALSE;
            try {
                foregroundMethod.invoke(this, invokeArgs);
            } catch (Exception e) {
            }
            return;
        }
        stopForeground(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // After being killed, the system restarts the service with a null intent.
        return START_STICKY;
    }
}
