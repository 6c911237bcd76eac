// Stand-in for the Aliyun push SDK: the vendor push channel, absent here; it records that it was asked.
package com.alibaba.sdk.android.push.register;

import android.app.Application;

public class VivoRegister {
    private static boolean requested;

    public static void register(Application application) {
        requested = true;
    }
}
