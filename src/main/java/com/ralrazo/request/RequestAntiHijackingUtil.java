/*
 * Retries a request once over https when the first attempt connected but its result could not be
 * read; every other result is returned unchanged.
 */
package com.ralrazo.request;

/**
 * 防劫持：连接成功但返回内容无法解析时（多为运营商插入的页面），改用 https 重新请求一次
 */
public class RequestAntiHijackingUtil {

    @SuppressWarnings("unchecked")
    public static <T extends RequestResult> T process(BaseRequest request, RequestParams params, T result) {
        String url = request.getUrl();
        if (result != null && result.isConnectSuccess() && !result.isRequestSuccess()
                && url != null && url.toLowerCase().startsWith("http://")) {
            request.setUrl("https://" + url.substring("http://".length()));
            return (T) request.request(params);
        }
        return result;
    }
}
