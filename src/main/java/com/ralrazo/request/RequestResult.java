/*
 * Holds the outcome of one request: connection and request flags, error text and code, server msg
 * or error, and response headers.
 */
package com.ralrazo.request;

import android.text.TextUtils;

import java.util.Map;

public class RequestResult {
    public boolean connectSuccess = true; // 连接是否成功
    public boolean requestSuccess = false; // 请求是否成功

    public String errorMessage; // 错误信息
    public int errCode = -1; // 错误码
    public String msg;
    public String error;

    public int code = 0;
    public transient Map<String, String> responseHeaders;

    public boolean isConnectSuccess() {
        return connectSuccess;
    }

    /**
     * connectSuccess=false makes this false even when requestSuccess is true.
     */
    public boolean isRequestSuccess() {
        return connectSuccess && requestSuccess;
    }

    public String getErrorMsg() {
        return errorMessage;
    }

    /**
     * Prefers msg, then error, and gives an empty string when both are null or empty.
     */
    public String getServerErrorMsg() {
        if (!TextUtils.isEmpty(msg)) {
            return msg;
        }
        if (!TextUtils.isEmpty(error)) {
            return error;
        }
        return "";
    }

    public String getResponseHeader(String headerKey) {
        return responseHeaders != null ? responseHeaders.get(headerKey) : null;
    }
}
