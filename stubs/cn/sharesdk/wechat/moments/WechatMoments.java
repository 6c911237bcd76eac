// Stand-in for ShareSDK: the WechatMoments share platform, known by its name.
package cn.sharesdk.wechat.moments;

public class WechatMoments {
    public static final String NAME = "WechatMoments";
}
