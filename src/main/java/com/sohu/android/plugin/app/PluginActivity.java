/*
 * An Activity object bound to one plugin loader whose onPlugin* methods fan each lifecycle step
 * out to the ActivityLifecycleCallbacks registered on a PluginApplication. Each dispatch takes a
 * fresh snapshot of the callback list, so a callback may register or unregister others while being
 * called.
 */
package com.sohu.android.plugin.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.sohu.android.plugin.internal.SHPluginLoader;

/**
 * 插件桩 Activity：复制宿主 Activity 的字段，用插件的 context 和 Application。
 * 宿主 Activity 的生命周期由 PluginActivityTracker 转到这里，再分发给插件 Application 的回调。
 */
public class PluginActivity extends Activity {
	private final SHPluginLoader pluginLoader;
	private final Bundle savedState = new Bundle();

	public PluginActivity(SHPluginLoader pluginLoader) {
		this.pluginLoader = pluginLoader;
	}

	@Override
	public void attachBaseContext(Context newBase) {
		super.attachBaseContext(newBase);
	}

	private Application.ActivityLifecycleCallbacks[] callbacks() {
		Application app = getApplication();
		if (!(app instanceof PluginApplication)) {
			// Any other Application gets an empty array, so nothing is dispatched.
			return new Application.ActivityLifecycleCallbacks[0];
		}
		java.util.List<Application.ActivityLifecycleCallbacks> list = ((PluginApplication) app).lifecycleCallbacks;
		synchronized (list) {
			return list.toArray(new Application.ActivityLifecycleCallbacks[list.size()]);
		}
	}

	public void onPluginCreate() {
		for (Application.ActivityLifecycleCallbacks c : callbacks()) {
			// No saved state is passed on creation.
			c.onActivityCreated(this, null);
		}
	}

	public void onPluginStart() {
		for (Application.ActivityLifecycleCallbacks c : callbacks()) {
			c.onActivityStarted(this);
		}
	}

	public void onPluginResume() {
		for (Application.ActivityLifecycleCallbacks c : callbacks()) {
			c.onActivityResumed(this);
		}
	}

	public void onPluginPause() {
		for (Application.ActivityLifecycleCallbacks c : callbacks()) {
			c.onActivityPaused(this);
		}
	}

	public void onPluginStop() {
		for (Application.ActivityLifecycleCallbacks c : callbacks()) {
			c.onActivityStopped(this);
		}
	}

	public void onPluginSaveInstanceState() {
		for (Application.ActivityLifecycleCallbacks c : callbacks()) {
			// Every call reuses this instance's own Bundle, so callbacks write into the same
			// object.
			c.onActivitySaveInstanceState(this, savedState);
		}
	}

	public void onPluginDestroy() {
		for (Application.ActivityLifecycleCallbacks c : callbacks()) {
			c.onActivityDestroyed(this);
		}
	}
}
