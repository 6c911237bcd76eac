// Stand-in for the Sohu news sign-in library: phone sign-in; the account service is absent, so captcha requests fail.
package com.sohu.newsclient.regist.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class PhoneLoginHandler extends LoginHandler {
    PhoneLoginHandler(Activity activity) {
        super(activity, 1);
    }

    public void requestCaptcha(String phone, String scene, String picCaptcha, CaptchaCallback callback) {
        failCaptcha(callback);
    }

    public void requestPicCatcha(CaptchaCallback callback) {
        failCaptcha(callback);
    }

    private static void failCaptcha(final CaptchaCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(ERROR_SERVICE_ABSENT);
            }
        });
    }
}
