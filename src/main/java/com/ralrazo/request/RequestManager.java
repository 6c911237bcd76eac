/*
 * Process-wide singleton that owns the Volley queue and the session cookie. addRequest sets a
 * fixed retry policy and then queues the request. checkSessionCookie copies the JSESSIONID value
 * from response headers into private SharedPreferences, and addSessionCookie writes it back into
 * outgoing headers through createNewCookieValue. The application context and the queue are both
 * created lazily.
 */
package com.ralrazo.request;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.ralrazo.UI.CalendarApp;

import java.util.Map;

/**
 * 请求队列与会话 Cookie 管理
 */
public class RequestManager {
    public static final String SESSION_COOKIE = "JSESSIONID";
    public static final String SETTING_NORMAL_GROUP = "SETTING_NORMAL_GROUP";
    private static final String SET_COOKIE_KEY = "Set-Cookie";
    private static final String COOKIE_KEY = "Cookie";
    private RequestQueue requestNormalQueue;
    private Context context;

    /**
     * Holder idiom: the instance is built when this class first loads, on the first getInstance
     * call, and class loading makes that thread safe.
     */
    private static class RequestManagerHolder {
        private static final RequestManager requestManager = new RequestManager();
    }

    public static RequestManager getInstance() {
        return RequestManagerHolder.requestManager;
    }

    private RequestManager() {
    }

    /**
     * Holds only the application context, so no activity is kept alive; CalendarApp.context must
     * be set before first use.
     */
    private synchronized Context getContext() {
        if (context == null) {
            context = CalendarApp.context.getApplicationContext();
        }
        return context;
    }

    public synchronized RequestQueue getRequestNormalQueue() {
        if (requestNormalQueue == null) {
            requestNormalQueue = Volley.newRequestQueue(getContext());
        }
        return requestNormalQueue;
    }

    public void addRequest(Request req) {
        resetRetrySetting(req);
        getRequestNormalQueue().add(req);
    }

    /**
     * A 10000 ms timeout with zero retries, so a failed request is reported once and not repeated.
     */
    public void resetRetrySetting(Request req) {
        req.setRetryPolicy(new DefaultRetryPolicy(
                10000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * headerMaps must be non-null and writable; any Cookie value already in it is kept after the
     * session part.
     */
    public final void addSessionCookie(Map<String, String> headerMaps) {
        headerMaps.put(COOKIE_KEY, createNewCookieValue(headerMaps
                .containsKey(COOKIE_KEY) ? headerMaps.get(COOKIE_KEY) : ""));
        headerMaps.put("x-requested-with", "weather-android");
    }

    /**
     * Example: a Set-Cookie value of "JSESSIONID=abc; Path=/" splits to "JSESSIONID=abc" and then
     * to "abc", which is stored. "JSESSIONID=" has no second part and stores nothing, and other
     * cookie names are ignored.
     */
    public final void checkSessionCookie(Map<String, String> headerMaps) {
        if (headerMaps != null && headerMaps.containsKey(SET_COOKIE_KEY)
                && headerMaps.get(SET_COOKIE_KEY).startsWith(SESSION_COOKIE)) {
            String[] splitVal = headerMaps.get(SET_COOKIE_KEY).split(";");
            String[] finalSplitVal = splitVal[0].split("=");
            if (finalSplitVal.length > 1) {
                setNormalValue(SESSION_COOKIE, finalSplitVal[1]);
            }
        }
    }

    /**
     * Example: a stored session abc with old cookie k=v gives "JSESSIONID=abc;; k=v". No session
     * with k=v gives "; k=v", and neither gives an empty string.
     */
    public String createNewCookieValue(String oldCookieValue) {
        StringBuilder sb = new StringBuilder();

        String netSession = getNormalValue(SESSION_COOKIE, "");
        if (netSession.length() > 0) {
            sb.append(SESSION_COOKIE).append("=").append(netSession)
                    .append(';');
        }

        if (!TextUtils.isEmpty(oldCookieValue)) {
            sb.append("; ").append(oldCookieValue);
        }

        return sb.toString();
    }

    private void setNormalValue(String key, String value) {
        SharedPreferences sp = getContext().getSharedPreferences(
                SETTING_NORMAL_GROUP, Context.MODE_PRIVATE);
        sp.edit().putString(key, value).apply();
    }

    private String getNormalValue(String key, String defValue) {
        SharedPreferences sp = getContext().getSharedPreferences(
                SETTING_NORMAL_GROUP, Context.MODE_PRIVATE);
        return sp.getString(key, defValue);
    }
}
