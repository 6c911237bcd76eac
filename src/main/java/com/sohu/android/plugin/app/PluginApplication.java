/*
 * An Application that mirrors every registered ActivityLifecycleCallbacks into its own list, read
 * by PluginActivity, and exposes pluginFeatureFlags for subclasses to override, 0 by default.
 */
package com.sohu.android.plugin.app;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 插件的 Application，由 SHPluginLoader 创建并交给插件的 base context
 */
public class PluginApplication extends Application {
	/** 插件桩 Activity 的生命周期通过这些回调分发，见 PluginActivity */
	final List<ActivityLifecycleCallbacks> lifecycleCallbacks = new ArrayList<>();

	@Override
	public void attachBaseContext(Context base) {
		// Made public so code in other packages can attach a base context.
		super.attachBaseContext(base);
	}

	/**
	 * 插件特性标志，子类覆盖；见 SHPluginLoader.featureFlags
	 */
	public int pluginFeatureFlags() {
		return 0;
	}

	@Override
	public void registerActivityLifecycleCallbacks(ActivityLifecycleCallbacks callback) {
		super.registerActivityLifecycleCallbacks(callback);
		synchronized (lifecycleCallbacks) {
			// Registering the same callback twice adds it twice; remove drops one copy.
			lifecycleCallbacks.add(callback);
		}
	}

	@Override
	public void unregisterActivityLifecycleCallbacks(ActivityLifecycleCallbacks callback) {
		super.unregisterActivityLifecycleCallbacks(callback);
		synchronized (lifecycleCallbacks) {
			lifecycleCallbacks.remove(callback);
		}
	}
}
