/*
 * Base for typed HTTP requests on Volley: a subclass supplies a result object and loadResponse,
 * which parses the response body into it. requestBackground sends asynchronously and reports on
 * the main thread through OnResponseListener, while request(params) blocks up to ten seconds on a
 * RequestFuture. Both paths route text through getRequestResult, which resets and refills the
 * shared result field, so one instance holds only the latest outcome. getUrl swaps the default
 * address prefix for a configured one, and the cache helpers rebuild the same StringRequest to
 * find cache entries.
 */
package com.dalneno.health.request;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.dalneno.health.request.ExternRequest.StringRequest;
import com.google.gson.Gson;
import com.google.gson.internal.Primitives;

import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 基础请求类
 */
public abstract class BaseRequest<Result extends RequestResult> {

    /** 请求方式常量 */
    public interface Method {
        /**
         * These values equal Volley's Request.Method constants, so requestMethod can be passed
         * straight to StringRequest.
         */
        int DEPRECATED_GET_OR_POST = -1;

        int GET = 0;
        int POST = 1;
        int PUT = 2;
        int DELETE = 3;
        int HEAD = 4;
        int OPTIONS = 5;
        int TRACE = 6;
        int PATCH = 7;
    }

    public String url;

    public int requestMethod;

    public boolean urlHasInit = false;

    /**
     * Must be set by the subclass before requestBackground, which returns false while it is null;
     * every outcome is written into this same object rather than a new one.
     */
    public Result result;

    public Gson gson = new Gson();

    /**
     * Seconds that the blocking request(params) waits on its future.
     */
    public static final int REQUEST_TIME_OUT = 10;

    private OnResponseListener onResponseListener;

    private boolean isCacheEnable;

    /**
     * Passed to each StringRequest built by request(params) and requestBackground.
     */
    public boolean addHeadParams = true;

    public boolean requestByGet = true;
    
    private Handler uiHandler;


    /**
     * Clears status, error code and message before each parse so values from the previous response
     * do not carry into this one.
     */
    private void resetResult(boolean connectSuccess) {
        result.connectSuccess = connectSuccess;
        result.status = 0;
        result.errCode = 0;
        result.msg = "";

    }



    /** 加载数据 */
    public abstract void loadResponse(String response);

    /**
     * On a parse error it logs and falls back to a new instance from the no-argument constructor,
     * or null if that also fails. Primitives.wrap lets primitive classes such as int.class cast
     * through their wrapper type.
     */
    public <T> T fromJson(String strJson, Class<T> clazz) {
        T result = null;

        try {
            result = gson.fromJson(strJson, clazz);
        } catch (Exception e) {
            Log.e("error", clazz.toString());
            Log.e("error", strJson);
            try {
                result = clazz.newInstance();
            } catch (Exception ex) {
            }
        }

        return Primitives.wrap(clazz).cast(result);
    }

