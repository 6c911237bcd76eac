/*
 * Static file helpers for plugin storage: copying streams to files, recursive delete, directory
 * creation, free-space queries through StatFs, and a check that a file opens as a zip.
 */
package com.sohu.android.plugin.utils;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipFile;

/**
 * 插件文件工具
 */
public class FileUtils {
    public static void copyToFile(InputStream in, File dest) throws IOException {
        copyToFile(in, dest, false);
    }

    // append 为 true 时接在文件尾(拼合分片)
    public static void copyToFile(InputStream in, File dest, boolean append) throws IOException {
        File parent = dest.getParentFile();
        // Creates missing parent directories first and ignores whether that succeeds; a failure
        // then shows as FileNotFoundException when the file is opened.
        if (parent != null) {
            parent.mkdirs();
        }
        FileOutputStream out = new FileOutputStream(dest, append);
        try {
            byte[] buf = new byte[8192];
            int n;
            // Copies 8 KB at a time until read returns -1; only the output is closed, and the
            // caller keeps ownership of the input stream.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } finally {
            out.close();
        }
    }

    // 删除文件或整个目录
    public static void deleteRecyle(File file) {
        // listFiles is null for a plain file or an unreadable directory, so those are deleted
        // directly. Children go first because a directory can only be deleted when empty, and
        // failures are ignored.
        File[] children = file.listFiles();
        if (children != null) {
            for (File c : children) {
                deleteRecyle(c);
            }
        }
        file.delete();
    }

    public static void mkdirs(String path) {
        new File(path).mkdirs();
    }

    public static void mkdirs(File dir) {
        dir.mkdirs();
    }

    public static long getAvailableSpace(String path) {
        File f = new File(path);
        // Climbs to the nearest existing ancestor, so for a not-yet-created directory the space of
        // its parent's volume is measured; returns 0 when no ancestor exists.
        while (f != null && !f.exists()) {
            f = f.getParentFile();
        }
        return f == null ? 0 : new StatFs(f.getPath()).getAvailableBytes();
    }

    public static long getInternalAvailableSpace() {
        return new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes();
    }

    // 外部存储未挂载时为 0
    public static long getExternalAvailableSpace() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return 0;
        }
        return new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes();
    }

    public static boolean isZipFileValid(String path) {
        ZipFile zip = null;
        try {
            // Only checks that the archive opens; entries aren't read or verified, and the file is
            // closed in every case.
            zip = new ZipFile(path);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            IOUtils.closeQuietly(zip);
        }
    }
}
