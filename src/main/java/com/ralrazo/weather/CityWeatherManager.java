/*
 * Keeps one NewWeatherInfo per city code for the whole process, creating each on its first lookup.
 * The memoryOnly flag is read only when an entry is created, so it decides whether that entry
 * loads from disk; entries that already exist are not changed when it is set later.
 */
package com.ralrazo.weather;

import android.text.TextUtils;

import java.util.HashMap;

public class CityWeatherManager {
    public boolean memoryOnly = false;
    public HashMap<String, NewWeatherInfo> weatherInfos = new HashMap<>();

    public static class InstanceHolder {
        public static CityWeatherManager instance = new CityWeatherManager();

        public static CityWeatherManager get() {
            return instance;
        }
    }

    public static CityWeatherManager getInstance() {
        return InstanceHolder.get();
    }

    public NewWeatherInfo getWeatherInfo(NewCityInfo cityInfo) {
        // A null city or an empty code gives null.
        String code = cityInfo != null && !TextUtils.isEmpty(cityInfo.getCode()) ? cityInfo.getCode() : "";
        return getWeatherByCode(code);
    }

    /**
     * Synchronised so that concurrent first lookups of one code share a single instance.
     */
    public synchronized NewWeatherInfo getWeatherByCode(String code) {
        if (TextUtils.isEmpty(code))
            return null;

        if (!weatherInfos.containsKey(code)) {
            NewWeatherInfo w = new NewWeatherInfo();
            w.setup(code,memoryOnly);
            weatherInfos.put(code, w);
        }
        return weatherInfos.get(code);
    }

    public void refreshIfExpired(String code, long expiredMillis) {
        NewWeatherInfo weatherInfo = getWeatherByCode(code);
        if (weatherInfo != null)
            weatherInfo.refreshIfExpired(expiredMillis);
    }

    /**
     * Only entries created so far are visited.
     */
    public void removeListenerFromAll(NewWeatherInfo.OnWeatherInfoUpdateComplete listener) {
        for (String code : weatherInfos.keySet()) {
            weatherInfos.get(code).removeListener(listener);
        }
    }

    public void setMemoryOnly(boolean memoryOnly) {
        this.memoryOnly = memoryOnly;
    }
}
