/*
 * Launches the system package installer for an APK file. installPackage calls installWithFallback,
 * which records an analytics event. It then starts the install intent restricted to the package
 * "com.android.packageinstaller", retrying without that restriction if starting it throws.
 * createInstallIntent builds the intent itself.
 */
package com.belnevio.mobomarket.download.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ralrazo.UI.CalendarApp;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.utils.FileProviderUtil;
import com.nd.rj.common.util.ComfunHelp;

import java.io.File;

public class PackageUtil {

	public PackageUtil() {
		super();
	}

	/**
	 * 创建安装Intent
	 */
	public static Intent createInstallIntent(final Context context, File srcFile){
		Intent installIntent = null;
		// On newer API levels the file is shared as a content URI from FileProviderUtil, with a
		// read grant, through ACTION_INSTALL_PACKAGE. Otherwise a file URI with the APK MIME type
		// goes to ACTION_VIEW.
		if (ComfunHelp.isApiAbove24()) {
			Uri apkUri= FileProviderUtil.getUriForFile(context,srcFile);
			installIntent = new Intent(Intent.ACTION_INSTALL_PACKAGE).setData(apkUri);
			installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			installIntent = new Intent(Intent.ACTION_VIEW);
			installIntent.setDataAndType(Uri.fromFile(srcFile),
					"application/vnd.android.package-archive");
		}
		// FLAG_ACTIVITY_NEW_TASK lets the intent start from a non-activity context, such as the
		// stored application context.
		installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return installIntent;
	}

	public static boolean installPackage(final Context context, final File srcFile) {
        installWithFallback(context, srcFile);
        // Returns false whatever the outcome of the install attempt.
        return false;	
	}

	public static void startInstall(final Context context, final File srcFile, String exceptPkgName) {
        Intent i = createInstallIntent(context, srcFile);
        // A null exceptPkgName leaves the intent unrestricted, so the system picks any matching
        // installer.
        if (i != null && exceptPkgName != null) {
            i.setPackage(exceptPkgName);
        }
        context.startActivity(i);
	}

	public static void installWithFallback(final Context context, final File srcFile) {
       	Analytics.submitEvent(CalendarApp.appContext, 600003);
        try {
            // startActivity throws, for example ActivityNotFoundException, when no activity in
            // that package handles the intent, and this triggers the unrestricted retry.
            startInstall(context, srcFile, "com.android.packageinstaller");
        } catch(Exception e) {
            e.printStackTrace();
            startInstall(context, srcFile, null);
        }
	}
}
