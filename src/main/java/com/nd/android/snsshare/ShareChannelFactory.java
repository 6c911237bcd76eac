package com.nd.android.snsshare;

import android.content.Context;

import java.util.ArrayList;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * 分享渠道列表；渠道号随分享内容请求发给服务器
 */
public class ShareChannelFactory {
    public static final int CHANNEL_OTHER = 0;
    public static final int CHANNEL_WECHAT = 1;
    public static final int CHANNEL_WECHAT_MOMENTS = 2;
    public static final int CHANNEL_WEIBO = 3;
    public static final int CHANNEL_QQ = 4;

    public static int getOtherChannelId() {
        return CHANNEL_OTHER;
    }

    public static ShareChannelByShareSDK createWeibo(Context context) {
        return new ShareChannelByShareSDK(context, SinaWeibo.NAME, "com.sina.weibo", CHANNEL_WEIBO, "新浪微博", 0, true);
    }

    // 图片分享不走需授权编辑的微博渠道
    public static ArrayList<ShareChannelByShareSDK> createAll(Context context, boolean imageShare) {
        ArrayList<ShareChannelByShareSDK> list = new ArrayList<ShareChannelByShareSDK>();
        list.add(new ShareChannelByShareSDK(context, Wechat.NAME, "com.tencent.mm", CHANNEL_WECHAT, "微信好友", 0, false));
        list.add(new ShareChannelByShareSDK(context, WechatMoments.NAME, "com.tencent.mm", CHANNEL_WECHAT_MOMENTS, "朋友圈", 0, false));
        if (!imageShare) {
            list.add(createWeibo(context));
        }
        list.add(new ShareChannelByShareSDK(context, QQ.NAME, "com.tencent.mobileqq", CHANNEL_QQ, "QQ", 0, false));
        return list;
    }
}
