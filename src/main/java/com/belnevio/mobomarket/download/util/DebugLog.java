/*
 * Thin static wrappers over android.util.Log for the download module, one per log level.
 */
package com.belnevio.mobomarket.download.util;

import android.util.Log;

/**
 * 下载模块日志
 */
public class DebugLog {
	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void info(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void warn(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void error(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void exception(String tag, Throwable e) {
		// Logs the whole stack trace as one error-level message under the given tag.
		Log.e(tag, Log.getStackTraceString(e));
	}
}
