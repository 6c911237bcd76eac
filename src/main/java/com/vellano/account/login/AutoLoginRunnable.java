/*
 * Tries a silent auto-login through the manager and reports code (0, 1) to the callback on
 * success; otherwise it opens the login screen with the same callback. manager, context and
 * callBack must be set before run().
 */
package com.vellano.account.login;

import android.content.Context;

import com.vellano.account.login.model.LoginHandler;

public class AutoLoginRunnable implements Runnable {
    public LoginManager manager;
    public Context context;
    public LoginHandler.LoginCallBack callBack;
    @Override
    public void run() {
        if (this.manager.loginWithoutCallback(this.context)) {
            this.callBack.onLoginResult(0, 1);
        } else {
            this.manager.startLogin(context, callBack);
        }
    }
}
