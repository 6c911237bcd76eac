/*
 * Static helper that writes an error-level Android log entry from the given content and TAG.
 */
package com.ralrazo.UI.huangli;

import android.util.Log;

public class hl_helper {

	public static String TAG = "hl";
	
	public static void logError(String content) {
		Log.e(content, TAG);
	}
}
