/*
 * Plain holder for another user's public profile fields, without session data.
 */
package com.vellano.account.login.bean;

public class OtherUserInfo {
    public long userId;
    public String account = "";
    public String nickname;
    public String mobile = "";
    public String headImageUrl = "";
    public String sex = "";
    public long timestamp;
    public int type;
    public int user91Id;
    public String faceIcon;
    public String originalFaceIcon;
    public String province;
    public String city;
}
