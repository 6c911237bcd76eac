// Stand-in for the Ximalaya open SDK: player settings (the notification's default title and text).
package com.ximalaya.ting.android.opensdk.player.service;

import android.content.Context;

public class XmPlayerConfig {
    private static XmPlayerConfig instance;
    private String notificationNickName;
    private String notificationInfo;

    public static synchronized XmPlayerConfig getInstance(Context context) {
        if (instance == null) {
            instance = new XmPlayerConfig();
        }
        return instance;
    }

    public void setDefualtNotificationNickNameAndInfo(String nickName, String info) {
        notificationNickName = nickName;
        notificationInfo = info;
    }

    public String getNotificationNickName() {
        return notificationNickName;
    }

    public String getNotificationInfo() {
        return notificationInfo;
    }
}
