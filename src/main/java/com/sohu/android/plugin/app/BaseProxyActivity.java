/*
 * Control runs from the pluginName extra to the plugin's loader, which shows its loading layout
 * and reports back through OnPluginInitCallback; on success a copy of this same intent is started
 * and this activity always finishes.
 */
package com.sohu.android.plugin.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.sohu.android.plugin.internal.SHPluginLoader;
import com.sohu.android.plugin.internal.SHPluginMananger;

/**
 * 宿主中声明的代理 Activity。插件已初始化时 PluginInstrumentation 直接创建插件 Activity，
 * 不会走到这里；插件尚未初始化时先显示加载界面，初始化（或下载）完成后用同一个 Intent 重新启动。
 */
public class BaseProxyActivity extends Activity implements SHPluginLoader.OnPluginInitCallback {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String pluginName = getIntent().getStringExtra("pluginName");
		// Without a plugin name there is nothing to load, so the activity closes immediately.
		if (TextUtils.isEmpty(pluginName)) {
			finish();
			return;
		}
		SHPluginLoader pluginLoader = SHPluginMananger.sharedInstance(this).loadPlugin(pluginName);
		int layoutId = pluginLoader.getDefaultLoadingLayoutId();
		// 0 means the plugin offers no loading layout; the window stays empty.
		if (layoutId != 0) {
			setContentView(layoutId);
		}
		pluginLoader.initOrDownloadPluginFromServer(this);
	}

	@Override
	public void onPluginInited(SHPluginLoader loader, boolean success) {
		// Ignores a late result if the user already left.
		if (isFinishing()) {
			return;
		}
		if (success) {
			Intent intent = new Intent(getIntent());
			startActivity(intent);
			overridePendingTransition(0, 0);
		}
		finish();
	}
}
