// Stand-in for the market utility Base64 codec: decodes with java.util.Base64.
package com.wireless.assistant.mobile.market.util;

public class Base64 {
    public static byte[] decode(String s) {
        return java.util.Base64.getMimeDecoder().decode(s);
    }
}
