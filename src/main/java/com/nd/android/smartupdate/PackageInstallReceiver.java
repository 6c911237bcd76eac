/*
 * Reacts to package-added broadcasts in two cases. When the fixed helper package appears, it
 * deletes the downloaded apk, tells pandaCallback, unregisters the shared listener and resumes via
 * pollForeground with targetPath. When expectedPackage appears, it tells callback and unregisters.
 * Every exception is caught and ignored, so a malformed broadcast never escapes onReceive.
 */
package com.nd.android.smartupdate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nd.android.smartupdate.util.LogUtil;

import java.io.File;

/**
 * 监听安装包安装完成的广播，91助手安装完成后继续升级流程。
 */
public class PackageInstallReceiver extends BroadcastReceiver {

	public PackageInstallReceiver(String apkPath, String expectedPackage,
			String targetPath, IUpdateCallback pandaCallback,
			IUpdateCallback callback) {
		super();
		this.apkPath = apkPath;
		this.expectedPackage = expectedPackage;
		this.targetPath = targetPath;
		this.callback = callback;
		this.pandaCallback = pandaCallback;
	}

	/**
	 * apkPath is the file deleted after the helper package installs, and targetPath is what
	 * pollForeground is given.
	 */
	public String apkPath;
	public String expectedPackage;
	public String targetPath;
	public IUpdateCallback callback;
	public IUpdateCallback pandaCallback;

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
				// For a package: data URI, the scheme-specific part is the package name.
				String packageName = intent.getData().getSchemeSpecificPart();
				if (packageName != null
						&& packageName.equals("com.belnevio.android.pandaspace")) {
					LogUtil.log("91助手安装成功");
					File file = new File(apkPath);
					if (file.exists())
						file.delete();
					if (pandaCallback != null)
						pandaCallback.onUpdateCancelled();
					// Unregisters whatever receiver UpdateEngine currently holds, not necessarily
					// this one, and clears it so that a later setListener starts from null.
					if (UpdateEngine.getListener() != null) {
						context.unregisterReceiver(UpdateEngine.getListener());
						UpdateEngine.setListener(null);
					}
					UpdateEngine.pollForeground(context, targetPath, callback);

				} else if (packageName != null
						&& packageName.equals(expectedPackage)) {
					LogUtil.log(packageName+" 安装成功");
					if (callback != null)
						callback.onUpdateCancelled();
					if (UpdateEngine.getListener() != null) {
						context.unregisterReceiver(UpdateEngine.getListener());
						UpdateEngine.setListener(null);
					}
				}
			}
		} catch (Exception e) {

		}
	}
}
