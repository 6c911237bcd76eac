/*
 * Base result type holding the status and error fields that each request result extends with its
 * parsed data.
 */
package com.dalneno.health.request;

import android.text.TextUtils;

/**
 * 接口请求结果的基类
 */
public class RequestResult {
    /**
     * 状态
     */
    public int status;
    /**
     * 错误信息
     */
    public String msg;
    /**
     * 错误码
     */
    public int code = 0;
    /**
     * 网络连接是否成功，true表示成功，false表示失败
     */
    public boolean connectSuccess = true;
    /**
     * 接口错误代码
     */
    public int errCode = 0;

    /**
     * 获取错误信息
     */
    public String getErrorMsg() {
        return msg;
    }

    /**
     * 获取网络连接是否成功，true表示成功，false表示失败
     * @return true表示成功，false表示失败
     */
    public boolean isConnectSuccess() {
        return connectSuccess;
    }

    /**
     * 判断请求是否成功
     * @return true表示请求接口成功，false表示请求接口失败
     */
    public boolean isRequestSuccess() {
        // All five checks must pass: for example, status 1 with a non-empty msg, or with code 3,
        // still counts as a failure.
        return connectSuccess && status == 1 && errCode == 0 && TextUtils.isEmpty(msg) && code == 0;
    }
}
