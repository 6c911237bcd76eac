/*
 * Process-wide singleton holding a string-to-string map; getInstance creates it lazily with a
 * double null check under a class lock, and clear empties the map.
 */
package com.ralrazo.UI.huangli.cache;

import com.ralrazo.UI.cache.WeatherCache;

import java.util.HashMap;

public class HuangliCache {
  public static HuangliCache instance = null;
  public HashMap<String, String> cacheMap = new HashMap<String, String>();

  public static HuangliCache getInstance() {
    if (instance == null) {
      synchronized (WeatherCache.class) {
        if (instance == null)
          instance = new HuangliCache();
      }
    }
    return instance;
  }

  public void clear(){
    if(cacheMap!=null){
      cacheMap.clear();
    }
  }
}
