/*
 * Unwraps a broadcast addressed to a plugin: it reads pluginName and the nested pluginIntent, then
 * delivers at once if the plugin is ready, or initializes it in the background first.
 */
package com.sohu.android.plugin.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.sohu.android.plugin.internal.SHPluginLoader;
import com.sohu.android.plugin.internal.SHPluginMananger;

/**
 * 宿主中声明的代理广播接收者，把 "pluginIntent" 交给插件的接收者处理
 */
public class ProxyBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String pluginName = intent.getStringExtra("pluginName");
		if (TextUtils.isEmpty(pluginName)) {
			return;
		}
		final SHPluginLoader pluginLoader = SHPluginMananger.sharedInstance(context).loadPlugin(pluginName);
		final Intent pluginIntent = intent.getParcelableExtra("pluginIntent");
		if (pluginIntent == null) {
			return;
		}
		if (pluginLoader.isInited()) {
			pluginLoader.handleBroadcastIntent(pluginIntent);
			return;
		}
		// goAsync keeps the broadcast alive after onReceive returns; finish is called whether or
		// not init succeeded, and on failure the intent is dropped.
		final PendingResult result = goAsync();
		pluginLoader.initInBackground(new SHPluginLoader.OnPluginInitCallback() {
			@Override
			public void onPluginInited(SHPluginLoader loader, boolean success) {
				if (success) {
					loader.handleBroadcastIntent(pluginIntent);
				}
				result.finish();
			}
		});
	}
}
