/*
 * Computes MD5 digests of strings, files and streams as lowercase hex strings. md5OfFilePath and
 * md5OfFile check for a regular file and open a stream. md5OfStream digests that stream in
 * 1024-byte chunks, and toHex turns the digest bytes into text. Each method returns null instead
 * of throwing when something fails.
 */
package com.belnevio.mobomarket.download.helper;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * String MD5计算
 */
public class MD5Util {

    public static String toHex(byte messageDigest[]) {
        StringBuilder hexString = new StringBuilder();
        for (int i=0; i<messageDigest.length; i++) {
            // Masking with 0xFF maps the signed byte to 0–255, and a single digit gets a leading
            // 0, so byte 0x0A becomes "0a" and every byte yields exactly two characters.
            String h = Integer.toHexString(0xFF & messageDigest[i]);
            if (h.length() == 1) {
                hexString.append('0');
            }
            hexString.append(h);
        }
        return hexString.toString();
    }
	
	/**
     * md5计算
     */
    public static String md5OfString(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII text is hashed as encoded
            // by that charset.
            digest.update(text.getBytes());
            byte messageDigest[] = digest.digest();
            return toHex(messageDigest);
        } catch (Exception e) {
        }
        return null;
    }
    
    /**
     * 获取给定文件的md5
     */
    public static String md5OfFile(File file) {
        // Directories and missing paths return null before any stream is opened.
        if (!file.isFile()) {
            return null;
        }
        String md5 = null;
        try {
            FileInputStream fis = new FileInputStream(file);
            md5 = md5OfStream(fis);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return md5;
    }
    
    /**
     * 计算给定的输入的md5
     */
    public static String md5OfStream(InputStream is) {
        byte buffer[] = new byte[1024];
        int len;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // read returns -1 at end of stream; each chunk updates the digest with only the len
            // bytes actually read.
            while((len=is.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            String md5 = toHex(digest.digest());
            // md5OfStream closes the stream it was given once digesting finishes, which is how the
            // stream opened in md5OfFile is released.
            is.close(); 
            if (md5.length() < 32){
            	StringBuffer pre = new StringBuffer();
            	for (int i = 0; i < (32 - md5.length()); i++)
            		pre.append("0");
            	pre.append(md5);
            	md5 = pre.toString();
            }
            return md5; 
        } catch(Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取路径对应文件的md5
     */
    public static String md5OfFilePath(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        return md5OfFile(file);
    }

}
