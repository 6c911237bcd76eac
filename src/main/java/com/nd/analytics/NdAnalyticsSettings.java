/*
 * Plain holder read by NdAnalytics.initialize, which copies both values into Constant, so changing
 * this object afterwards has no effect there.
 */
package com.nd.analytics;

/**
 * 初始化参数：应用版本号与 AppKey
 */
public class NdAnalyticsSettings {
    public int appVersionCode;
    public String appKey;

    public void setAppVersionCode(int appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }
}
