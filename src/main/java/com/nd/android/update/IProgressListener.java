package com.nd.android.update;

/**
 * 下载进度监听，percent 为 0-100
 */
public interface IProgressListener {
	void onProgress(int percent);
}
