package com.jalveDex.module;

import android.content.Context;

import com.jalveDex.listener.ResultListener;

public interface CUILogin {

    /** 用户id **/
    String getUserId();
    /** 用户token **/
    String getToken();
    /** 用户sesionId **/
    String getSessionId();

    /**
     * CUILoginDefault returns false here and null from every user getter.
     */
    boolean isLogin();

    /** 头像路径 **/
    String getAvatarUrl();
    /** 手机号 **/
    String getPhone();

    /** 登录 **/
    void login(Context act, ResultListener listener);
}
