/*
 * Implements CUILogin by passing account state through to LoginSdk and the token to GlobalData, so
 * login checks such as needsLoginJump read the current session.
 */
package com.ralrazo.cui;

import android.content.Context;

import com.vellano.account.login.bean.CurrentUserInfo;
import com.ralrazo.Module.LoginSdk;
import com.ralrazo.scenelib.activity.web.listener.TQWebLoginCallBack;
import com.ralrazo.scenelib.common.GlobalData;
import com.jalveDex.listener.ResultListener;
import com.jalveDex.module.CUILogin;

public class CUILoginImpl implements CUILogin {

    @Override
    public boolean isLogin() {
        return LoginSdk.isLoggedIn();
    }

    @Override
    public String getAvatarUrl() {
        CurrentUserInfo info = LoginSdk.getCurrentUserInfo();
        // A null user info yields an empty string instead of null.
        return info == null ? "" : info.faceIcon;
    }

    @Override
    public String getToken() {
        return GlobalData.getInstance().getToken();
    }

    @Override
    public String getSessionId() {
        return LoginSdk.getLoginSession();
    }

    @Override
    public String getUserId() {
        // String concatenation turns the numeric id into text.
        return LoginSdk.getCurrentUserId() + "";
    }

    @Override
    public String getPhone() {
        // Returns LoginSdk's session token, not a separate phone field.
        return LoginSdk.getSessionToken();
    }

    @Override
    public void login(Context context, final ResultListener result) {
        // Wraps the listener in TQWebLoginCallBack before passing it to LoginSdk.login.
        LoginSdk.login(context, new TQWebLoginCallBack(result));
    }
}
