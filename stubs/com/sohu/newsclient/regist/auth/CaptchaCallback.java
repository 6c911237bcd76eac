// Stand-in for the Sohu news sign-in library: result of a captcha request.
package com.sohu.newsclient.regist.auth;

public interface CaptchaCallback {
    void onSuccess(String response);

    void onFailure(int errorCode);
}
