/*
 * Installs itself as the default handler for uncaught exceptions and reports crashes before
 * passing them on. init must run first: it saves the previous default handler and sets context and
 * configHelper, which the later steps use. uncaughtException checks the message and stack trace
 * for a fixed package string, and on a match it bumps a stored crash counter and flag. In both
 * cases handleUncaught then reports the crash, unless AppConfig marks a branch package, and calls
 * the saved handler.
 */
package com.ralrazo.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ralrazo.UI.AppConfig;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.common.SystemVal;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
	public Thread.UncaughtExceptionHandler defaultHandler;

	public Context context;

	public static CrashHandler instance = new CrashHandler();
	public ConfigHelper configHelper;

	public CrashHandler() {
		new HashMap<>();
	}

	public static CrashHandler getInstance() {
		return instance;
	}

	/**
	 * Sends the stack trace followed by CrashTool's system info, separated by blank lines, to
	 * SystemVal.crashReportUrl, with an error type that CrashTool derives from the trace.
	 */
	public static void saveCrashLog(final Throwable throwable) {
		String errorLog = Log.getStackTraceString(throwable);
		String url = SystemVal.crashReportUrl;
		StringBuilder scribe = new StringBuilder();
		scribe.append(errorLog);
		scribe.append("\n\n\n");
		scribe.append(CrashTool.getSystemInfo());
		scribe.append("\n\n\n");
		String scribeContent = scribe.toString();
		int errorType = CrashTool.getErrorType(errorLog);
		String errorMessage = scribeContent;
		CrashTool.reportError(errorType, url, errorMessage);


	}

	/**
	 * Reporting runs on a new thread, and the crashing thread waits up to three seconds for it
	 * before going on to the default handler. It always returns false.
	 */
	public boolean handleException(final Throwable throwable) {
		if (throwable == null) {
			return false;
		}

		final Thread thread = new Thread("CrashHandler#handleException") {
			@Override
			public void run() {
				// Catching Throwable keeps a failure during reporting from escaping the worker
				// thread.
				try {
					Log.e("xxx", "handleException", throwable);
					CrashTool.saveCrashLog(throwable);
					CrashHandler.saveCrashLog(throwable);
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		};
		thread.start();
		try {
			thread.join(3000);
		} catch (InterruptedException e) {
			// Restores the interrupt flag so the caller can still see it.
			Thread.currentThread().interrupt();
		}
		return false;
	}

	public void init(Context context) {
		this.context = context;
		this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
		configHelper = ConfigHelper.getInstance(this.context);

	}


	public void recordCrash() {
		// Increments a counter stored through ConfigHelper and sets a flag beside it.
		int time = configHelper.getInt("sohu_current_crash_time",0);
		time = time + 1;
		configHelper.putInt("sohu_current_crash_time",time);
		configHelper.putBoolean("sohu_sdk_is_crash",true);
	}

	// 非分支包时上报异常，随后交给原默认处理器
	public void handleUncaught(Thread thread, Throwable ex) {
		if(!AppConfig.isPackageBranchVer(context)) {
           handleException(ex);
		}

		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		StringWriter stackTrace = new StringWriter();
		ex.printStackTrace(new PrintWriter(stackTrace));
		String trace = stackTrace.getBuffer().toString();
		String message = ex.getMessage();
		// && binds tighter than ||, so a match in either the message or the trace counts.
		if (!TextUtils.isEmpty(message) && message.contains("com.sohu")
				|| !TextUtils.isEmpty(trace) && trace.contains("com.sohu")) {
			//是SDK抛出的异常
           recordCrash();
           handleUncaught(thread,ex);

		} else {
			//统计异常信息
			handleUncaught(thread, ex);
		}
	}
}
