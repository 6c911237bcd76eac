/*
 * Stores string values in a 10 MB DiskLruCache inside the app's cache directory, under keys hashed
 * with MD5. The cache is held in a static field, so each new manager closes the cache opened by
 * the previous one, and all instances then share the new cache. putString writes through an editor
 * that is committed or aborted, and getCachedString reads the entry's single value stream back
 * into a string.
 */
package com.ralrazo.ComFun;

import android.content.Context;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DiskCacheManager {
    public DiskLruCache.Editor editor = null;
    public DiskLruCache.Snapshot snapshot = null;
    public static DiskLruCache cache;

    public DiskCacheManager(Context context, String uniqueName) {
        // 磁盘缓存空间大小，这里为10M，保存在应用的缓存目录下
        int diskCacheSize = 10 * 1024 * 1024;
        try {
            // Closing first releases the earlier cache's files; if open then throws, the exception
            // is only printed and cache stays null.
            if(cache != null) {
                cache.close();
                cache = null;
            }
            File diskCacheDir = getCacheFile(context, uniqueName);
            // DiskLruCache discards existing entries when the app version 50223 changes; a value
            // count of 1 means each entry holds one value, read and written at index 0.
            cache = DiskLruCache.open(diskCacheDir, 50223, 1, diskCacheSize);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // 为了得到一个唯一稳定的Key，用MD5生成key
    public static String md5(String string) {
        try {
            MessageDigest md;
            // Hashing turns any key into a fixed 32-character lowercase hex string that
            // DiskLruCache accepts as a key; an empty string is returned if MD5 or UTF-8 is
            // unavailable.
            md = MessageDigest.getInstance("MD5");
            byte[] digestBytes = md.digest(string.getBytes("UTF-8"));
            return bytesToHex(digestBytes);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }

    // 将MD5值转换为字符串
    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking maps a signed byte to 0–255, so -1 becomes 255 and then "ff"; values up to
            // 15 get a leading 0, so 10 becomes "0a" and every byte takes two characters.
            int v = b & 0xff;
            if (v <= 15) {
                sb.append(0);
            }
            sb.append(Integer.toHexString(v));
        }
        return sb.toString().toLowerCase();
    }

    public final DiskLruCache.Editor openEditor(String key) throws IOException {
        String md5key = md5(key);
        if(cache != null) {
            // DiskLruCache.edit returns null while the entry is already being edited, and
            // putString then returns without writing.
            editor = cache.edit(md5key);
        }
        return editor;
    }

    public final File getCacheFile(Context context, String uniqueName) {
        String cachePath = context.getCacheDir().getPath();
        return new File(cachePath + File.separator + uniqueName);
    }

    public final InputStream openSnapshotStream(String key) {
        // getSnapshot expects an already hashed key, so the plain key is hashed here; a missing
        // entry gives a null stream.
        DiskLruCache.Snapshot snapshot = getSnapshot(md5(key));
        return snapshot == null ? null : snapshot.getInputStream(0);
    }

    public String getCachedString(String key) {
        // Returns null when there is no entry or reading fails; once opened, the stream is closed
        // in every case.
        InputStream in = openSnapshotStream(key);
        if(in == null) {
            return null;
        }
        try {
            return readStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public final String readStream(InputStream in) throws IOException {
        // Decodes UTF-8 in chunks of up to 4096 chars until the end of the stream; the caller
        // closes the stream.
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        char[] buf = new char[4096];
        int n;
        StringBuilder sb = new StringBuilder();
        // Reads raw characters, so line breaks in multi-line values are kept.
        while((n = reader.read(buf)) != -1) {
            sb.append(buf, 0, n);
        }
        return sb.toString();
    }

    public void putString(String key, String value) {
        DiskLruCache.Editor editor = null;
        BufferedWriter writer = null;
        try {
            editor = openEditor(key);
            if(editor == null)
                return;
            OutputStream out = editor.newOutputStream(0);
            writer = new BufferedWriter(new OutputStreamWriter(out));
            writer.write(value);
            // 提交前先把缓冲区写入文件，否则提交时记录的大小不对
            writer.flush();
            // commit publishes the value; an IOException from writing or committing aborts the
            // edit instead, so the entry is not left locked.
            editor.commit();
        } catch (IOException e) {
            e.printStackTrace();
            try {
                if(editor != null) {
                    editor.abort();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        } finally {
            try {
                if(writer != null) {
                    writer.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Takes a key already hashed by md5, as openSnapshotStream passes it; each result is also
     * stored in the snapshot field.
     */
    public final DiskLruCache.Snapshot getSnapshot(String key) {
        if(cache != null) {
            try {
                snapshot = cache.get(key);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return snapshot;
    }
}
