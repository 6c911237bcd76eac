/*
 * Holds one process-wide map of string keys to string values, created lazily on the first
 * getInstance call. clear empties that map in place rather than replacing it.
 */
package com.ralrazo.UI.cache;

import java.util.HashMap;

public class WeatherCache {
    public static WeatherCache instance = null;

    public static WeatherCache getInstance() {
        if (instance == null) {
            synchronized (WeatherCache.class) {
                if (instance == null) {
                    instance = new WeatherCache();
                }
            }
        }
        return instance;
    }

    public HashMap<String, String> cache = new HashMap<String, String>();

    public void clear() {
        if (cache != null) {
            cache.clear();
        }
    }
}
