// Stand-in for the Umeng common SDK configuration: keeps the app key and channel locally, sends nothing.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    private static String appKey;
    private static String channel;
    private static int deviceType;
    private static String pushSecret;
    private static boolean inited;

    public static void preInit(Context context, String key, String ch) {
        appKey = key;
        channel = ch;
    }

    public static void init(Context context, String key, String ch, int type, String secret) {
        preInit(context, key, ch);
        deviceType = type;
        pushSecret = secret;
        inited = true;
    }
}
