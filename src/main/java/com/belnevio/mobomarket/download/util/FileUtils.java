/*
 * Static file helpers for downloads: existence and write checks, creating a target file and its
 * folders, preallocating a file to a given size, and querying free space, external storage mount
 * state and the write permission.
 */
package com.belnevio.mobomarket.download.util;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.StatFs;

import com.belnevio.mobomarket.download.helper.EngineHelper;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 下载用文件工具
 */
public class FileUtils {
	public static boolean exists(File file) {
		return file != null && file.exists();
	}

	// 文件不存在时创建(含父目录)：可用为 Boolean.TRUE，建不了为错误码(-1 目录，-2 文件)，出错为该异常
	public static Object tryCreate(File file) {
		try {
			File parent = file.getParentFile();
			if (parent != null && !parent.exists() && !parent.mkdirs()) {
				return Integer.valueOf(-1);
			}
			if (!file.exists() && !file.createNewFile()) {
				return Integer.valueOf(-2);
			}
			return Boolean.TRUE;
		} catch (Exception e) {
			// The exception is returned, not thrown, so callers must test the result with
			// instanceof to tell the three outcomes apart.
			return e;
		}
	}

	public static boolean canWrite(File file) {
		return file.exists() && file.canWrite();
	}

	// 预先建好指定大小的文件
	public static void createFile(File file, long size) throws IOException {
		File parent = file.getParentFile();
		if (parent != null) {
			// The mkdirs result is ignored; if the folder still cannot be made, the
			// RandomAccessFile constructor throws instead.
			parent.mkdirs();
		}
		// Mode rw creates the file if missing; setLength then grows or truncates it to size, and
		// the finally closes it even when that throws.
		RandomAccessFile raf = new RandomAccessFile(file, "rw");
		try {
			raf.setLength(size);
		} finally {
			raf.close();
		}
	}

	public static long getAvailableSpace(String dir) {
		StatFs stat = new StatFs(dir);
		return stat.getAvailableBytes();
	}

	public static boolean isApkFile(File file) {
		return file != null && file.getName().toLowerCase().endsWith(".apk");
	}

	public static boolean isSdCardAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean hasStoragePermission() {
		return EngineHelper.getAppContext() != null && EngineHelper.getAppContext().checkCallingOrSelfPermission(
				Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
	}
}
