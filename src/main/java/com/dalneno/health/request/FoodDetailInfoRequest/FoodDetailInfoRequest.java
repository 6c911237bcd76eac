/*
 * Builds the GET call for one food's detail record and fills a FoodDetailInfoResult from the JSON
 * body. Setup happens in the constructor through inherited BaseRequest fields. loadResponse stores
 * the parsed body in result.response, and the nested listener routes the generic onComplete to
 * onRequestSuccess or onRequestFail.
 */
package com.dalneno.health.request.FoodDetailInfoRequest;

import com.android.volley.Request;
import com.dalneno.health.request.BaseRequest;
import com.dalneno.health.request.OnResponseListener;
import com.dalneno.health.request.RequestResult;

/**
 * 食物详情基础信息
 */

public class FoodDetailInfoRequest extends BaseRequest {
    public static final String URL = "https://api.health.example/api/wellness/food/detail";

    public FoodDetailInfoRequest() {
        url = URL;
        result = new FoodDetailInfoResult();
        this.requestMethod = Request.Method.GET;
        urlHasInit = true;
    }

    @Override
    public void loadResponse(String response) {
        FoodDetailInfoResult foodDetailInfoResult = (FoodDetailInfoResult) result;
        // Parsing goes through the inherited fromJson into the nested Response type and overwrites
        // any earlier response on the shared result.
        foodDetailInfoResult.response = (FoodDetailInfoResult.Response) fromJson(response, FoodDetailInfoResult.Response.class);
    }

    public FoodDetailInfoResult request(FoodDetailInfoRequestParams params) {
        return (FoodDetailInfoResult) super.request(params);
    }

    public boolean requestBackground(FoodDetailInfoRequestParams params, FoodDetailInfoOnResponseListener onResponseListener) {
        // When checkParams fails, false is returned without calling the base class, so the
        // listener is never handed on.
        if (!params.checkParams()) {
            return false;
        }
        return super.requestBackground(params, onResponseListener);
    }


    public static abstract class FoodDetailInfoOnResponseListener extends OnResponseListener {
        public abstract void onRequestSuccess(FoodDetailInfoResult FoodDetailInfoResult);

        public abstract void onRequestFail(FoodDetailInfoResult foodDetailInfoResult);

        @Override
        public <Result extends RequestResult> void onComplete(boolean isSuccess, Result result) {
            // The cast holds because the constructor created a FoodDetailInfoResult as the result.
            if (isSuccess) {
                onRequestSuccess((FoodDetailInfoResult) result);
            } else {
                onRequestFail((FoodDetailInfoResult) result);
            }
        }
    }
}
