package com.sohu.news.mp.newssdk.login;

public interface WechatLoginCallback {
	void onWechatLoginCallback(String result);
}
