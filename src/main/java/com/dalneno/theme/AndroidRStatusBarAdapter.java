/*
 * Configures the system bars on Android 11 and later, where StatusBarHelper picks this class as
 * its adapter. setupStatusBar makes both bars transparent and, depending on whether the device
 * reports a navigation bar, shows both bars or shows only the status bar. Bars hidden this way
 * come back on a swipe. Status bar colour is handed to StatusBarHelper so it is applied once the
 * content view exists, and light mode toggles the dark-icon flag on the decor view.
 */
package com.dalneno.theme;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

/**
 * 11.0(R) 状态栏的配置
 */
@TargetApi(Build.VERSION_CODES.R)
public class AndroidRStatusBarAdapter implements StatusBarAdapter {
	
	@Override
	public void setupStatusBar(@NonNull Window window) {
		View decorView = window.getDecorView();
		
		// This value comes from the framework config resource, not from the bars currently on
		// screen.
		boolean hasNavigationBar = StatusBarHelper.hasNavigationBar(window.getContext());
		
		// 没有导航栏时，不让decorView为系统栏预留边距；否则让布局延伸到导航栏和状态栏区域
		if (!hasNavigationBar) {
			window.setDecorFitsSystemWindows(false);
		} else {
			decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
			decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		}
			
		// 由window绘制系统栏背景
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		
		window.setStatusBarColor(Color.TRANSPARENT);
		window.setNavigationBarColor(Color.TRANSPARENT);
		
		WindowInsetsController controller = window.getInsetsController();
		// Without a controller, the colours and flags above still apply, but bar visibility is
		// left as it was.
		if (controller != null) {
			if (!hasNavigationBar) {
				// 显示状态栏
				controller.show(WindowInsets.Type.statusBars());
				// 隐藏底部导航栏
				controller.hide(WindowInsets.Type.navigationBars());
				
			} else {
				controller.show(WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars());
			}
			controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
		}
	}
	
	@Override
	public void setActivityStatusBarColor(Activity activity, @ColorInt int color) {
		StatusBarHelper.applyStatusBarColorOnContentCreated(activity, color);
	}

	@Override
	public void setLightStatusBarMode(@NonNull Window window,boolean isLightMode) {
		
		// Turning light mode off on a window without FLAG_TRANSLUCENT_STATUS returns here and
		// changes nothing, while turning it on always proceeds.
		if (!isLightMode && (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) <= 0) {
			return;
		}
		
		final View decorView = window.getDecorView();
		// Every other call adds FLAG_TRANSLUCENT_STATUS and sets or clears SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
		// on the decor, keeping its other visibility flags.
		window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		
		int visibility = decorView.getSystemUiVisibility();
		if (isLightMode) {
			visibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
		} else {
			visibility &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
		}
		decorView.setSystemUiVisibility(visibility);
	}
}
