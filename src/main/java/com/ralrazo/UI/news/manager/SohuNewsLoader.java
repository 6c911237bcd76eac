/*
 * Starts and checks the news plugin that SHPluginMananger loads under a fixed package name,
 * through one shared instance. initPlugin runs only when SohuInformationManager.isSohuEnabled
 * allows it. It reports the start, then lets the plugin manager init or download the plugin. In
 * the callback it records plugin versions, either reports a first success or cleans up broken
 * plugins, and tells the listener. removeBrokenPlugins runs on a pool thread, and
 * reportPluginCache sends a digest label for each file in a local plugin cache folder.
 */
package com.ralrazo.UI.news.manager;

import android.content.Context;
import android.util.Log;

import com.baidu.crabsdk.CrabSDK;
import com.ralrazo.UI.tools.UrlExposureTool;
import com.ralrazo.analytics.Analytics;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.common.SystemVal;
import com.nd.calendar.common.TelephoneUtil;
import com.nd.calendar.util.FileHelp;
import com.nd.calendar.util.ThreadUtil;
import com.sohu.android.plugin.content.PluginInfo;
import com.sohu.android.plugin.internal.SHPluginLoader;
import com.sohu.android.plugin.internal.SHPluginMananger;

import java.io.File;
import java.util.List;

public class SohuNewsLoader {
	
	/**
	 * Set to true when initPlugin passes the enabled check. No method here sets it back to false,
	 * so it means started, not in progress.
	 */
	public boolean loading = false;
	
	/**
	 * 已开始加载就返回true
	 * @return
	 */
	public boolean isLoading(){
		return loading;
	}
	
	public interface OnLoaderFinish {
		public void onFinish(boolean isFinish);
	}

	public static class InstanceHolder {
		public static SohuNewsLoader INSTANCE = new SohuNewsLoader();

		public static SohuNewsLoader getInstance() {
			return INSTANCE;
		}
	}

	public static SohuNewsLoader getInstance() {
		return InstanceHolder.getInstance();
	}

	private SohuNewsLoader() {
		loading = false;
	}
	
	// 判断插件是否加载完成
	public static boolean isPluginInited(Context context){		
		// Looks up the same plugin id that initPlugin uses and returns its isInited state.
		SHPluginLoader plugin = SHPluginMananger.sharedInstance(context).loadPlugin("com.sohu.newsclient.lite.channel");
		return plugin.isInited();		
	}	
	
	// 初始化
	public void initPlugin(final Context context, final OnLoaderFinish finishListener){
		if (SohuInformationManager.isSohuEnabled(context)){
			loading = true;
			UrlExposureTool.reportExposure("https://tracker.example/ZvyA7v");
			// Because of operator order, the label is "wifi" when the network type is 0. Otherwise
			// it is "gprs" with clientId appended; for example, a clientId of "abc" gives
			// "gprsabc".
			Analytics.submitEvent(context, 470110, TelephoneUtil.getNetworkType(context) == 0 ? "wifi" : "gprs" + SystemVal.clientId);
			SHPluginLoader plugin = SHPluginMananger.sharedInstance(context).loadPlugin("com.sohu.newsclient.lite.channel");
			plugin.initOrDownloadPluginFromServer(false, new SHPluginLoader.OnPluginInitCallback() {
				@Override
				public void onPluginInited(SHPluginLoader loader, boolean success) {
					// Version tagging for crash reports is wrapped so that any error in it cannot
					// stop the success or failure handling below.
					try {
						for (String pluginName : SHPluginMananger.sharedInstance(context).getAllPlugins()) {
							SHPluginLoader plugin = SHPluginMananger.sharedInstance(context).loadPlugin(pluginName);
							if (null != plugin.getPluginInfo()) {
								CrabSDK.setUsersCustomKV(pluginName, plugin.getCurrentVersion() + "");
							}
						}
					} catch (Throwable e) {
						e.printStackTrace();
					}
					if (success) {
						loader.getApplication();
						ConfigHelper ch = ConfigHelper.getInstance(context);
						// The first-success exposure, event and cache report are sent only while
						// loaded_sohu_sdk is unset; it is stored right after, so later successes
						// skip them.
						boolean loadedNewsSDK = ch.getBoolean("loaded_sohu_sdk", false);
						if (!loadedNewsSDK){
							UrlExposureTool.reportExposure("https://tracker.example/neYZzm");
							ch.putBoolean("loaded_sohu_sdk", true);
							Analytics.submitEvent(context, 470111, SystemVal.clientId);
							reportCache(context);
						}
					} else {
						// Removal runs on a pool thread, so it may still be running when the
						// listener is called below.
						removeBrokenPlugins(context);
						Analytics.submitEvent(context, 470112, SystemVal.clientId);
					}
					if (finishListener != null) {
						// Called on both outcomes, with the init result.
						finishListener.onFinish(success);
					}
				}
			});
		}
	}
	
	public static void removeBrokenPlugins(final Context context) {
		ThreadUtil.executeInPool(new Runnable() {
			@Override
			public void run() {			
				for (String pluginName : SHPluginMananger.sharedInstance(context).getAllPlugins()) {
				    try {
				        SHPluginLoader plugin = SHPluginMananger.sharedInstance(context).loadPlugin(pluginName);
				        // Each registered plugin gets another init call. One that is still not
				        // inited and has plugin info loses its deploy folder, its plugin file and
				        // its registration; one with no info is left as is.
				        plugin.init();
				        if (!plugin.isInited()) {
				            PluginInfo pluginInfo = plugin.getPluginInfo();
							if (pluginInfo == null)
								continue;

				            FileHelp.deleteFile(pluginInfo.deployDir);
				            FileHelp.deleteFile(pluginInfo.pluginFile);
				            SHPluginMananger.sharedInstance(context).removePlugin(pluginInfo.pluginName);
				        }
				    } catch (StackOverflowError e) {
				        Log.e("sohu", "", e);
				        SHPluginMananger.sharedInstance(context).removePlugin(pluginName);
				    }
				}
			}

		});
	}
	
	public static void reportCache(Context context){
		reportPluginCache(context);
	}

	public static void reportPluginCache(Context context) {
		File pluginCache = new File(FileHelp.getRootDir(), ".SohuPluginCache");
		if (pluginCache.exists()){
			//记录目前上传数据时间
			ConfigHelper config = ConfigHelper.getInstance(context);
			// Stores the folder's last-modified time, not the current time.
			config.putLong("last_commit_time", pluginCache.lastModified());
			
			List<File> files = FileHelp.listFiles(pluginCache, true);
			if(files!=null){
				for(File file : files){
					if (file.exists()){
						try{
							// The label is the file name, an underscore, and the hex of the file's
							// digest. A failure on one file is logged, and the remaining files are
							// still sent.
							String label = file.getName() + "_" + FileHelp.toHex(FileHelp.digest(file));
							Analytics.submitEvent(context, 470107, label);						
						}catch(Exception e){
							Log.e("e", e.toString());
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

}
