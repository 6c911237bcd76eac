/*
 * The constructor turns on the new common-params append mode, and createExtendCommonParams
 * supplies extra common entries for every community request built on this class.
 */
package com.ralrazo.request;

import android.text.TextUtils;

import com.ralrazo.Module.CommunityLoginModule;

import java.util.HashMap;

/**
 * 社区接口参数基类：公共参数以签名后的 json 放在请求头 common 中，不拼进地址；
 * 社区登录后，登录所得的 tqToken 随公共参数一起发出
 */
public class CommunityBaseRequestParams extends RequestParams {

    public CommunityBaseRequestParams() {
        setUseNewCommonParamsAppend(true);
    }

    @Override
    public HashMap<String, String> createExtendCommonParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        // A null or empty token adds no key rather than an empty value.
        if (!TextUtils.isEmpty(CommunityLoginModule.getToken())) {
            params.put("tqToken", CommunityLoginModule.getToken());
        }
        return params;
    }
}
