/*
 * Sends Volley string requests that carry a session cookie and common headers, and keeps GET
 * results usable offline. On the network thread, parseNetworkResponse makes header lookups
 * case-insensitive, hands the headers to a listener and the session cookie check, and records the
 * status code. After that, deliverResponse saves successful GET bodies to a disk cache keyed by
 * the full URL. When a GET later fails with no connection or a timeout, deliverError tries the
 * Volley cache entry first, then that disk copy, then a copy in Setting. Only after all three come
 * up empty does it report the error.
 */
package com.ralrazo.request.ExternRequest;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.ralrazo.ComFun.DiskCacheManager;
import com.ralrazo.ComFun.Setting;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.request.RequestManager;
import com.ralrazo.request.ResponseError;
import com.ralrazo.request.ResponseResultError;
import com.belnevio.mobomarket.download.helper.UrlParse;
import com.google.gson.Gson;
import com.nd.calendar.common.SystemVal;
import com.nd.calendar.util.ThreadUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class StringRequest extends com.android.volley.toolbox.StringRequest {

    /**
     * Server error codes that mark a lost or moved session.
     */
    private static final String SESSION_INVALID_ERROR_CODE_1 = "notLoginOrSessionOutOfTime";
    private static final String SESSION_INVALID_ERROR_CODE_2 = "session-expired";
    private static final String SESSION_INVALID_ERROR_CODE_3 = "device-changed";//设备修改后的状态

    /**
     * Sent as the "common" header only when non-empty.
     */
    public String commParams;
    private boolean sessionError = false;
    public String currentUrl;
    /**
     * Set by parseNetworkResponse, which Volley runs before deliverResponse. The disk cache write
     * only accepts 200 to 300 inclusive, so a body that was never parsed (code still 0) is not
     * stored.
     */
    public int requeStstatusCode = 0;
    /**
     * Passed to deliverResponse by onLoginFail while sessionError is true.
     */
    private String sessionErrorResponse;
    /**
     * Shared by every instance. Each name listed here is stripped from the URL before the cache
     * key is built, so two requests that differ only in "ts" share one Volley cache entry.
     */
    public static final List<String> ignoreParamList = new ArrayList<String>();

    /**
     * When false, getHeaders skips the session cookie but still adds the other headers.
     */
    public boolean addHeadParams = true;

    private ResponseHeaderListener headerListener;

    static {
        ignoreParamList.add("ts");
    }

    public StringRequest(int method, String url, Response.Listener<String> listener,
                         Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        requeStstatusCode = 0;
        currentUrl = url;
    }

    /**
     * Removes each ignored parameter in list order with UrlParse.removeParam. The result feeds
     * only getCacheKey, while the disk cache uses currentUrl unchanged.
     */
    private String getUrlWithoutVariableParam() {
        String url = getUrl();
        for (String param : ignoreParamList) {
            url = UrlParse.removeParam(url, param);
        }
        return url;
    }

    /**
     * Volley's HashMap headers match keys by exact case. Copying them into a TreeMap ordered by
     * CASE_INSENSITIVE_ORDER lets "set-cookie" find "Set-Cookie". Keys that differ only in case
     * collapse into one entry. Non-HashMap or null headers pass through unchanged.
     */
    public NetworkResponse convertHttpHeadHashMapToTreeMap(NetworkResponse response) {
        Map<String, String> headers = response.headers;
        if (headers != null && headers instanceof HashMap) {
            Map<String, String> headerMap = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
            headerMap.putAll((HashMap<String, String>) response.headers);
            return new NetworkResponse(
                    response.statusCode,
                    response.data,
                    headerMap,
                    response.notModified,
                    response.networkTimeMs
            );
        }
        return response;
    }

    @Override
    public void deliverError(VolleyError error) {
        // Only a GET that failed with no connection or a timeout falls back to stored data. Other
        // errors, and other methods, go straight to the error listener.
        if (this.getMethod() == Request.Method.GET
                && (error instanceof NoConnectionError || error instanceof TimeoutError)) {
            Cache.Entry entry = this.getCacheEntry();
            if (entry != null) {
                // Re-parses the cached bytes, which also resets requeStstatusCode. The result goes
                // through this class's deliverResponse, so the processSessionError check still
                // applies.
                Response<String> response = parseNetworkResponse(new NetworkResponse(entry.data, entry.responseHeaders));
                deliverResponse(response.result);
                return;
            } else {
                try {
                    long cacheStartTime = System.currentTimeMillis();
                    final DiskCacheManager cacheManager = new DiskCacheManager(CalendarApp.context, "VOLLEY_REQUEST");
                    // Looks up the body that deliverResponse saved under the exact request URL,
                    // including its "ts" value.
                    String fileCacheString = cacheManager.getCachedString(currentUrl);
                    if (!TextUtils.isEmpty(fileCacheString)) {
                        deliverResponse(fileCacheString);
                        return;
                    } else {
                        // Last resort is a copy kept in Setting under the same URL. It is reached
                        // only when the disk copy is empty.
                        String settingCacheString = Setting.getString("VOLLEY_REQUEST", currentUrl);
                        if (!TextUtils.isEmpty(settingCacheString)) {
                            deliverResponse(settingCacheString);
                            return;
                        }
                    }
                } catch (Exception e) {
                    // A failing cache read is swallowed, so the original error is still delivered
                    // below.
                    e.printStackTrace();
                }
            }
        }
        super.deliverError(error);
    }

    @Override
    public String getCacheKey() {
        // For example, a GET (method 0) whose URL differs from another only in its ts value maps
        // to the same key: "0:" plus the stripped URL.
        return getMethod() + ":" + getUrlWithoutVariableParam();
    }

    /**
     * Returns "" when no code is found. An empty body, or one containing "status":0, is read as a
     * top-level ResponseError. Any other body is read as a ResponseResultError with the code under
     * body, but only if the text mentions errCode.
     */
    public String getErrorCode(String jsonString) {
        String errorCode = "";
        if (TextUtils.isEmpty(jsonString) || jsonString.indexOf("\"status\":0") != -1) {
            // Gson returns null for empty or null input, which leaves errorCode as "".
            ResponseError error = new Gson().fromJson(jsonString, ResponseError.class);
            if (error != null) {
                errorCode = error.errCode;
            }
        } else {
            if (jsonString.indexOf("errCode") != -1) {
                ResponseResultError errorResult = new Gson().fromJson(jsonString, ResponseResultError.class);
                errorCode = errorResult.body.errCode;
            }
        }
        return errorCode;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = super.getHeaders();
        // The base headers may be an immutable empty map, so they are replaced by a fresh HashMap
        // before anything is put into them.
        if (headers == null
                || headers.equals(Collections.emptyMap())) {
            headers = new HashMap<String, String>();
        }
        if (addHeadParams) {
            RequestManager.getInstance().addSessionCookie(headers);
        }
        if (!TextUtils.isEmpty(commParams)) {
            headers.put("common", commParams);
        }
        // These two headers are set on every request and overwrite any value the base map held.
        headers.put("x-dalneno-protocol-ver", "6");
        headers.put("web-ua", SystemVal.appName);
        return headers;
    }

    /**
     * Decodes a Volley cache entry with the same header and charset handling as a live response.
     * Returns "" when the entry is null.
     */
    public String getResultFromCache(Cache.Entry entry) {
        if (entry != null) {
            Response<String> response = parseNetworkResponse(new NetworkResponse(entry.data, entry.responseHeaders));
            return response.result;
        }
        return "";
    }

    public boolean isAddHeadParams() {
        return addHeadParams;
    }

    public boolean isSessionError() {
        return sessionError;
    }

    /**
     * Delivers the held body only while isSessionError reports true. Otherwise the call does
     * nothing.
     */
    public void onLoginFail() {
        if (isSessionError()) {
            deliverResponse(sessionErrorResponse);
        }
    }

    @Override
    public Response<String> parseNetworkResponse(NetworkResponse response) {
        // Normalizing comes first so the header listener and checkSessionCookie both see
        // case-insensitive keys.
        response = convertHttpHeadHashMapToTreeMap(response);

        if (headerListener != null) {
            headerListener.onReceivedHeaderBeforeGetResult(response.headers);
        }

        RequestManager.getInstance().checkSessionCookie(response.headers);

        // 记录状态码
        requeStstatusCode = response.statusCode;
        // The base class decodes the body using the charset from the headers.
        return super.parseNetworkResponse(response);
    }

    public void setAddHeadParams(boolean addHeadParams) {
        this.addHeadParams = addHeadParams;
    }

    public void setCommonParams(String commonParams) {
        this.commParams = commonParams;
    }

    public void setHeaderListener(ResponseHeaderListener headerListener) {
        this.headerListener = headerListener;
    }

    @Override
    public void deliverResponse(String response) {
        // When processSessionError returns false, nothing reaches the listener.
        if (processSessionError(response)) {
            // A GET body is stored only when it is non-empty, has no Volley cache entry to rely
            // on, and its status is 200 to 300. The Volley cache covers the other cases.
            if (this.getMethod() == Request.Method.GET
                    && !TextUtils.isEmpty(response) && getCacheEntry() == null && requeStstatusCode >= 200 && requeStstatusCode <= 300) {
                try {
                    long cacheStartTime = System.currentTimeMillis();
                    DiskCacheManager cacheManager = new DiskCacheManager(CalendarApp.context, "VOLLEY_REQUEST");
                    cacheManager.putString(currentUrl, response);
                    // Emptying the Setting copy off the calling thread keeps deliverError from
                    // serving that copy. Only the disk copy is used while it exists.
                    ThreadUtil.executeInPool(new Runnable() {

                        @Override
                        public void run() {
                            //清除Settings的缓存
                            if (!TextUtils.isEmpty(Setting.getString("VOLLEY_REQUEST", currentUrl))) {
                                Setting.putString("VOLLEY_REQUEST", currentUrl, "");
                            }
                        }
                    });
                } catch (Exception e) {
                    // A failing cache write is swallowed so the response below is still delivered.
                    e.printStackTrace();
                }
            }
            super.deliverResponse(response);
        }
    }

    /**
     * A hook for deciding whether a body may be delivered. The base class always returns true.
     * Subclasses can override it to return false and hold a response back.
     */
    public boolean processSessionError(String response) {
        return true;
    }


    /**
     * Called from parseNetworkResponse on Volley's parsing thread. It receives the
     * case-insensitive header map before the body is decoded.
     */
    public static interface ResponseHeaderListener {
        /*
        收到服务器返回的头信息，在getResult之前使用
         */
        public void onReceivedHeaderBeforeGetResult(Map<String, String> headers);
    }
}
