/*
 * Single static helper that turns text into its MD5 digest string; encoding or digest failures
 * surface as a checked Exception.
 */
package com.dalneno.sdk.common;

import java.security.MessageDigest;

/**
 * 摘要工具
 */
public class DigestUtil {

    /** 返回UTF-8文本的MD5值，32位小写十六进制 */
    public static String digest(String text) throws Exception {
        byte[] bytes = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 0xff turns a signed byte into 0 to 255, so -1 prints as "ff" and 5 as
            // "05", always two characters.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
