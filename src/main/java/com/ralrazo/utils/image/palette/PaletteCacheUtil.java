/*
 * Process-wide in-memory map guarded by the class lock; entries are never removed.
 */
package com.ralrazo.utils.image.palette;

import java.util.HashMap;

/**
 * 按图片地址缓存取出的主色(#AARRGGBB)
 */
public class PaletteCacheUtil {
    private static final HashMap<String, String> colors = new HashMap<String, String>();

    public static synchronized String getCachedColor(String url) {
        return colors.get(url);
    }

    public static synchronized void putColor(String url, int color) {
        // 0xFF336699 is stored as "#FF336699".
        colors.put(url, String.format("#%08X", color));
    }
}
