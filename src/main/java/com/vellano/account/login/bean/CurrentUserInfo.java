package com.vellano.account.login.bean;

import android.graphics.Bitmap;

/**
 * Mutable holder for the logged-in account. Most strings default to empty, while nickname, mobile,
 * email, sessionKey and the third-party fields start as null.
 */
public class CurrentUserInfo {
    public long userId;
    public String account = "";
    public String token = "";
    public String headImageUrl = "";
    public String nickname;
    public String sex = "";
    public String birthday = "";
    public String mobile;
    public String address = "";
    public String region = "";
    public String email;
    public long timestamp;
    public int type;
    public Bitmap headBitmap;
    public String sessionKey = null;

    public String thirdPartId = null;
    public String thirdPartToken = null;

    public String password = "";
    public boolean loggedIn = false;
}
