/*
 * Plain mutable holder for the signed-in user's session (token, session key, third-party ids,
 * password) and profile fields, with no behaviour of its own.
 */
package com.vellano.account.login.bean;

import android.graphics.Bitmap;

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
    /**
     * Decoded avatar kept in memory beside its URL.
     */
    public Bitmap headBitmap;
    /**
     * Null, not empty, until a session is established.
     */
    public String sessionKey = null;

    public String thirdPartId = null;
    public String thirdPartToken = null;

    public String password = "";
    /**
     * Starts false; nothing in this class changes it.
     */
    public boolean loggedIn = false;

    /** 以下由用户信息接口填充，键名同字段名的小写 */
    public int user91Id;
    public String userName;
    public String faceIcon;
    public String originalFaceIcon;
    public String signature;
    public String province;
    public String city;
    public String phoneNumber;
    public String qq;
    public String website;
    /** 已绑定的第三方账号id，按绑定类型2、3、4 */
    public String bindAccountIdType2;
    public String bindAccountIdType3;
    public String bindAccountIdType4;
    /** 游客登录 */
    public boolean isVisitor;
}
