/*
 * Hashes strings and files with MD5 and formats the digest through one shared hex helper.
 */
package com.sohu.android.plugin.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5(32位小写十六进制)
 */
public class MD5Utils {
    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            // Masking with 0xff turns the signed byte into 0..255 and %02x pads to two digits,
            // e.g. -1 gives "ff" and 5 gives "05", so a 16-byte digest becomes 32 characters.
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    public static String hexdigest32(String text) {
        try {
            // The text is hashed as its UTF-8 bytes.
            return hex(MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")));
        } catch (Exception e) {
            // Any failure returns "" instead of throwing.
            return "";
        }
    }

    public static String md5File(File file) throws IOException, NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("MD5");
        InputStream in = new FileInputStream(file);
        try {
            byte[] buf = new byte[8192];
            int n;
            // Streams the file in 8 KB chunks so large files aren't read into memory; I/O errors
            // propagate after the stream is closed.
            while ((n = in.read(buf)) > 0) {
                md.update(buf, 0, n);
            }
        } finally {
            in.close();
        }
        return hex(md.digest());
    }
}
