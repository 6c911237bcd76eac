/*
 * The adapter used below Android 11. setupStatusBar and light mode do nothing here. The status bar
 * colour is applied after the content view exists on Android 7.0 (N) and later, and the request is
 * dropped on earlier versions.
 */
package com.dalneno.theme;

import android.app.Activity;
import android.os.Build;
import android.view.Window;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

/**
 * Android R 以下的状态栏的配置
 */
public class LollipopStatusBarAdapter implements StatusBarAdapter{
	@Override
	public void setupStatusBar(@NonNull Window window) {
	
	}
	
	@Override
	public void setActivityStatusBarColor(Activity activity, @ColorInt int color) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			StatusBarHelper.applyStatusBarColorOnContentCreated(activity, color);
		}
	}
	
	@Override
	public void setLightStatusBarMode(@NonNull Window window, boolean isLightMode) {
	
	}
}