    /**
     * Parses the body into result, then posts an empty message so the listener runs on the main
     * thread; the handler is created on the first response and reused after that.
     */
    public Response.Listener<String> responseListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            result = getRequestResult(true, response);
            if (uiHandler == null) {
                uiHandler = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void dispatchMessage(Message msg) {
                        onResponseListener.onComplete(result.isRequestSuccess(), result);
                    }
                };
            }

            uiHandler.sendEmptyMessage(0);
        }
    };


    /**
     * Returns a parsed result from the Volley cache without sending anything, or null when there
     * is no cache or no entry. The key comes from a throwaway StringRequest with the same method
     * and full URL, so it matches the key a real request would have stored under.
     */
    public Result getCacheResult(RequestParams params){

        RequestQueue queue = RequestManager.getInstance().getRequestNormalQueue();

        Result result = null;
        Cache cache = queue.getCache();
        if(cache != null) {
            StringRequest cRequest = new StringRequest(requestMethod, params.appendParams(getUrl()), null, null);
            String cacheData = cRequest.getResultFromCache(cache.get(cRequest.getCacheKey()));
            if (!TextUtils.isEmpty(cacheData)) {
                result = getRequestResult(true, cacheData);
            }
        }
        return result;
    }

    /**
     * Builds the same cache key as getCacheResult and drops that entry.
     */
    public void removeCache(RequestParams params){
        RequestQueue queue = RequestManager.getInstance().getRequestNormalQueue();

        Cache cache = queue.getCache();
        if(cache != null) {
            StringRequest cRequest = new StringRequest(requestMethod, params.appendParams(getUrl()), null, null);
            cache.remove(cRequest.getCacheKey());
        }
    }

    /**
     * Fills result with the HTTP status code when a network response exists (else 0) and the cause
     * text, then calls the listener directly rather than through uiHandler.
     */
    public Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            result.status = 0;
            result.errCode =(error.networkResponse!=null)?error.networkResponse.statusCode:0;
            result.connectSuccess = false;
            result.msg =(error.getCause()!=null)?error.getCause().toString():"";

            onResponseListener.onComplete(false, result);
            error.printStackTrace();
            Log.e("error", error.toString());
        }
    };

    private Request volleyRequest;

    /**
     * Blocks the calling thread until the response arrives or ten seconds pass, so it must not run
     * on the main thread. Any failure, including a timeout, sets result.status to 0 and returns
     * the shared result.
     */
    public RequestResult request(RequestParams params) {

        try {
            RequestFuture<String> future = RequestFuture.newFuture();

            RequestQueue queue = RequestManager.getInstance().getRequestNormalQueue();

            StringRequest stringRequest = new StringRequest(requestMethod, params.appendParams(getUrl()), future ,future);

            stringRequest.setAddHeadParams(addHeadParams);
            stringRequest.setCommonParams(params.getCommonParams(getUrl()));

            RequestManager.getInstance().resetRetrySetting(stringRequest);
            volleyRequest = stringRequest;
            queue.add(stringRequest);

            String res = future.get(REQUEST_TIME_OUT, TimeUnit.SECONDS);

            return getRequestResult(true, res);

        }catch (Exception e){
            result.status = 0;
            Log.e("",e.toString());
        }

        return result;
    }

    /**
     * Sends a plain StringRequest through RequestManager, without the result parsing used by the
     * other paths.
     */
    public void request(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener){
        StringRequest stringRequest = new StringRequest(method, url, listener,errorListener);
        RequestManager.getInstance().addRequest(stringRequest);
    }

    /**
     * With a new head configured, a URL starting with the default prefix in any letter case is
     * lowercased and that prefix replaced, so the whole URL, query text included, ends up
     * lowercase; otherwise the URL is returned unchanged.
     */
    public String getUrl(){
        // 配置了新的地址头时，替换默认地址头
        if(!TextUtils.isEmpty(url)
                && !TextUtils.isEmpty(RequestManager.getInstance().getNewUrlHead())
                && url.toLowerCase().startsWith("https://health.example/api/wellness")
        ) {
            return url.toLowerCase().replace("https://health.example/api/wellness",
                    RequestManager.getInstance().getNewUrlHead());
        }else
            return url;

    }

    /**
     * Example: connectSuccess false returns right after the reset; a null or empty body gives
     * status 0 and "empty response"; a body that makes loadResponse throw gives status 0 and
     * errCode 1; any other body gives status 1.
     */
    public Result getRequestResult(boolean connectSuccess, String response) {
        resetResult(connectSuccess);

        if (!connectSuccess) {
            return result;
        }
        if (TextUtils.isEmpty(response)){
            result.status = 0;
            result.errCode = 0;
            result.msg = "empty response";
            return result;
        }
        try {
            loadResponse(response);
            result.status = 1;
        } catch (Exception e) {
            Log.e("",e.toString());
            result.status = 0;
            result.errCode = 1;
            result.msg = "parse response error";
        }

        return result;
    }

    /**
     * Stores the listener before validation, so it is replaced even when the call returns false.
     * Returns false without sending when params fail checkParams, result is null, or getUrl is
     * null.
     */
    public boolean requestBackground(final RequestParams params, OnResponseListener listener){
        this.onResponseListener = listener;


        if (!params.checkParams() || result == null || getUrl() == null) {
            return false;
        }

        volleyRequest = null;


        // For POST and PUT, params checks only its common parameters, and the body is built from
        // params in the request below.
        if(requestMethod==Method.POST||requestMethod==Method.PUT) {
            params.setCheckOnlyCommonParams(true);
        }
        if(requestMethod==Method.POST||requestMethod==Method.PUT)
        {

            String fullUrl = params.appendParams(getUrl());
            Log.e("url", fullUrl);
            // With postByJson the body is the JSON of getPostParams sent as application/json;
            // otherwise the parent's body and content type are used, with getParams supplying the
            // map.
            volleyRequest = new StringRequest(requestMethod, fullUrl, responseListener, errorListener){
                @Override
                public byte[] getBody() throws AuthFailureError {
                    if(params.postByJson){
                        Gson gson = new Gson();
                        return gson.toJson(params.getPostParams()).getBytes();
                    }
                    return super.getBody();
                }
                @Override
                public Map<String, String> getParams(){
                    return params.getParams();
                }
                @Override
                public String getBodyContentType() {
                    if(params.postByJson){
                        return "application/json";
                    }
                    return super.getBodyContentType();
                }
            };
        }else {

            String fullUrl = params.appendParams(getUrl());
            Log.e("url", fullUrl);
            // Every other method, DELETE and HEAD included, is sent as GET.
            volleyRequest = new StringRequest(Method.GET, fullUrl, responseListener, errorListener);
        }
        if(volleyRequest instanceof com.dalneno.health.request.ExternRequest.StringRequest)
            ((com.dalneno.health.request.ExternRequest.StringRequest) volleyRequest).setAddHeadParams(addHeadParams);
        ((com.dalneno.health.request.ExternRequest.StringRequest) volleyRequest).setCommonParams(params.getCommonParams(getUrl()));

        RequestManager.getInstance().addRequestWithoutSessionCheck(volleyRequest);

        return true;
    }

    public void cancel() {
    }

    /**
     * Returns this for chaining; it affects only requests built after the call.
     */
    public BaseRequest<Result> setAddHeadParams(boolean addHeadParams) {
        this.addHeadParams = addHeadParams;
        return this;
    }

    public BaseRequest setUrl(String url){
        this.url = url;
        return this;
    }
}
