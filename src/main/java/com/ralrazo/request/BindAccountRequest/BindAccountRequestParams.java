/*
 * Posts anonymityId as a json body: postByJson makes BaseRequest serialize getPostParams, which
 * here is jsonPostParams, with Gson in UTF-8.
 */
package com.ralrazo.request.BindAccountRequest;

import com.ralrazo.request.RequestParams;

/**
 * 把旧用户 id 绑定到当前账号
 */
public class BindAccountRequestParams extends RequestParams {
    public JsonPostParams jsonPostParams;

    public BindAccountRequestParams() {
        postByJson = true;
        jsonPostParams = new JsonPostParams();
    }

    @Override
    public Object getPostParams() {
        return jsonPostParams;
    }

    public static class JsonPostParams {
        public String anonymityId;
    }
}
