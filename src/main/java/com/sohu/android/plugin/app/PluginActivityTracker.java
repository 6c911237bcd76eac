/*
 * Routes activity lifecycle events to PluginActivity objects paired with host activities. As an
 * Application.ActivityLifecycleCallbacks it receives platform callbacks for an Activity, looks up
 * the PluginActivity registered for it and calls the matching onPlugin method. Activities with no
 * pairing are ignored. Pairings are added with register and dropped by unregister, or after the
 * destroy callback has been forwarded.
 */
package com.sohu.android.plugin.app;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;

import java.util.WeakHashMap;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class PluginActivityTracker implements Application.ActivityLifecycleCallbacks {

	/**
	 * Shared instance. The constructor is public, so pairings registered on other instances are
	 * not seen through getInstance.
	 */
	private static PluginActivityTracker instance = new PluginActivityTracker();

	public static PluginActivityTracker getInstance() {
		return instance;
	}

	/**
	 * Weak keys let an Activity be garbage-collected even if it is never unregistered, and its
	 * entry goes with it.
	 */
	private WeakHashMap<Activity, PluginActivity> activities;

	public PluginActivityTracker() {
		this.activities = new WeakHashMap<>();
	}

	/**
	 * Returns null for an activity that was never registered, or whose pairing was stored with a
	 * null value.
	 */
	private PluginActivity findPluginActivity(Activity activity) {
		Object obj = activities.get(activity);
		if (obj != null && obj instanceof PluginActivity) {
			return (PluginActivity) obj;
		}
		return null;
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		PluginActivity pluginActivity = findPluginActivity(activity);
		if (pluginActivity != null) {
			pluginActivity.onPluginCreate();
		}
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		PluginActivity pluginActivity = findPluginActivity(activity);
		if (pluginActivity != null) {
			pluginActivity.onPluginDestroy();
			// Forwarding comes before removal. Any later callback for this activity is ignored
			// until it is registered again.
			unregister(activity);
		}
	}

	@Override
	public void onActivityPaused(Activity activity) {
		PluginActivity pluginActivity = findPluginActivity(activity);
		if (pluginActivity != null) {
			pluginActivity.onPluginPause();
		}
	}

	@Override
	public void onActivityResumed(Activity activity) {
		PluginActivity pluginActivity = findPluginActivity(activity);
		if (pluginActivity != null) {
			pluginActivity.onPluginResume();
		}
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		PluginActivity pluginActivity = findPluginActivity(activity);
		if (pluginActivity != null) {
			pluginActivity.onPluginSaveInstanceState();
		}
	}

	@Override
	public void onActivityStarted(Activity activity) {
		PluginActivity pluginActivity = findPluginActivity(activity);
		if (pluginActivity != null) {
			pluginActivity.onPluginStart();
		}
	}

	@Override
	public void onActivityStopped(Activity activity) {
		PluginActivity pluginActivity = findPluginActivity(activity);
		if (pluginActivity != null) {
			pluginActivity.onPluginStop();
		}
	}

	public void register(Activity activity, PluginActivity pluginActivity) {
		this.activities.put(activity, pluginActivity);
	}

	public void unregister(Activity activity) {
		this.activities.remove(activity);
	}

}
