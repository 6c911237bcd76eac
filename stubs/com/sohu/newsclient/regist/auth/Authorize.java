// Stand-in for the Sohu news sign-in library entry: picks the sign-in by type (1 phone, 2 QQ, 3 Weibo, 4 WeChat).
package com.sohu.newsclient.regist.auth;

import android.app.Activity;

public class Authorize {
    private final Activity activity;

    private Authorize(Activity activity) {
        this.activity = activity;
    }

    public static Authorize with(Activity activity) {
        return new Authorize(activity);
    }

    public LoginHandler auth(int type) {
        if (type == 1) {
            return new PhoneLoginHandler(activity);
        } else if (type == 4) {
            return new WechatLoginHandler(activity);
        }
        return new LoginHandler(activity, type);
    }
}
