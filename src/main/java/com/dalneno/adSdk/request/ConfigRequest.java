/*
 * Fetches the ad configuration: requestAd adds a fresh random key to the shared request
 * parameters, posts them through RequestManager, and returns the key at once so the caller can
 * keep it for the reply.
 */
package com.dalneno.adSdk.request;

import android.content.Context;

import com.google.gson.Gson;

import java.util.Map;
import java.util.UUID;

/**
 * 请求广告配置。每次请求生成一个key随参数上传，服务端用它加密返回的平台信息
 */
public class ConfigRequest {
    public static final String URL = "https://ad.example/api/sdk/config";

    public interface OnCallBack {
        void onFail(String s, ConfigRequestResult configRequestResult);

        void onSuccess(String s, ConfigRequestResult configRequestResult);
    }

    /** 返回本次请求的key */
    public String requestAd(Context context, final OnCallBack callBack) {
        // A UUID without dashes is 32 hex characters; the first 16 become the key.
        String key = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        Map<String, String> params = RequestData.getParams();
        params.put("key", key);
        RequestManager.getInstance().post(URL, params, new RequestManager.Callback() {
            @Override
            public void onResult(boolean success, String response) {
                ConfigRequestResult result = null;
                if (success) {
                    try {
                        result = new Gson().fromJson(response, ConfigRequestResult.class);
                    } catch (Exception e) {
                        // A parse error replaces the response text, so onFail receives the
                        // exception text instead of the raw body.
                        response = String.valueOf(e);
                    }
                }
                // An empty body makes Gson return null, which also ends here; failures always pass
                // an empty result object, never null.
                if (result == null) {
                    callBack.onFail(response, new ConfigRequestResult());
                } else {
                    callBack.onSuccess(response, result);
                }
            }
        });
        return key;
    }
}
