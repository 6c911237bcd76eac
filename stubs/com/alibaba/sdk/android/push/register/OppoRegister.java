// Stand-in for the Aliyun push SDK: the OPPO push channel, absent here; it keeps the key it is given.
package com.alibaba.sdk.android.push.register;

import android.content.Context;

public class OppoRegister {
    private static String appKey;
    private static String appSecret;

    public static void register(Context context, String key, String secret) {
        appKey = key;
        appSecret = secret;
    }
}
