package com.sohu.android.plugin.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;

/**
 * 读插件 apk 的包信息，并把 applicationInfo 的路径指向该文件(以便取资源)
 */
public class PackageInfoUtils {
    public static PackageInfo getPackageArchiveInfo(PackageManager pm, File apk, int flags) {
        PackageInfo info = pm.getPackageArchiveInfo(apk.getAbsolutePath(), flags);
        if (info != null && info.applicationInfo != null) {
            info.applicationInfo.sourceDir = apk.getAbsolutePath();
            info.applicationInfo.publicSourceDir = apk.getAbsolutePath();
        }
        return info;
    }
}
