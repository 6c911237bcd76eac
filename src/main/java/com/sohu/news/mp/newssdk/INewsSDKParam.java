package com.sohu.news.mp.newssdk;

import android.content.Context;

import java.util.Map;

/**
 * 参数设置回调，新闻SDK初始化后把参数交给宿主
 */
public interface INewsSDKParam {
	void onInited(Context context, Map<String, String> params);
}
