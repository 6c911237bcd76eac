/*
 * Checks whether a process with the given name appears among the running app processes reported by
 * ActivityManager, stopping at the first exact name match.
 */
package com.ralrazo.UI.tools;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;

import java.util.List;

public class InstalledUtils {

	public static boolean isProcessRunning(Context context, String proessName) {

		boolean isRunning = false;

		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

		List<RunningAppProcessInfo> lists = activityManager.getRunningAppProcesses();

		for (RunningAppProcessInfo appProcess : lists) {

			// Entries with a null processName are skipped rather than compared.
			if (appProcess.processName != null && appProcess.processName.equals(proessName)) {

				isRunning = true;

				break;
			}
		}
		return isRunning;
	}


	
}
