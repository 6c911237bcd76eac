/*
 * Reads server config by GET. The constructor fixes the url, method 0 and a ConfigFieldsResult,
 * and loadResponse stores the parsed reply in result.response. The nested params class makes
 * fields a required query value, and the nested listener turns onComplete into typed success and
 * failure callbacks.
 */
package com.ralrazo.request.ConfigFieldsRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestParams;
import com.ralrazo.request.RequestResult;

/**
 * 按字段路径读取服务端配置，如 fields=himalaya.speechAlarm
 */
public class ConfigFieldsRequest extends BaseRequest {

    public static final String URL = "https://api.weather.example/api/configs";

    public ConfigFieldsRequest() {
        url = URL;
        result = new ConfigFieldsResult();
        requestMethod = 0;
        urlHasInit = true;
    }

    @Override
    public void loadResponse(String response) {
        ((ConfigFieldsResult) result).response = fromJson(response, ConfigFieldsResult.Response.class);
    }

    public ConfigFieldsResult request(ConfigFieldsRequestParams params) {
        return (ConfigFieldsResult) super.request(params);
    }

    public boolean requestBackground(ConfigFieldsRequestParams params, ConfigFieldsOnResponseListener listener) {
        if (!params.checkParams()) {
            return false;
        }
        return super.requestBackground(params, listener);
    }

    public static class ConfigFieldsRequestParams extends RequestParams {
        public ConfigFieldsRequestParams() {
            // Registers fields as a needed parameter under the same key that setFields writes, so
            // the two must stay in step.
            needParamsList.add("fields");
        }

        public ConfigFieldsRequestParams setFields(String fields) {
            // Passed as given; the reply keys under result carry the same dotted path, which
            // ConfigFieldsResult maps with SerializedName.
            requestParamsMap.put("fields", fields);
            return this;
        }
    }

    public static abstract class ConfigFieldsOnResponseListener extends OnResponseListener {
        @Override
        public <Result extends RequestResult> void onComplete(boolean isSuccess, Result result) {
            // Only the base request calls this, with its own ConfigFieldsResult, so the casts
            // hold.
            if (isSuccess) {
                onRequestSuccess((ConfigFieldsResult) result);
            } else {
                onRequestFail((ConfigFieldsResult) result);
            }
        }

        public abstract void onRequestSuccess(ConfigFieldsResult result);

        public abstract void onRequestFail(ConfigFieldsResult result);
    }
}
