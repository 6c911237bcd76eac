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
}
