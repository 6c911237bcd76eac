// Stand-in for the Sohu news sign-in library: WeChat sign-in; the service is absent, so the token exchange fails.
package com.sohu.newsclient.regist.auth;

import android.app.Activity;

public class WechatLoginHandler extends LoginHandler {
    private boolean responded;

    WechatLoginHandler(Activity activity) {
        super(activity, 4);
    }

    public void getWeChatToken(String code) {
        fail();
    }

    public void setResponse(boolean responded) {
        this.responded = responded;
    }
}
