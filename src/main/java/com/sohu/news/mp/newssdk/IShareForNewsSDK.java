package com.sohu.news.mp.newssdk;

import android.content.Context;

import java.util.Map;

/**
 * 分享
 */
public interface IShareForNewsSDK {
	void goToShare(Context context, Map<String, String> paramsMap);
}
