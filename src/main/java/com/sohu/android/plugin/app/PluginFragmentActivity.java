/*
 * Fragment activity base for plugin code that makes window attributes, transition animations and
 * activity launches refer to the host application. Each override fetches the SHPluginLoader for
 * the concrete subclass, translates plugin ids or intents through it, and hands the result to the
 * superclass. With no loader, the original values pass through unchanged.
 */
package com.sohu.android.plugin.app;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.CompatFragmentActivity;
import android.view.WindowManager;

import com.sohu.android.plugin.internal.SHPluginLoader;

public class PluginFragmentActivity extends CompatFragmentActivity {

	/**
	 * Last window animation id that was already translated to a host id; it keeps the same params
	 * from being translated twice.
	 */
	private int lastWindowAnimations;
	private SHPluginLoader pluginLoader;

	public SHPluginLoader getPluginLoader() {
		// A null lookup result is not cached, so the lookup repeats on each call until a loader is
		// found.
		if (pluginLoader == null) {
			this.pluginLoader = SHPluginLoader.getPluginLoader(this.getClass());
		}
		return pluginLoader;
	}

	/**
	 * 将窗口的包名替换为宿主的包名，并把窗口动画样式映射为宿主中的样式
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
		SHPluginLoader loader = getPluginLoader();
		if (loader != null) {
			params.packageName = loader.getHostApplicationContext().getPackageName();
			// The platform can call this again with params already rewritten. For example, plugin
			// style id P mapped to host id H stores H here, so a later call carrying H skips
			// translation. Because the field starts at 0, an id of 0 is never translated.
			if (params.windowAnimations != lastWindowAnimations) {
				lastWindowAnimations = params.windowAnimations = loader
						.getHostStyleId(params.windowAnimations);
			}
		}
		super.onWindowAttributesChanged(params);
	}

	/**
	 * 此方法的作用用于实现插件界面的window的转场动画
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void overridePendingTransition(int enterAnim, int exitAnim) {
		SHPluginLoader loader = getPluginLoader();
		if (loader != null) {
			// Enter and exit ids are each translated to host animation ids before the platform
			// resolves them.
			enterAnim = loader.getHostAnimId(enterAnim);
			exitAnim = loader.getHostAnimId(exitAnim);
		}
		super.overridePendingTransition(enterAnim, exitAnim);
	}

	/**
	 * 此方法用于启动自身的activity即启动插件中的activity，代理后到主端实现
	 */
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		SHPluginLoader loader = getPluginLoader();
		Intent targetIntent = null;
		if (loader != null) {
			targetIntent = loader.getProxyActivityIntent(intent);
		}
		// Falls back to the caller's intent when there is no loader or the loader returns no proxy
		// intent.
		if (targetIntent == null) {
			targetIntent = intent;
		}
		super.startActivityForResult(targetIntent, requestCode);
	}

	/**
	 * 此方法用于从插件的fragment中启动插件的activity，代理后到主端实现
	 */
	@Override
	public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
		SHPluginLoader loader = getPluginLoader();
		Intent targetIntent = null;
		if (loader != null) {
			targetIntent = loader.getProxyActivityIntent(intent);
		}
		if (targetIntent == null) {
			targetIntent = intent;
		}
		// This calls the four-argument override below, which passes the already translated intent
		// through getProxyActivityIntent once more before reaching the superclass.
		startActivityFromFragment(fragment, targetIntent, requestCode, null);

	}

	/**
	 * 此方法用于启动自身的activity即启动插件中的activity，代理后到主端实现
	 */
	@Override
	public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
		SHPluginLoader loader = getPluginLoader();
		Intent targetIntent = null;
		if (loader != null) {
			targetIntent = loader.getProxyActivityIntent(intent);
		}
		if (targetIntent == null) {
			targetIntent = intent;
		}
		super.startActivityForResult(targetIntent, requestCode, options);
	}

	/**
	 * 此方法用于从插件的fragment中启动插件的activity，代理后到主端实现
	 */
	@Override
	public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode,
	                                      @Nullable Bundle options) {
		SHPluginLoader loader = getPluginLoader();
		Intent targetIntent = null;
		if (loader != null) {
			targetIntent = loader.getProxyActivityIntent(intent);
		}
		if (targetIntent == null) {
			targetIntent = intent;
		}
		super.startActivityFromFragment(fragment, targetIntent, requestCode, options);
	}
}
