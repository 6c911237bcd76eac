/*
 * Downloads a package on a background thread and, if that succeeds, arms a package-added receiver
 * and starts the install from the main thread. doInBackground hands all the work, including both
 * handlers, to HttpRequestUtil.downloadPackage. onPostExecute either registers the receiver and
 * launches installApk, or reports failure through callback. The receiver is stored in UpdateEngine
 * so that it can later unregister whatever listener is current.
 */
package com.nd.android.smartupdate;

import android.content.Context;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Handler;

import com.nd.android.smartupdate.util.HttpRequestUtil;
import com.nd.android.smartupdate.util.LogUtil;

public class AssistantDownloadTask extends AsyncTask<String, Integer, Boolean> {
	public final Context context;
	public final String downloadPath;
	public final String installPath;
	public final Handler mainHandler;
	public final Handler progressHandler;
	public final String cachePath;
	public final IUpdateCallback callback;
	public final IUpdateCallback installCallback;

	public AssistantDownloadTask(Context context, String downloadPath,
			String installPath, Handler mainHandler,
			Handler progressHandler, String cachePath,
			IUpdateCallback callback, IUpdateCallback installCallback) {
		super();
		this.context = context;
		this.downloadPath = downloadPath;
		this.installPath = installPath;
		this.mainHandler = mainHandler;
		this.progressHandler = progressHandler;
		this.cachePath = cachePath;
		this.callback = callback;
		this.installCallback = installCallback;
	}

	@Override
	public Boolean doInBackground(String... params) {
		return HttpRequestUtil.downloadPackage(context, downloadPath,
				installPath, mainHandler, progressHandler);
	}

	@Override
	public void onPostExecute(Boolean result) {
		if (result) {
			// installPath becomes the file deleted once the fixed package appears. cachePath is
			// what pollForeground continues with afterwards. callback receives onUpdateCancelled
			// at that point, and installCallback is handed on to the polling.
			UpdateEngine.setListener(new PackageInstallReceiver(installPath,
					"com.belnevio.android.pandaspace", cachePath, callback,
					installCallback));
			IntentFilter intent = new IntentFilter();
			intent.addAction("android.intent.action.PACKAGE_ADDED");
			intent.addDataScheme("package");
			// Registering before installApk means the receiver is already listening when the
			// package-added broadcast for this install arrives.
			context.registerReceiver(UpdateEngine.getListener(), intent);
			// chmodPathTree is applied only when UpdateEngine reports the path as internal, and
			// always before the installer is asked to open it.
			if (UpdateEngine.isInternalFile(context, installPath)) {
				UpdateEngine.chmodPathTree(context, installPath);
			}
			UpdateEngine.installApk(context, installPath);
			// This reports only that the installer was launched. Completion is reported later,
			// through the registered receiver.
			if (null != callback) {
				callback.onInstallStarted();
			}
		} else {
			LogUtil.log("下载91助手失败");
			if (null != callback) {
				callback.onDownloadFailed();
			}
		}
	}
}
