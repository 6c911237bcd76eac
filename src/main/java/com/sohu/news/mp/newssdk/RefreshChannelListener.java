package com.sohu.news.mp.newssdk;

public interface RefreshChannelListener {
	void onRefreshChannel();
}
