/*
 * Null-safe close that swallows any exception, for cleanup in finally blocks where a close failure
 * shouldn't hide the first error.
 */
package com.sohu.android.plugin.utils;

/**
 * 关闭时不抛异常
 */
public class IOUtils {
    public static void closeQuietly(AutoCloseable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                // 忽略
            }
        }
    }
}
