/*
 * Sends one API call through Volley and fills the subclass's RequestResult from the reply. A
 * subclass sets url, requestMethod and result, and implements loadResponse. request blocks on a
 * RequestFuture, while requestBackground answers through an OnResponseListener. Both build the
 * Volley request in createRequest, which appends params to the url, picks a multipart, json or
 * form body, and copies the response headers into result. Every outcome passes through resetResult
 * and then getRequestResult or failResult, so each call reuses and overwrites the same result
 * object.
 */
package com.ralrazo.request;

import android.text.TextUtils;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.google.gson.Gson;
import com.ralrazo.request.ExternRequest.StringRequest;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 基础请求类：拼接地址和参数，经 Volley 发出，把返回的 json 交给子类 loadResponse 解析
 */
public abstract class BaseRequest {
    /**
     * A timeout throws TimeoutException, whose cause is not a VolleyError, so the call ends in
     * failResult(null) with errCode -1.
     */
    public static final int REQUEST_TIME_OUT = 10; // 同步请求等待秒数
    /**
     * Must be identical in the Content-Type header and in the body from buildMultipartBody, or the
     * receiver cannot split the parts.
     */
    private static final String BOUNDARY = "----CalendarFormBoundary";

    public String url;
    public int requestMethod; // 与 Volley Request.Method 相同，0 = GET，1 = POST
    /**
     * Requests refuse to send while this is false; setUrl keeps it in step with url, and subclass
     * constructors set it directly.
     */
    public boolean urlHasInit = false;
    /**
     * Owned by this request and refilled on every call, so a result returned earlier changes when
     * the same request runs again.
     */
    public RequestResult result;
    public Gson gson = new Gson();
    public boolean addHeadParams = true;
    private boolean shouldCache = true;
    private String tempRespone; // 最近一次解析的原始返回内容

    private OnResponseListener onResponseListener;
    private StringRequest volleyRequest;

    /** 加载数据 */
    public abstract void loadResponse(String response);

    /**
     * On a Gson error it logs and returns a fresh instance from the no-arg constructor, or null if
     * that fails. Because the error is caught here, a loadResponse that only calls fromJson does
     * not throw, and getRequestResult still marks the call a success.
     */
    public <T> T fromJson(String strJson, Class<T> clazz) {
        try {
            return gson.fromJson(strJson, clazz);
        } catch (Exception e) {
            Log.e("error", clazz.toString() + " " + strJson);
            try {
                return clazz.newInstance();
            } catch (Exception ex) {
                return null;
            }
        }
    }

    public BaseRequest setUrl(String url) {
        this.url = url;
        urlHasInit = !TextUtils.isEmpty(url);
        return this;
    }

    public String getUrl() {
        return url;
    }

    public void setRequestMethod(int requestMethod) {
        this.requestMethod = requestMethod;
    }

    public String getTempRespone() {
        return tempRespone;
    }

    public BaseRequest setAddHeadParams(boolean addHeadParams) {
        this.addHeadParams = addHeadParams;
        return this;
    }

    /**
     * 同步请求，阻塞当前线程最多 REQUEST_TIME_OUT 秒
     */
    public RequestResult request(RequestParams params) {
        if (result == null) {
            return null;
        }
        if (!urlHasInit || TextUtils.isEmpty(getUrl())) {
            return failResult(null);
        }
        // The one future serves as both the success listener and the error listener; setRequest
        // links it to the Volley request, so cancelling the future cancels the request.
        RequestFuture<String> future = RequestFuture.newFuture();
        StringRequest stringRequest = createRequest(params, future, future);
        future.setRequest(stringRequest);
        RequestManager.getInstance().addRequest(stringRequest);
        try {
            // Blocks the caller; Volley delivers responses on the main thread, so running this on
            // the main thread waits out the whole timeout.
            String res = future.get(REQUEST_TIME_OUT, TimeUnit.SECONDS);
            return getRequestResult(true, res);
        } catch (Exception e) {
            Log.e("request", e.toString());
            // An ExecutionException wraps the VolleyError, so its cause carries the HTTP status
            // and body; interrupts and timeouts pass null here.
            return failResult(e.getCause() instanceof VolleyError ? (VolleyError) e.getCause() : null);
        }
    }

