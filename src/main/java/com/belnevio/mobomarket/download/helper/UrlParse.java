/*
 * Holds a base URL and an ordered map of query parameters and joins them into one URL string, plus
 * a static helper that strips one parameter from an existing URL.
 */
package com.belnevio.mobomarket.download.helper;

import android.text.TextUtils;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class UrlParse {
    public StringBuilder baseUrl;
    /**
     * LinkedHashMap keeps insertion order, so parameters appear in the URL in the order they were
     * put.
     */
    public Map<String, String> params = new LinkedHashMap<String, String>();

    /**
     * 移除参数
     *
     * @param url 地址
     * @param key 键
     */
    public static String removeParam(String url, String key) {
        // Only matches pairs preceded by "&". For "a?x=1&k=2&y=3" with key "k" the result is
        // "a?x=1&y=3", while a pair directly after "?" stays in place.
        return url.replaceAll("(&" + key + "=[^&]*)", "");
    }

    /**
     * 构造请求参数
     */
    public String buildQuery() {
        StringBuilder query = new StringBuilder();
        Set<String> keys = params.keySet();
        Iterator<String> it = keys.iterator();
        while (it.hasNext()) {
            String key = it.next();
            query.append(key).append("=").append(params.get(key)).append("&");
        }
        if (query.length() > 0) {
            // Drops the trailing "&" added after the last pair, so {a=1, b=2} gives "a=1&b=2".
            // Values are appended as they are, without encoding.
            return query.substring(0, query.length() - 1);
        } else {
            return query.toString();
        }
    }

    public String buildUrl() {
        // baseUrl must be set before this is called, and "?" is added only when at least one
        // parameter exists.
        StringBuilder url = new StringBuilder(baseUrl);
        String q = buildQuery();
        if (!TextUtils.isEmpty(q)) {
            url = url.append("?").append(q);
        }
        return url.toString();
    }

    @Override
    public String toString() {
        return buildUrl();
    }
}
