/*
 * Extends Volley's string request so each call sends the session cookie and fixed protocol
 * headers, and so responses feed an offline fallback. parseNetworkResponse passes response headers
 * to RequestManager and records the HTTP status, which deliverResponse checks before saving the
 * body to a disk cache keyed by currentUrl. On connection loss or timeout, deliverError replays
 * Volley's cache entry first, then the disk copy, and reports the error only if neither gives a
 * body; both paths go through deliverResponse.
 */
package com.dalneno.health.request.ExternRequest;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.ralrazo.ComFun.DiskCacheManager;
import com.dalneno.health.request.RequestManager;
import com.nd.calendar.common.SystemVal;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class StringRequest extends com.android.volley.toolbox.StringRequest {
    private String sessionErrorResponse;

    private boolean sessionError = false;
    /**
     * Status of the last parsed network response. It stays 0 until parseNetworkResponse runs, so a
     * disk copy replayed after a failure is not written back again.
     */
    public int requeStstatusCode = 0;
    public boolean addHeadParams = true;//是否添加Cookie
    /**
     * Optional value sent as the common header; null or empty leaves that header out.
     */
    public String commParams;
    public String currentUrl;
    private static final String SESSION_INVALID_ERROR_CODE_1 = "notLoginOrSessionOutOfTime";
    private static final String SESSION_INVALID_ERROR_CODE_2 = "session-expired";
    private static final String SESSION_INVALID_ERROR_CODE_3 = "device-changed";


    public StringRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        requeStstatusCode = 0;
        currentUrl = url;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = super.getHeaders();

        // Volley's default is an immutable empty map, so it is swapped for a HashMap before any
        // header is put; otherwise put would throw.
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
        // Protocol version and app name are sent on every request, whatever addHeadParams is.
        headers.put("x-dalneno-protocol-ver",RequestManager.BRANCH_SERVER_PROTOCOL_VER);
        headers.put("web-ua",SystemVal.appName);
        return headers;
    }

    public boolean isSessionError() {
        return sessionError;
    }

    @Override
    public Response<String> parseNetworkResponse(NetworkResponse response) {
        // Cached bodies also pass through here, because getResultFromCache and deliverError wrap a
        // cache entry in a NetworkResponse and parse it.
        RequestManager.getInstance().checkSessionCookie(response.headers);
        requeStstatusCode = response.statusCode;
        return super.parseNetworkResponse(response);
    }


    public boolean isAddHeadParams() {
        return addHeadParams;
    }

    public void setAddHeadParams(boolean addHeadParams) {
        this.addHeadParams = addHeadParams;
    }

    public void setCommonParams(String commParams) {
        this.commParams = commParams;
    }

    /**
     * Hands the stored session error body to the listener, but only when the session error flag is
     * set.
     */
    public void onLoginFail() {
        if (isSessionError()) {
            deliverResponse(sessionErrorResponse);
        }
    }

    @Override
    public void deliverResponse(String response) {
        if (processSessionError(response)) {
            // A body is saved only if it is non-empty, has no Volley cache entry attached, and has
            // a status from 200 to 300 inclusive; a failed write is logged and delivery still goes
            // on.
            if (!TextUtils.isEmpty(response)&&getCacheEntry()==null&&requeStstatusCode >= 200 && requeStstatusCode <= 300) {
                try {
                    long cacheTime = System.currentTimeMillis();
                    new DiskCacheManager(RequestManager.getInstance().getContext(),"VOLLEY_REQUEST_HEALTH").putString(currentUrl,response);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            super.deliverResponse(response);
        }
    }



    public String getResultFromCache(Cache.Entry cacheEntry) {
        if (cacheEntry != null) {
            Response<String> cacheResponse = parseNetworkResponse(new NetworkResponse(cacheEntry.data, cacheEntry.responseHeaders));
            return  cacheResponse.result;
        }
         return "";
    }

    @Override
    public void deliverError(VolleyError volleyError) {
        // Only connection loss and timeouts fall back to cached data; every other error goes
        // straight to the error listener.
        if (volleyError instanceof NoConnectionError
                || volleyError instanceof TimeoutError) {
            // Volley's cache entry is tried first; the disk copy is read only when no entry is
            // attached, and an empty copy falls through to the error.
            Cache.Entry cacheEntry = getCacheEntry();
            if (cacheEntry != null) {
                Response<String> cacheResponse = parseNetworkResponse(new NetworkResponse(cacheEntry.data, cacheEntry.responseHeaders));
                deliverResponse(cacheResponse.result);
                return;
            } else {
                try {
                    long cacheTime = System.currentTimeMillis();
                    String stringFromCache = new DiskCacheManager(RequestManager.getInstance().getContext(),"VOLLEY_REQUEST_HEALTH").getCachedString(currentUrl);
                    if (!TextUtils.isEmpty(stringFromCache)) {
                        deliverResponse(stringFromCache);
                        return;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        super.deliverError(volleyError);

    }

    /**
     * Returns true here, so every response is delivered; a false result would skip both the disk
     * write and delivery.
     */
    public boolean processSessionError(String response) {
        return true;
    }
}
