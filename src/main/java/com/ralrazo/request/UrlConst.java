/*
 * Holds the default request host and a helper that adds a millisecond time parameter to URLs.
 */
package com.ralrazo.request;

import android.text.TextUtils;

public class UrlConst {
    /**
     * Public and not final, so it can be reassigned at runtime; RequestParams reads it whenever it
     * prefixes a relative URL.
     */
    public static String URL_HOST = "https://tq.weather.example";

    /**
     * url加上时间戳参数
     */
    public static String getUrlAddTimeTag(String url) {
        // Empty input gives an empty string; otherwise _time_tag=current millis follows ? or &,
        // e.g. a?b=1 becomes a?b=1&_time_tag=....
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        StringBuffer urlBuff = new StringBuffer(url);

        if (urlBuff.indexOf("?") == -1)
            urlBuff.append("?"); // 还没有参数，则加"?"
        else
            urlBuff.append("&"); // 有参数，用&链接
        urlBuff.append("_time_tag=").append(System.currentTimeMillis());

        return urlBuff.toString();
    }


    public static String getUrlByAction(String action) {
        String url = "";
        if (TextUtils.isEmpty(action)) {

        }
        return url;
    }
}
