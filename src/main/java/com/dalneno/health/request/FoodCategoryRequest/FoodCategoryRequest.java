/*
 * Describes a GET call to the food category endpoint and turns its JSON body into a
 * FoodCategoryResult. The constructor sets URL, method and result object on inherited BaseRequest
 * fields. BaseRequest then hands the body to loadResponse, and the nested listener splits the
 * shared onComplete callback into typed success and failure calls.
 */
package com.dalneno.health.request.FoodCategoryRequest;

import com.android.volley.Request;
import com.dalneno.health.request.BaseRequest;
import com.dalneno.health.request.OnResponseListener;
import com.dalneno.health.request.RequestResult;

/**
 * 一级分类列表
 */

public class FoodCategoryRequest extends BaseRequest {
    public static final String URL = "https://api.health.example/api/wellness/food/category";

    public FoodCategoryRequest() {
        url = URL;
        result = new FoodCategoryResult();
        this.requestMethod = Request.Method.GET;
        urlHasInit = true;
    }

    @Override
    public void loadResponse(String response) {
        FoodCategoryResult foodCategoryResult = (FoodCategoryResult) result;
        // The parsed body replaces any earlier response on the shared result object.
        foodCategoryResult.response = (FoodCategoryResult.Response) fromJson(response, FoodCategoryResult.Response.class);
    }

    public FoodCategoryResult request(FoodCategoryRequestParams params) {
        return (FoodCategoryResult) super.request(params);
    }

    public boolean requestBackground(FoodCategoryRequestParams params, FoodCategoryOnResponseListener onResponseListener) {
        // Invalid parameters return false at once and no request is started.
        if (!params.checkParams()) {
            return false;
        }
        return super.requestBackground(params, onResponseListener);
    }


    public static abstract class FoodCategoryOnResponseListener extends OnResponseListener {
        public abstract void onRequestSuccess(FoodCategoryResult foodCategoryResult);

        public abstract void onRequestFail(FoodCategoryResult foodCategoryResult);

        /**
         * The casts rely on the constructor having set result to a FoodCategoryResult.
         */
        @Override
        public <Result extends RequestResult> void onComplete(boolean isSuccess, Result result) {
            if (isSuccess) {
                onRequestSuccess((FoodCategoryResult) result);
            } else {
                onRequestFail((FoodCategoryResult) result);
            }
        }
    }
}
