/*
 * Reads the package metadata of an APK file on disk without installing it.
 */
package com.belnevio.mobomarket.download.util;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * 安装包信息
 */
public class ApplicationUtil {
	// 读取 apk 文件的包信息，读不出为 null
	public static PackageInfo getPackageArchiveInfo(Context context, String apkPath) {
		try {
			// Flags 0 asks for the basic package fields only, without activities, permissions or
			// signatures.
			return context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
		} catch (Exception e) {
			return null;
		}
	}
}
