/*
 * A Parcelable holder for the WeChat id and key, the QQ id and key, and the Weibo key, which the
 * login activity copies into its own fields when it starts. Instances are built empty and filled
 * through setters. The Parcel constructor, reached through CREATOR, must read the five strings in
 * the same order that writeToParcel writes them.
 */
package com.sohu.news.mp.newssdk.login;

import android.os.Parcel;
import android.os.Parcelable;

public class ThirdLoginInfo implements Parcelable {

    private String wechatId;
    private String wechatKey;
    private String qqId;
    private String qqKey;
    private String weiboKey;

    public String getQqId() {
        return qqId;
    }

    public String getQqKey() {
        return qqKey;
    }

    public String getWechatId() {
        return wechatId;
    }

    public String getWechatKey() {
        return wechatKey;
    }

    public String getWeiboKey() {
        return weiboKey;
    }

    public void setQqId(String qqId) {
        this.qqId = qqId;
    }

    public void setQqKey(String qqKey) {
        this.qqKey = qqKey;
    }

    public void setWechatId(String wechatId) {
        this.wechatId = wechatId;
    }

    public void setWechatKey(String wechatKey) {
        this.wechatKey = wechatKey;
    }

    public void setWeiboKey(String weiboKey) {
        this.weiboKey = weiboKey;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(wechatId);
        dest.writeString(wechatKey);
        dest.writeString(qqId);
        dest.writeString(qqKey);
        dest.writeString(weiboKey);
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances from a Parcel. Arrays it
     * creates hold only nulls.
     */
    public static final Creator<ThirdLoginInfo> CREATOR = new Creator<ThirdLoginInfo>() {
        public ThirdLoginInfo createFromParcel(Parcel source) {
            return new ThirdLoginInfo(source);
        }

        @Override
        public ThirdLoginInfo[] newArray(int size) {
            return new ThirdLoginInfo[size];
        }
    };

    public ThirdLoginInfo() {
    }

    /**
     * The read order must match writeToParcel exactly: wechatId, wechatKey, qqId, qqKey, weiboKey.
     * If a field is added or moved in one method but not the other, values land in the wrong
     * fields.
     */
    private ThirdLoginInfo(Parcel source) {
        wechatId = source.readString();
        wechatKey = source.readString();
        qqId = source.readString();
        qqKey = source.readString();
        weiboKey = source.readString();
    }
}
