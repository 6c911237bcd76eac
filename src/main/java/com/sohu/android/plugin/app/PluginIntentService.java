/*
 * Runs plugin service work on one background thread, handling one intent at a time in arrival
 * order. onCreate starts a HandlerThread. Each start request is posted as a message carrying the
 * intent and start id. The handler calls onHandleIntent and then stopSelf with that id.
 */
package com.sohu.android.plugin.app;

import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

public abstract class PluginIntentService extends PluginService {

	private volatile Looper looper;
	private String name;

	private volatile ServiceHandler handler;
	private boolean redelivery;

	public PluginIntentService(String name) {
		this.name = name;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		HandlerThread thread = new HandlerThread("IntentService[" + name + "]");
		thread.start();

		looper = thread.getLooper();
		handler = new ServiceHandler(looper);
	}

	@Override
	public void onDestroy() {
		if (looper != null) {
			looper.quit();
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// handler is only assigned in onCreate, so start requests must arrive after onCreate.
		Message msg = handler.obtainMessage();
		msg.arg1 = startId;
		msg.obj = intent;
		handler.sendMessage(msg);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		onStart(intent, startId);
		return this.redelivery ? START_REDELIVER_INTENT : START_NOT_STICKY;
	}

	public void setIntentRedelivery(boolean enabled) {
		this.redelivery = enabled;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public abstract void onHandleIntent(Intent intent);

	public final class ServiceHandler extends Handler {
		public ServiceHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			onHandleIntent((Intent) msg.obj);
			// Runs on the worker thread after onHandleIntent returns; the start id goes to
			// PluginService.stopSelf(int).
			stopSelf(msg.arg1);
		}
	}
}
