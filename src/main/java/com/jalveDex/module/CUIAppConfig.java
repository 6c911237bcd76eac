package com.jalveDex.module;

import android.content.Context;

/**
 * 应用常用的配置
 */
public interface CUIAppConfig {

    /** 应用版本 **/
    String getAppVersion(Context ctx);

    /** 当前渠道 **/
    String getAppChannel();

    /** 是否是正式渠道 **/
    boolean isReleaseChannel();

    /** 是不debug模式 **/
    boolean isDebugMode();

    /** 是否显示广告 **/
    boolean isShowAds();

    /** 是否已同意隐私政策 **/
    boolean isPrivacyAccepted();
    
    /**
     * Night mode state, supplied by the host app.
     */
    boolean isNightMode();

    /** 渠道号 **/
    String getChannel(Context ctx);

    /** 是否关闭网页分享 **/
    boolean isShareDisabled();

    /** 网页是否不使用缓存 **/
    boolean isCacheDisabled();

    /** 网页是否处理支付链接 **/
    boolean isPayEnabled();

    /** 使用X5内核时是否提示 **/
    boolean isShowWebCoreToast();
}
