// Stand-in for the Sohu news sign-in library: one sign-in; the sign-in service is absent, so it always fails.
package com.sohu.newsclient.regist.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class LoginHandler {
    /** The outside sign-in service or app is absent. */
    public static final int ERROR_SERVICE_ABSENT = -2;
    protected final Activity activity;
    protected final int type;
    protected String phone;
    protected String captcha;
    protected String scene;
    protected String productId;
    protected ScenarioKey key;
    protected LoginCallback callback;

    LoginHandler(Activity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    public LoginHandler phone(String phone) {
        this.phone = phone;
        return this;
    }

    public LoginHandler captcha(String captcha, String scene) {
        this.captcha = captcha;
        this.scene = scene;
        return this;
    }

    public LoginHandler productId(String productId) {
        this.productId = productId;
        return this;
    }

    public LoginHandler key(ScenarioKey key) {
        this.key = key;
        return this;
    }

    public LoginHandler callback(LoginCallback callback) {
        this.callback = callback;
        return this;
    }

    public void go(boolean showProgress) {
        fail();
    }

    protected void fail() {
        final LoginCallback c = callback;
        if (c != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    c.onFailure(ERROR_SERVICE_ABSENT);
                }
            });
        }
    }
}
