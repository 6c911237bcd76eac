/*
 * Holder for an intercepted response that does not depend on the web core. The constructor stores
 * each argument by reference, so the stream and header map passed in are the ones read later, and
 * the caller must not close or reuse them.
 */
package com.ralrazo.scenelib.activity.web;

import java.io.InputStream;
import java.util.Map;

/**
 * 与内核无关的拦截响应，由系统内核或 X5 内核各自转成 WebResourceResponse
 */
public class WebResourceResponseCompat {
    public String mimeType;
    public String encoding;
    public int statusCode;
    public String reasonPhrase;
    public Map<String, String> responseHeaders;
    public InputStream data;

    public WebResourceResponseCompat(String mimeType, String encoding, int statusCode, String reasonPhrase,
                                     Map<String, String> responseHeaders, InputStream data) {
        this.mimeType = mimeType;
        this.encoding = encoding;
        this.statusCode = statusCode;
        this.reasonPhrase = reasonPhrase;
        this.responseHeaders = responseHeaders;
        this.data = data;
    }
}
