/*
 * Base class for services implemented inside a plugin. Instances are driven through
 * PluginServiceLifecycle by a ProxyService rather than directly by the platform. The proxy hands
 * itself over through setProxy and supplies a base context through attachBaseContext. The
 * lifecycle methods here are empty defaults for subclasses. Foreground and stop requests go to the
 * proxy, or, when the proxy names no plugin component, to PluginServiceHost, which releases this
 * service by its component name.
 */
package com.sohu.android.plugin.app;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.sohu.android.plugin.content.PluginServiceBase;
import com.sohu.android.plugin.internal.PluginServiceHost;
import com.sohu.android.plugin.internal.SHPluginLoader;

import java.io.FileDescriptor;
import java.io.PrintWriter;

public abstract class PluginService extends PluginServiceBase implements PluginServiceLifecycle {

	//<editor-fold desc="静态属性">
	public static final String TAG = "PluginService";

	/**
	 * These match the values of the same-named android.app.Service constants.
	 */
	public static final int START_CONTINUATION_MASK    = 0x0000000f; // a mask of continuation flags
	public static final int START_STICKY_COMPATIBILITY = 0; // Compatibility with old applications.
	public static final int START_STICKY               = 1; // The service is explicitly started and
	// is to remain running until explicitly stopped.
	public static final int START_NOT_STICKY           = 2; // The service isn't to run again.
	public static final int START_REDELIVER_INTENT     = 3; // Keep the delivery of the given
	// Intent at the end of the queue.
	public static final int START_FLAG_REDELIVERY      = 1;
	//</editor-fold>

	//<editor-fold desc="属性">
	private ProxyService proxy;
	//</editor-fold>

	public PluginService() {
		// No base context is given at construction; it is supplied later through
		// attachBaseContext.
		super(null);
	}

	//<editor-fold desc="重写父类">
	public final PluginApplication getApplication() {
		// Looks up the loader for the concrete subclass on every call and returns its
		// PluginApplication.
		return SHPluginLoader.getPluginLoader(this.getClass()).getApplication();
	}

	@Override
	public void attachBaseContext(Context insideBase) {
		super.attachBaseContext(insideBase);
		// Apps targeting SDKs below ECLAIR get START_STICKY_COMPATIBILITY from onStartCommand
		// instead of START_STICKY.
		mStartCompatibility = getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.ECLAIR;
	}
	//</editor-fold>

	//<editor-fold desc="实现PluginServiceLifecycle">
	@Override
	public abstract IBinder onBind(Intent intent);

	@Override
	public void onRebind(Intent intent) {

	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {

	}

	@Override
	public boolean onUnbind(Intent intent) {
		return false;
	}

	@Override
	public void onCreate() {

	}

	@Override
	public void onStart(Intent intent, int startId) {

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		onStart(intent, startId);
		// Calls onStart first, so subclasses that override only onStart still receive each start
		// request.
		return mStartCompatibility ? START_STICKY_COMPATIBILITY : START_STICKY;
	}

	@Override
	public void onDestroy() {

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

	}

	@Override
	public void onLowMemory() {

	}

	@Override
	public void onTrimMemory(int level) {

	}
	//</editor-fold>

	//<editor-fold desc="实现PluginService">
	public boolean mStartCompatibility = false;

	public void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
		writer.println("nothing to dump");
	}

	public ProxyService getProxy() {
		return proxy;
	}

	@Deprecated
	public final void setForeground(boolean isForeground) {
		// The call is only logged; foreground changes go through startForeground.
		Log.w(TAG, "setForeground: ignoring old API call on " + getClass().getName());
	}

	public void setProxy(Object proxy) {
		// Casts to ProxyService, so any other object type throws ClassCastException.
		setProxy((ProxyService) proxy);

	}

	public void setProxy(ProxyService proxy) {
		this.proxy = proxy;
	}

	public final void startForeground(int id, Notification notification) {
		// Requires a proxy set through setProxy.
		proxy.startForeground(id, notification);
	}

	public final void stopForeground(boolean removeNotification) {
		proxy.stopForeground(removeNotification);
	}

	public final void stopSelf() {
		// Uses start id -1, which stopSelf(int) passes on to the proxy.
		stopSelf(-1);
	}

	/**
	 * 未代理插件组件时，由宿主服务释放此服务
	 */
	public final boolean stopSelfResult(int startId) {
		// A proxy must be set here. When it names no plugin component, the host's result for
		// releasing this component is returned instead of the proxy's.
		if (proxy.getPluginComponentName() == null) {
			PluginServiceHost host = PluginServiceHost.getInstance(this);
			return host.releaseComponent(new ComponentName(this, getClass().getName()));
		}
		return proxy.stopSelfResult(startId);
	}

	/**
	 * 没有代理或代理未指向插件组件时，由宿主服务释放此服务
	 */
	public final void stopSelf(int startId) {
		if (proxy != null && proxy.getPluginComponentName() != null) {
			proxy.stopSelf(startId);
		} else {
			PluginServiceHost host = PluginServiceHost.getInstance(this);
			// The component is identified by this context's package and the concrete subclass
			// name, so the start id is not used on this path.
			host.releaseComponent(new ComponentName(this, getClass().getName()));
		}
	}
	//</editor-fold>

}
