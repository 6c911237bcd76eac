// Stand-in for the old Weibo SDK entry WbSdk: registers the app through the served IWBAPI.
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.openapi.WBAPIFactory;

public class WbSdk {
    public static void install(Context context, AuthInfo authInfo) {
        WBAPIFactory.createWBAPI(context).registerApp(context, authInfo);
    }
}
