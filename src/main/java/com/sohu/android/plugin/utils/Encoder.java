/*
 * Builds query strings from a multimap with a fixed charset.
 */
package com.sohu.android.plugin.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Map;

/**
 * 按指定字符集把参数编码成 a=1&b=2 形式
 */
public class Encoder {
    public final Charset charset;

    public Encoder(Charset charset) {
        this.charset = charset;
    }

    /**
     * Entries are joined in iteration order, with '&' before every entry but the first. A null
     * value writes the key alone, e.g. a="1 2" and b=null give "a=1+2&b".
     */
    public String encodeQueryParameters(UrlParameterMultimap params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entries) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(encode(e.getKey()));
            if (e.getValue() != null) {
                sb.append('=').append(encode(e.getValue()));
            }
        }
        return sb.toString();
    }

    public String encode(String s) {
        try {
            // URLEncoder turns spaces into '+'; the charset name comes from a Charset object, so
            // the wrapped exception isn't expected.
            return URLEncoder.encode(s, charset.name());
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
