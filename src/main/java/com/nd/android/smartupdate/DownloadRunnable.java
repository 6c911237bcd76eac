/*
 * Asks the service returned by UpdateEngine.getService to download to savePath, with progress
 * reported through the binder callback. Any exception is turned into onDownloadFailed on
 * updateCallback and printed.
 */
package com.nd.android.smartupdate;

import com.nd.android.smartupdate.aidl.ICallback;
import com.nd.android.smartupdate.util.LogUtil;

/**
 * 启动91助手下载
 */
public class DownloadRunnable implements Runnable {

	public final IUpdateCallback updateCallback;
	public final String savePath;
	public final ICallback callback;

	public DownloadRunnable(DownloadLauncher launcher, String savePath,
			ICallback callback, IUpdateCallback updateCallback) {
		this.savePath = savePath;
		this.callback = callback;
		this.updateCallback = updateCallback;
	}

	@Override
	public void run() {
		try {
			LogUtil.log("开始连接91助手下载");
			// If getService returns null, this throws NullPointerException, which the catch below
			// also reports as a failed download.
			UpdateEngine.getService().startDownload(savePath, callback);
		} catch (Exception e) {
			if (null != updateCallback) {
				updateCallback.onDownloadFailed();
			}
			e.printStackTrace();
		}
	}
}
