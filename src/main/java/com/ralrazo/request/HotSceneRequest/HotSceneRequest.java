/*
 * Sets up a BaseRequest for the hot-scene photo endpoint and parses its body into a
 * HotSceneResult. The typed request methods narrow the inherited calls, and the nested listener
 * casts results and splits success from failure.
 */
package com.ralrazo.request.HotSceneRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

/**
 * 获取热门图片 （图片库）
 */
public class HotSceneRequest extends BaseRequest {
    public static final String URL = "https://tqphotoapi.calendar.example/scene/hot";

    public HotSceneRequest() {
        url = URL;
        result = new HotSceneResult();
        requestMethod = 0;
        urlHasInit = true;
    }

    @Override
    public void loadResponse(String responseStr) {
        // Wraps the raw body under an items key so that a top-level JSON array fits
        // Response.items: [{...},{...}] becomes {"items":[{...},{...}]}. A null body becomes
        // {"items":null}, which leaves items null.
        responseStr = "{\"items\":" + responseStr + "}";
        ((HotSceneResult) result).response = fromJson(responseStr, HotSceneResult.Response.class);
    }

    public HotSceneResult request(HotSceneRequestParams params) {
        return (HotSceneResult) super.request(params);
    }

    public boolean requestBackground(HotSceneRequestParams params, HotSceneOnResponseListener onResponseListener) {
        if (!params.checkParams()) {
            return false;
        }
        return super.requestBackground(params, onResponseListener);
    }

    public static abstract class HotSceneOnResponseListener extends OnResponseListener {

        @Override
        public <Result extends RequestResult> void onComplete(boolean success, Result result) {
            if (success) {
                onRequestSuccess((HotSceneResult) result);
            } else {
                onRequestFail((HotSceneResult) result);
            }
        }

        public abstract void onRequestSuccess(HotSceneResult result);

        public abstract void onRequestFail(HotSceneResult result);
    }
}
