/*
 * A per-version strategy for the system bars. StatusBarHelper picks one instance by SDK level and
 * delegates window setup, status bar colour and light-icon mode to it.
 */
package com.dalneno.theme;

import android.app.Activity;
import android.view.Window;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

/**
 * 适配类：适配Android11的状态栏和底部菜单
 */
public interface StatusBarAdapter {
	void setupStatusBar(@NonNull Window window);
	void setActivityStatusBarColor(Activity activity, @ColorInt int color);
	void setLightStatusBarMode(@NonNull Window window,boolean isLightMode);
}
