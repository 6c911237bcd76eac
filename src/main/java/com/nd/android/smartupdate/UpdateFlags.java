/*
 * Process-wide switches, both starting true. NotificationProgressHandler reads them to decide
 * whether download or install messages may update the notification. They are plain static fields
 * with no synchronization.
 */
package com.nd.android.smartupdate;

public class UpdateFlags {

	public static boolean downloadAllowed = true;
	public static boolean installAllowed = true;

	public static void setDownloadAllowed(boolean allowed) {
		downloadAllowed = allowed;
	}

	public static boolean isDownloadAllowed() {
		return downloadAllowed;
	}

	public static void setInstallAllowed(boolean allowed) {
		installAllowed = allowed;
	}

	public static boolean isInstallAllowed() {
		return installAllowed;
	}
}
