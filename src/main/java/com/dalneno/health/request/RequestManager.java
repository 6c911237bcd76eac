/*
 * Central Volley dispatcher kept as a process-wide singleton: init must run first to create the
 * queues and store a Context, after which requests are sent with a fixed retry policy. Requests
 * can be parked in a wait queue and later either all resent or, after a failed login, split
 * between being resent and having session-failed StringRequests notified. It also stores the
 * session id from a Set-Cookie response header in SharedPreferences and writes it back into
 * outgoing Cookie headers, DownloadManager requests and the WebView cookie store.
 */
package com.dalneno.health.request;

import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.dalneno.health.request.ExternRequest.StringRequest;

import java.util.ArrayList;
import java.util.Map;

public class RequestManager<T> {
    public static final String SESSION_COOKIE = "JSESSIONID";
    public static final String SETTING_NORMAL_GROUP = "SETTING_NORMAL_GROUP";
    /**
     * Sent as the protocol version header by addSessionCookie.
     */
    public static String BRANCH_SERVER_PROTOCOL_VER = "1";
    private RequestQueue requestNormalQueue;
    private RequestQueue requestBackgroundQueue;
    private RequestQueue requestUploadQueue;
    /**
     * Guarded by synchronizing on the list itself, which every method here that touches it does.
     */
    public ArrayList<Request<T>> waitQueue = new ArrayList<Request<T>>();
    private static final String SET_COOKIE_KEY = "Set-Cookie";
    private static final String COOKIE_KEY = "Cookie";
    private Context context;
    private String newUrlHead = "";

    /**
     * The instance is created on first access to this holder, which the JVM does once under
     * class-initialization locking.
     */
    public static class RequestManagerHolder {
        public static RequestManager requestManager = new RequestManager();

        private RequestManagerHolder() {
        }
    }

    public static RequestManager getInstance() {
        return RequestManagerHolder.requestManager;
    }

    private RequestManager() {
    }


    public String getNewUrlHead() {
        return newUrlHead;
    }

    public void setNewUrlHead(String newUrlHead) {
        this.newUrlHead = newUrlHead;
    }

    /**
     * Only the first call, while context is still null, creates the queues and stores the Context;
     * later calls just replace the URL head, so a second Context is ignored.
     */
    public void init(Context context, String urlHead) {
        if (this.context == null) {
            this.context = context;
            requestNormalQueue = Volley.newRequestQueue(context);
            requestBackgroundQueue = Volley.newRequestQueue(context);
        }
        this.newUrlHead = urlHead;
    }

    public Context getContext() {
        return context;
    }

    public RequestQueue getRequestNormalQueue() {
        return requestNormalQueue;
    }

    public RequestQueue getRequestBackgroundQueue() {
        return requestBackgroundQueue;
    }

    public RequestQueue getRequestUploadQueue() {
        return requestUploadQueue;
    }

    /**
     * Both paths end on the normal queue, and resetRetrySetting runs again inside the call below.
     */
    public void addRequest(Request<T> req) {
        resetRetrySetting(req);
        addRequestWithoutSessionCheck(req);
    }

    public void addRequestWithoutSessionCheck(Request<T> req) {
        resetRetrySetting(req);
        requestNormalQueue.add(req);
    }

    /**
     * Resends every parked request and empties the list while holding its lock, so addToWaitQueue
     * blocks meanwhile and nothing is lost or sent twice.
     */
    public void executeWaitQueue() {
        synchronized (waitQueue) {
            for (Request<T> r : waitQueue) {
                addRequest(r);
            }

            waitQueue.clear();
        }
    }

    public void onLoginFail() {
        synchronized (waitQueue) {
            for (Request<T> r : waitQueue) {
                // Requests that failed on the session are told the login failed; the rest are resent
                if (r instanceof StringRequest && ((StringRequest) r).isSessionError()) {
                    ((StringRequest) r).onLoginFail();
                    continue;
                }
                addRequestWithoutSessionCheck(r);
            }

            waitQueue.clear();
        }
    }

    public void addToWaitQueue(Request<T> req) {
        synchronized (waitQueue) {
            waitQueue.add(req);
        }
    }

    /**
     * Each attempt times out after 10000 ms, and zero retries means Volley does not resend a
     * failed request, so the backoff multiplier has no effect.
     */
    public void resetRetrySetting(Request<T> req) {
        req.setRetryPolicy(new DefaultRetryPolicy(
                10000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Keeps any Cookie already in the map by putting it after the session part, and overwrites the
     * two custom headers.
     */
    public final void addSessionCookie(Map<String, String> headerMaps) {
        headerMaps.put(COOKIE_KEY, createNewCookieValue(headerMaps
                .containsKey(COOKIE_KEY) ? headerMaps.get(COOKIE_KEY) : ""));
        headerMaps.put("x-requested-with", "weather-android");
        headerMaps.put("x-dalneno-protocol-ver", BRANCH_SERVER_PROTOCOL_VER);
    }

    /**
     * DownloadManager requests get only the session cookie and the requested-with header, with no
     * protocol version.
     */
    public final void addCookie(DownloadManager.Request req) {
        req.addRequestHeader(COOKIE_KEY, createNewCookieValue(""));
        req.addRequestHeader("x-requested-with", "weather-android");
    }

    /**
     * Only a Set-Cookie value starting with JSESSIONID is read. Example: 'JSESSIONID=abc; Path=/'
     * splits on ';' to 'JSESSIONID=abc', then on '=' to ['JSESSIONID','abc'], and abc is stored;
     * the -1 limit keeps a trailing empty part, so 'JSESSIONID=' stores an empty string.
     */
    public final void checkSessionCookie(Map<String, String> headerMaps) {
        if (headerMaps.containsKey(SET_COOKIE_KEY)
                && headerMaps.get(SET_COOKIE_KEY).startsWith(SESSION_COOKIE)) {
            String cookieVal = headerMaps.get(SET_COOKIE_KEY);
            if (cookieVal.length() > 0) {
                String[] splitVal = cookieVal.split(";");
                String[] finalSplitVal = splitVal[0].split("=", -1);
                setNormalValue(SESSION_COOKIE, finalSplitVal[1]);
            }
        }
    }

    /**
     * With stored session abc and old value a=1 this returns 'JSESSIONID=abc;; a=1'; with no
     * stored session and an empty old value it returns an empty string.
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

    /**
     * Clears every cookie in the WebView store before setting the session cookie for newUrl, so
     * cookies for all other sites are dropped as well.
     */
    public void synCookies(Context context, String newUrl) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        cookieManager.setCookie(newUrl, createNewCookieValue(""));
        CookieSyncManager.getInstance().sync();
    }

    /**
     * commit writes synchronously, so the new session is on disk before this returns; both
     * preference helpers need init to have set context.
     */
    private void setNormalValue(String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(
                SETTING_NORMAL_GROUP, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putString(key, value);
        ed.commit();
    }

    private String getNormalValue(String key, String defValue) {
        SharedPreferences sp = context.getSharedPreferences(
                SETTING_NORMAL_GROUP, Context.MODE_PRIVATE);
        return sp.getString(key, defValue);
    }
}
