package com.nd.calendar.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件及目录辅助：数据根目录(可由 setBaseDir 指定)、读写、摘要
 */
public class FileHelp {
	private static String baseDir = Environment.getExternalStorageDirectory().getAbsolutePath();

	public static void setBaseDir(Context context, String path) {
		baseDir = path;
	}

	public static String getBaseDir() {
		return baseDir;
	}

	// SD卡路径，未挂载返回""
	public static String getSdCardPath() {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		return "";
	}

	// 应用数据根目录
	public static String getRootDir() {
		return getDirPath("");
	}

	// 根目录下的子目录，不存在则创建
	public static String getDirPath(String sub) {
		File dir = new File(baseDir + File.separator + ".91Calendar" + sub);
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	public static String getVoicePath() {
		return getDirPath("/voice");
	}

	public static String getImageCachePath() {
		return getDirPath("/imageCache");
	}

	public static String getFilePath(String name) {
		return getRootDir() + File.separator + name;
	}

	public static String getDatabaseFilePath(Context context, String fileName) {
		// 空文件名得到数据库目录本身
		File dir = context.getDatabasePath("db").getParentFile();
		dir.mkdirs();
		return new File(dir, fileName).getAbsolutePath();
	}

	// 文件名带上版本号，如 CustomResult.db 与 39 得 CustomResult_39.db
	public static String getVersionedFileName(String fileName, int version) {
		int dot = fileName.lastIndexOf('.');
		if (dot < 0) {
			return fileName + "_" + version;
		}
		return fileName.substring(0, dot) + "_" + version + fileName.substring(dot);
	}

	public static boolean fileExists(String path) {
		return path != null && new File(path).exists();
	}

	// 删除文件或整个目录
	public static boolean deleteFile(String path) {
		return path != null && deleteFile(new File(path));
	}

	private static boolean deleteFile(File f) {
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				deleteFile(c);
			}
		}
		return f.delete();
	}

	public static boolean copyFile(File src, String destPath) {
		try {
			InputStream in = new FileInputStream(src);
			try {
				FileOutputStream out = new FileOutputStream(destPath);
				try {
					copy(in, out);
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	private static void copy(InputStream in, java.io.OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
	}

	public static File getFile(String name, String dir) {
		File f = new File(dir, name);
		return f.exists() ? f : null;
	}

	// 在目录(含子目录)中查找文件，找不到返回 null
	public static File findFile(String name, String dir) {
		File[] files = new File(dir).listFiles();
		if (files == null) {
			return null;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				File r = findFile(name, f.getAbsolutePath());
				if (r != null) {
					return r;
				}
			} else if (f.getName().equals(name)) {
				return f;
			}
		}
		return null;
	}

	public static List<File> listFiles(File dir, boolean recursive) {
		List<File> list = new ArrayList<File>();
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory()) {
					if (recursive) {
						list.addAll(listFiles(f, true));
					}
				} else {
					list.add(f);
				}
			}
		}
		return list;
	}

	public static long getDirLength(File dir) {
		return dir.length();
	}

	public static long getDirSize(File dir) {
		long size = 0;
		for (File f : listFiles(dir, true)) {
			size += f.length();
		}
		return size;
	}

	public static long getFileTime(File file) {
		return file.lastModified();
	}

	public static String formatFileSize(long size) {
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return String.format("%.1fK", size / 1024.0);
		}
		return String.format("%.1fM", size / 1024.0 / 1024.0);
	}

	public static byte[] digest(File file) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			InputStream in = new FileInputStream(file);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) > 0) {
					md.update(buf, 0, n);
				}
			} finally {
				in.close();
			}
			return md.digest();
		} catch (Exception e) {
			e.printStackTrace();
			return new byte[0];
		}
	}

	public static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	private static String readStream(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy(in, out);
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	// 读取失败返回 null
	public static String readFile(String path) {
		try {
			return readStream(new FileInputStream(path));
		} catch (IOException e) {
			return null;
		}
	}

	public static String readAssetFile(Context context, String name) {
		try {
			return readStream(context.getAssets().open(name));
		} catch (IOException e) {
			return null;
		}
	}

	public static JSONObject readJsonObject(String path) {
		try {
			return new JSONObject(readFile(path));
		} catch (Exception e) {
			return null;
		}
	}

	// 文件名以 .jpeg 结尾保存为 JPEG，否则为 PNG；成功返回文件，失败返回 null
	public static File saveBitmap(Bitmap bitmap, String name) {
		File f = new File(getFilePath(name));
		try {
			FileOutputStream out = new FileOutputStream(f);
			try {
				bitmap.compress(name.endsWith(".jpeg") ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
			return f;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