    /**
     * 异步请求，结果在主线程回调 listener；地址或参数不全时不发送并返回 false
     */
    public boolean requestBackground(RequestParams params, OnResponseListener listener) {
        // Returns false before onStart is called, so a rejected call fires no callback at all.
        if (params == null || !params.checkParams() || result == null
                || !urlHasInit || TextUtils.isEmpty(getUrl())) {
            return false;
        }
        // Stored in a field rather than captured, so the callbacks below read whatever cancel left
        // there.
        onResponseListener = listener;
        if (listener != null) {
            listener.onStart();
        }
        volleyRequest = createRequest(params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Success comes from the parsed result, so a reply on which loadResponse throws
                // reaches onComplete as false.
                RequestResult res = getRequestResult(true, response);
                if (onResponseListener != null) {
                    onResponseListener.onComplete(res.isRequestSuccess(), res);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                RequestResult res = failResult(error);
                if (onResponseListener != null) {
                    onResponseListener.onComplete(false, res);
                }
            }
        });
        // True means only that the request was queued; the outcome arrives later through the
        // listener.
        RequestManager.getInstance().addRequest(volleyRequest);
        return true;
    }

    /**
     * 用与实际请求相同的地址读取 Volley 缓存，不发网络请求；无缓存时返回 null
     */
    public RequestResult getCacheResult(RequestParams params) {
        if (result == null || TextUtils.isEmpty(getUrl())) {
            return null;
        }
        Cache cache = RequestManager.getInstance().getRequestNormalQueue().getCache();
        if (cache == null) {
            return null;
        }
        // A throwaway request that is never queued, used only to compute the cache key from the
        // method and full url; the key matches a sent request's key only when appendParams yields
        // the same url.
        StringRequest cRequest = new StringRequest(requestMethod, params.appendParams(getUrl()), null, null);
        String cacheData = cRequest.getResultFromCache(cache.get(cRequest.getCacheKey()));
        // A cache hit is parsed into the shared result just like a network reply, overwriting the
        // last outcome.
        return TextUtils.isEmpty(cacheData) ? null : getRequestResult(true, cacheData);
    }

    /**
     * 删除这组参数对应的缓存，与 getCacheResult 使用同一个缓存键
     */
    public void removeCache(RequestParams params) {
        Cache cache = RequestManager.getInstance().getRequestNormalQueue().getCache();
        if (cache != null && !TextUtils.isEmpty(getUrl())) {
            StringRequest cRequest = new StringRequest(requestMethod, params.appendParams(getUrl()), null, null);
            cache.remove(cRequest.getCacheKey());
        }
    }

    /**
     * 之后的请求不读写 Volley 缓存
     */
    public void disableVolleyCache() {
        shouldCache = false;
    }

    public void cancel() {
        // The listener is cleared before cancelling, so a callback already on its way finds no one
        // to notify; only the last background request is cancelled.
        onResponseListener = null;
        if (volleyRequest != null) {
            volleyRequest.cancel();
        }
    }

    private StringRequest createRequest(final RequestParams params, Response.Listener<String> listener,
                                        Response.ErrorListener errorListener) {
        // Codes 1 and 2 are Volley's POST and PUT, the methods that carry a body.
        final boolean hasBody = requestMethod == 1 || requestMethod == 2;
        if (hasBody) {
            // body 里的参数不参与签名，只签公共参数
            params.setCheckOnlyCommonParams(true);
        }
        String fullUrl = params.appendParams(getUrl());
        // The overrides read params only when Volley asks for the body at send time, so the body
        // and the content type come from the same checks.
        StringRequest request = new StringRequest(requestMethod, fullUrl, listener, errorListener) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                // Multipart takes precedence over postByJson. A json body is the Gson form of
                // getPostParams in UTF-8; otherwise Volley form-encodes getParams.
                if (isMultipart(params)) {
                    return buildMultipartBody(params);
                }
                if (params.postByJson) {
                    return gson.toJson(params.getPostParams()).getBytes(Charset.forName("UTF-8"));
                }
                return super.getBody();
            }

            @Override
            public Map<String, String> getParams() {
                return params.getParams();
            }

            @Override
            public String getBodyContentType() {
                if (isMultipart(params)) {
                    return "multipart/form-data; boundary=" + BOUNDARY;
                }
                return params.postByJson ? "application/json; charset=utf-8" : super.getBodyContentType();
            }
        };
        request.setShouldCache(shouldCache);
        request.setAddHeadParams(addHeadParams);
        request.setCommonParams(params.getCommonParams(getUrl()));
        // Headers reach result before the body is parsed, and resetResult leaves responseHeaders
        // untouched, so a failed call keeps the previous headers.
        request.setHeaderListener(new StringRequest.ResponseHeaderListener() {
            @Override
            public void onReceivedHeaderBeforeGetResult(Map<String, String> headers) {
                result.responseHeaders = headers;
            }
        });
        return request;
    }

    private boolean isMultipart(RequestParams params) {
        int type = params.getRequestBodyType();
        return type == RequestParams.REQUEST_BODY_FILE || type == RequestParams.REQUEST_BODY_MULTI;
    }

    /**
     * 文件上传：requestParamsMap 作表单字段，fileParamsMap 的值是本地文件路径
     */
    private byte[] buildMultipartBody(RequestParams params) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            for (Map.Entry<String, String> item : params.getParams().entrySet()) {
                // Each field becomes one part. For example, city=abc writes
                // ------CalendarFormBoundary, a Content-Disposition line naming city, a blank
                // line, then abc and CRLF; null values are sent as empty text.
                out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + item.getKey()
                        + "\"\r\n\r\n" + (item.getValue() == null ? "" : item.getValue()) + "\r\n").getBytes("UTF-8"));
            }
            for (Map.Entry<String, String> item : params.getFileParamsMap().entrySet()) {
                // The map value is a local path, and only its last name element is sent as the
                // filename.
                File file = new File(item.getValue());
                out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + item.getKey()
                        + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
                        .getBytes("UTF-8"));
                // The whole file is copied into memory in 8192-byte chunks, and finally closes the
                // stream even when a read fails.
                InputStream in = new FileInputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                } finally {
                    in.close();
                }
                out.write("\r\n".getBytes("UTF-8"));
            }
            out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
        } catch (Exception e) {
            Log.e("request", e.toString());
        }
        return out.toByteArray();
    }

    /**
     * 解析返回内容；loadResponse 正常结束才算请求成功
     */
    public RequestResult getRequestResult(boolean connectSuccess, String response) {
        // Resetting first means no field from the previous call survives into this one, apart from
        // responseHeaders.
        resetResult(connectSuccess);
        if (!connectSuccess) {
            return result;
        }
        tempRespone = response;
        readServerStatus(response);
        if (TextUtils.isEmpty(response)) {
            result.errorMessage = "empty response";
            return result;
        }
        try {
            loadResponse(response);
            // Only a normal return from loadResponse sets success and errCode 0; the server code
            // read above is kept as it is.
            result.requestSuccess = true;
            result.errCode = 0;
        } catch (Exception e) {
            Log.e("request", e.toString());
            result.errorMessage = "parse response error";
        }
        return result;
    }

    private RequestResult failResult(VolleyError error) {
        resetResult(false);
        if (error != null) {
            if (error.networkResponse != null) {
                // The HTTP status goes to errCode, for example 500, while any code in the json
                // body goes to result.code.
                result.errCode = error.networkResponse.statusCode;
                if (error.networkResponse.data != null) {
                    readServerStatus(new String(error.networkResponse.data, Charset.forName("UTF-8")));
                }
            }
            result.errorMessage = error.getCause() != null ? error.getCause().toString() : error.toString();
        }
        return result;
    }

    private void resetResult(boolean connectSuccess) {
        result.connectSuccess = connectSuccess;
        result.requestSuccess = false;
        result.errCode = -1;
        result.errorMessage = null;
        result.code = 0;
        result.msg = null;
        result.error = null;
    }

    /**
     * 读取服务器返回的顶层 code / msg / error
     */
    private void readServerStatus(String response) {
        // Only text that starts with { after trimming is parsed, so an array or plain text leaves
        // code 0 and msg and error null.
        if (TextUtils.isEmpty(response) || !response.trim().startsWith("{")) {
            return;
        }
        try {
            JSONObject json = new JSONObject(response);
            result.code = json.optInt("code", 0);
            result.msg = json.optString("msg", null);
            result.error = json.optString("error", null);
        } catch (Exception e) {
            Log.e("request", e.toString());
        }
    }
}
