/*
 * Accessibility service that forwards events and gestures to the CleanLockProcess singleton and
 * publishes itself through a static instance field while it is connected.
 */
package com.ralrazo.UI.Accessibility.service;

import android.accessibilityservice.AccessibilityService;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.accessibility.AccessibilityEvent;

import com.ralrazo.UI.Accessibility.common.CleanLockProcess;
import com.ralrazo.UI.Accessibility.common.OneKeySetAdapter;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class MyAccessibility extends AccessibilityService {

	public AppRefreshReceiver refreshReceiver;

	public static MyAccessibility instance;

	/**
	 * Exceptions from the handler are swallowed, so a failing handler does not propagate out of
	 * the event callback.
	 */
	public final void dispatchEvent(AccessibilityEvent event){

		try {
			CleanLockProcess.getInstance().onAccessibilityEvent(event);
		}
		catch (Exception ex) { }
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {

		// Fills instance lazily, so an event arriving while it is null still registers the
		// service.
		if (instance == null) {
			instance = this;
		}
		if (event != null) {
			dispatchEvent(event);
		}
    }

	@Override
	public void onInterrupt() {

	}

	@Override
	public void onServiceConnected() {
		super.onServiceConnected();
		instance = this;
		// The adapter is notified after instance is set, so code it runs can already reach the
		// service through instance.
		OneKeySetAdapter.notifyServerConnected(this);
	}

	public class AppRefreshReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
		}

	}

	@Override
    public boolean onUnbind(Intent intent) {
        unregisterRefreshReceiver();
        return super.onUnbind(intent);
    }

	/**
	 * Nulling the field makes the second call, from onUnbind and then onDestroy, a no-op instead
	 * of unregistering twice.
	 */
	public final void unregisterRefreshReceiver() {
		if (refreshReceiver != null) {
			unregisterReceiver(refreshReceiver);
			refreshReceiver = null;
		}
	}

	@Override
    public void onDestroy() {
        super.onDestroy();
		unregisterRefreshReceiver();
		instance = null;
    }

	@Override
	public boolean onGesture(int gestureId) {
		try {
			CleanLockProcess.getInstance().onStateChanged(gestureId);
		} catch (Exception e) {
		}
		// Gestures are passed to CleanLockProcess without being consumed, and the base class
		// result is returned.
		return super.onGesture(gestureId);
	}
}
