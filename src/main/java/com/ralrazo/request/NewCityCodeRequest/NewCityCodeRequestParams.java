/*
 * Parameters for the city code conversion request, sent as a JSON body. The constructor turns on
 * postByJson and creates jsonPostParams, and getPostParams returns that same instance, so cities
 * set on it later are what get sent.
 */
package com.ralrazo.request.NewCityCodeRequest;

import com.ralrazo.request.RequestParams;

import java.util.ArrayList;

/**
 * 旧城市代码转换为新代码，城市列表以 json 提交
 */
public class NewCityCodeRequestParams extends RequestParams {
    public JsonPostParams jsonPostParams;

    public NewCityCodeRequestParams() {
        postByJson = true;
        jsonPostParams = new JsonPostParams();
    }

    @Override
    public Object getPostParams() {
        return jsonPostParams;
    }

    public static class JsonPostParams {
        /**
         * Null until the caller assigns a list.
         */
        public ArrayList<Cities> cities;

        public static class Cities {
            public String citycode;
            public String cityname;
            public int sort; // 原列表中的排序，用于对应返回结果
        }
    }
}
