/*
 * Base class for request and response exchanges with the statistics server: a subclass sets url,
 * action and maxRetry and supplies the JSON text through buildBody. buildRequest passes that text
 * through getRequestBody and encodeRequest to produce the bytes from NdRequestEncoder, using
 * whatever compression and key prepare set on the same encoder. handleResponse decodes a reply
 * with a fresh NdResponseDecoder and calls onResult with its message only when the code is 0. It
 * returns true in that case and false for null, undecodable or non-zero replies.
 */
package com.nd.analytics.internal.protocol;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.nd.analytics.internal.Constant;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 协议基类
 */
public abstract class NdProtocol {
    public Map<String, String> headers = new HashMap<String, String>(5);
    public String url;
    public int action;
    public int maxRetry;

    public NdRequestEncoder requestEncoder;
    public NdResponseDecoder responseDecoder;

    public NdProtocol(Context context) {
        // One encoder per protocol instance, built from the app version code and key in Constant,
        // and reused by every buildRequest.
        requestEncoder = new NdRequestEncoder(context, Constant.appVersionCode, Constant.appKey);
    }

    /**
     * 发送前设定包体先压缩后加密，密钥每次随机并随包头发送
     */
    public void prepare() {
        requestEncoder.setCompressType(3);
        // nextInt(256) yields a key from 0 to 255 inclusive.
        requestEncoder.setEncryptKey(new java.util.Random().nextInt(256));
    }

    public byte[] buildRequest() {
        return encodeRequest(getRequestBody());
    }

    public int getAction() {
        return this.action;
    }

    public String buildUrl() {
        // Example: url "u" with one header a = "x y" gives "u?a=x+y"; only the values are
        // URL-encoded, keys are appended as they are, and the entry order follows the HashMap.
        StringBuilder urlStr = new StringBuilder(url);
        if (headers != null && headers.size() > 0) {
            urlStr.append("?");
            Iterator<Map.Entry<String, String>> it = headers.entrySet().iterator();
            int i = 0;
            while (it.hasNext()) {
                // Counting before next() makes the first entry number 1, so '&' goes before every
                // entry from the second one on.
                i++;

                try {
                    Map.Entry<String, String> header = it.next();
                    if (i > 1) {
                        urlStr.append("&");
                    }
                    urlStr.append(header.getKey());
                    urlStr.append("=");
                    String key = URLEncoder.encode(header.getValue(), "UTF-8");
                    urlStr.append(key);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return urlStr.toString();
    }

    public boolean handleResponse(byte[] responseData) {
        if (responseData == null) {
            return false;
        }

        int errCode;
        if (decodeResponse(responseData)) {
            errCode = getErrorCode();
            if (errCode == 0) {
                Log.e("9Analytics", String.format("Action %d, Protocol action error %d", action, errCode));
                String result = getResponseMessage();
                if (!TextUtils.isEmpty(result)) {
                    Log.e("9Analytics", String.format("Action %d, Receive %s", action, result));
                }

                onResult(result);
                return true;
            } else {
                Log.d("9Analytics", String.format("Action %d, Protocol action error %d", action, errCode));
            }
        } else {
            Log.d("9Analytics", String.format("Action %d, Protocol decode error", action));
        }
        return false;
    }

    public void onResult(String result) {
        // 由子类处理结果数据
    }

    public final String getRequestBody() {
        String body = buildBody();
        if (!TextUtils.isEmpty(body)) {
            Log.e("9Analytics", body);
        }
        return body;
    }

    public abstract String buildBody();

    /**
     * 编码协议
     *
     * @return 服务器请求包
     */
    public byte[] encodeRequest(String body) {
        // A null body produces a null request, while an empty string is still encoded.
        if (body == null) {
            return null;
        }

        requestEncoder.setAction(action);
        requestEncoder.setMaxRetry(maxRetry);
        requestEncoder.setBody(body);

        return requestEncoder.encode();
    }

    /**
     * 解码服务器响应包
     */
    public final boolean decodeResponse(byte[] responseData) {
        // Each call replaces the previous decoder, so getResponseMessage and getErrorCode reflect
        // the latest reply and must not be called before the first decode.
        responseDecoder = new NdResponseDecoder(responseData);
        return responseDecoder.decode();
    }


    public final String getResponseMessage() {
        return responseDecoder.getMessage();
    }

    public int getErrorCode() {
        return responseDecoder.getCode();
    }
}
