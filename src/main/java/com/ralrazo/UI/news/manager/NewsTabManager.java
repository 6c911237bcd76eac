/*
 * Fills a NewsTab's url from a static per-channel cache, or asks CpuInfoManager for it on a miss
 * and caches the answer. On a hit, the callback runs at once on the caller's thread; on a miss it
 * runs from the URL listener. urlCache is shared by every caller.
 */
package com.ralrazo.UI.news.manager;

import android.text.TextUtils;

import com.baidu.mobads.CpuInfoManager;
import com.ralrazo.ComFun.MathUtil;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.UI.weather.bean.NewsTab;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 外部频道的url管理
 */
public class NewsTabManager {
	
	public interface CallBack {
		void onDone();
	}
	
	/**
	 * Keyed by channelId. An entry whose value is empty counts as a miss, so that channel is
	 * fetched again.
	 */
	public static HashMap<String, String> urlCache = new HashMap<String, String>();
	public static String cpuInfoAppId = "YOUR_APP_ID";
	
	public static void loadTabUrl(final NewsTab tab, final CallBack callBack) {
		if (tab == null) return ;
		final String url = NewsTabManager.urlCache.get(tab.channelId);
		if (!TextUtils.isEmpty(url)) {
			tab.url = url;
			if (callBack != null)
				callBack.onDone();
			return ;
		}
		final String channelId = tab.channelId;
		int tcid = MathUtil.toInt(channelId);
		// Held weakly so the pending request does not keep the tab alive. If the tab is gone when
		// the URL arrives, the URL is still cached and callBack still runs.
		final WeakReference<NewsTab> tabRef = new WeakReference<NewsTab>(tab);
		CpuInfoManager.getCpuInfoUrl(CalendarApp.appContext, cpuInfoAppId, tcid, new CpuInfoManager.UrlListener() {
			@Override
			public void onUrl(String url) {
				NewsTabManager.urlCache.put(channelId, url);
				NewsTab tempTab = tabRef.get();
				if (tempTab != null) {
					tempTab.url = url;
				}
				if (callBack != null) {
					callBack.onDone();
				}
			}
		});
	}	

}
