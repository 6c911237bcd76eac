package com.ralrazo.request;

/**
 * 社区接口参数基类：公共参数以签名后的 json 放在请求头 common 中，不拼进地址
 */
public class CommunityBaseRequestParams extends RequestParams {

    public CommunityBaseRequestParams() {
        setUseNewCommonParamsAppend(true);
    }
}
