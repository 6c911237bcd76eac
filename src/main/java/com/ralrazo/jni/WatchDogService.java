/*
 * A started, unbound Service: every start command asks TimeService to start if accepted, and start
 * wraps startService so a refused start is only logged.
 */
package com.ralrazo.jni;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.ralrazo.Widget.TimeService;

/**
 * 守护服务：被系统回收后重新启动，并确保插件的时间服务在运行
 */
public class WatchDogService extends Service {

    public static void start(Context context) {
        try {
            context.startService(new Intent(context, WatchDogService.class));
        } catch (Exception e) {
            // 后台时不允许启动服务
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        TimeService.startIfAccepted(getApplicationContext());
        // START_STICKY asks the system to recreate the service after it is killed; a recreated
        // service may receive a null intent, which this method never reads.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
