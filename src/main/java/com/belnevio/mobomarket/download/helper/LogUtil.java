/*
 * Level-filtered logging to logcat and, optionally, to an appended text file on external storage.
 * A static block starts with every level off. When external storage is mounted and a properties
 * file exists at its root, that block can turn all levels on and enable file output. Each level
 * method checks the threshold, writes to logcat, then calls writeToFile, which does nothing unless
 * file logging is enabled.
 */
package com.belnevio.mobomarket.download.helper;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

/** 日志打印辅助 */
public class LogUtil {
	
	public static String logDirectory;
	public static boolean fileLogEnabled = false; 
	// 自定义级别：0 verbose, 1 debug, 2 info, 3 warning, 4 error；默认 5 全部关闭
	public static int logLevel;
	
	static {
		// 5 is above every level value, so every call returns early until the properties file
		// lowers it.
		logLevel = 5;
		logDirectory = Environment.getExternalStorageDirectory() + "/ExampleVendor/mobomarket";

        try {
        	if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
        		String propsPath = Environment.getExternalStorageDirectory()
						+ File.separator + "log91.properties";
        		if (new File(propsPath).exists()) {
        			InputStream is = new FileInputStream(propsPath);
        			Properties props = new Properties();
        			props.load(is);

        			// Only the exact string "true" counts; logcat=true sets the level to 0, which
        			// lets verbose and every higher level through.
        			if ("true".equals(props.getProperty("logcat"))) {
        				logLevel = 0;
        			}

        			if ("true".equals(props.getProperty("filelog"))) {
        				fileLogEnabled = true;
        			}

        			is.close();
        		}
        	}
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	
	public static void debug(String tag, String message) {
		// A message passes when its level number is at least logLevel; debug is level 1, so it
		// prints at logLevel 0 or 1.
		if (1 < logLevel) return;
		Log.d(tag, message);
		writeToFile("DEBUG", message);
	}
	
	public static void error(String tag, String message) {
		if (4 < logLevel) return;
		Log.e(tag, message);
		writeToFile("ERROR", message);
	}
	
	public static String formatDate(Date date, String format) {
		return new SimpleDateFormat(format).format(date);
	}
	
	public static String now() {
		// Timestamp in yyyy-MM-dd HH:mm:ss form; formatDate builds a fresh SimpleDateFormat on
		// each call.
		return formatDate(Calendar.getInstance(Locale.CHINESE).getTime(), "yyyy-MM-dd HH:mm:ss");
	}

	public static void info(String tag, String message) {
		if (2 < logLevel) return;
		Log.i(tag, message);
		writeToFile("INFO", message);
	}

	public static void verbose(String tag, String message) {
		if (logLevel > 0) return;
		Log.v(tag, message);
		writeToFile("VERBOSE", message);
	}

	public static void warning(String tag, String message) {
		if (3 < logLevel) return;
		Log.w(tag, message);
		writeToFile("WARNING", message);
	}

	/**
	 * The file is opened in append mode and closed on every call. Each line holds a timestamp, the
	 * level name and the message; the caller's tag is not written.
	 */
	public static void writeToFile(String tag, String message) {
        if (!fileLogEnabled) return;
        String fileName = logDirectory + "/log91.txt";
		FileWriter writer;
		try {
			writer = new FileWriter(fileName, true);
			writer.write(now() + ":" + tag + ":" + message + "\n");
			writer.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
