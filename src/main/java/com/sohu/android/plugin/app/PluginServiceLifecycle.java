/*
 * Mirrors the android.app.Service callbacks, including the older onStart, so one object can
 * receive each call a Service gets, with the same return values such as onStartCommand's restart
 * mode.
 */
package com.sohu.android.plugin.app;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;

/**
 * Service 生命周期回调，ProxyService 把自己收到的回调转交给实现者
 */
public interface PluginServiceLifecycle {
	IBinder onBind(Intent intent);

	void onRebind(Intent intent);

	void onTaskRemoved(Intent rootIntent);

	boolean onUnbind(Intent intent);

	void onCreate();

	void onStart(Intent intent, int startId);

	int onStartCommand(Intent intent, int flags, int startId);

	void onDestroy();

	void onConfigurationChanged(Configuration newConfig);

	void onLowMemory();

	void onTrimMemory(int level);
}
