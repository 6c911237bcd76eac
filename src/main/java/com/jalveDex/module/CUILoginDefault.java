package com.jalveDex.module;

import android.content.Context;

import com.jalveDex.listener.ResultListener;

/**
 * Never logged in, and every user field is null.
 */
public class CUILoginDefault implements CUILogin {

    /** 用户id **/
    @Override
    public String getUserId() { return null; }
    /** 用户token **/
    @Override
    public String getToken() { return null; }
    /** 用户sesionId **/
    @Override
    public String getSessionId() { return null; }

    @Override
    public boolean isLogin() { return false; }

    /** 头像路径 **/
    @Override
    public String getAvatarUrl() { return null; }
    /** 手机号 **/
    @Override
    public String getPhone() { return null; }

    /** 登录 **/
    @Override
    public void login(Context act, ResultListener listener) {
        // Reports failure at once so a caller waiting on login gets an answer. The listener may be
        // null.
        if(listener != null) {
            listener.onResult(false);
        }
    }


}
