/*
 * When run, starts a new thread that executes DownloadRunnable with the same save path and
 * callbacks. The remote download request therefore never blocks the thread that ran the launcher.
 */
package com.nd.android.smartupdate;

import com.nd.android.smartupdate.aidl.ICallback;

/**
 * 启动91助手下载
 */
public class DownloadLauncher implements Runnable {
	public final IUpdateCallback updateCallback;
	public final String savePath;
	public final ICallback callback;

	public DownloadLauncher(String savePath, ICallback callback,
			IUpdateCallback updateCallback) {
		this.savePath = savePath;
		this.callback = callback;
		this.updateCallback = updateCallback;
	}

	@Override
	public void run() {
		new Thread(new DownloadRunnable(this, savePath, callback,
				updateCallback)).start();
	}
}
