/*
 * Reports that installation has started, then installs a package-added receiver in UpdateEngine so
 * that the end of the install can be observed.
 */
package com.nd.android.smartupdate;

import android.content.Context;
import android.content.IntentFilter;

import com.nd.android.smartupdate.util.LogUtil;

/**
 * 启动自主安装的任务
 */
public class InstallStarter implements Runnable {

	public final String apkPath;
	public final Context context;
	public final IUpdateCallback callback;

	public InstallStarter(UpdateCallbackStub stub, IUpdateCallback callback,
			String apkPath, Context context) {
		this.callback = callback;
		this.apkPath = apkPath;
		this.context = context;
	}

	@Override
	public void run() {
		LogUtil.log("升级安装开始");
		if (callback != null) {
			callback.onInstallStarted();
		}
		// apkPath is passed as the expected package name. The receiver's second branch therefore
		// fires only when a package with exactly that name is added; it then calls
		// onUpdateCancelled on callback and unregisters itself.
		UpdateEngine.setListener(new PackageInstallReceiver(null, apkPath,
				apkPath, null, callback));
		IntentFilter intent = new IntentFilter();
		intent.addAction("android.intent.action.PACKAGE_ADDED");
		intent.addDataScheme("package");
		context.registerReceiver(UpdateEngine.getListener(), intent);
	}
}
