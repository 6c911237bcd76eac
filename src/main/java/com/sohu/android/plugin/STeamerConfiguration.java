/*
 * An eagerly created singleton holding plugin framework settings: a channel id and three switches
 * that all default to true.
 */
package com.sohu.android.plugin;

/**
 * 插件框架的全局配置
 */
public class STeamerConfiguration {
    /**
     * Created at class load, so getInstance always returns the same object.
     */
    private static final STeamerConfiguration instance = new STeamerConfiguration();

    private String channelID;
    private boolean checkUpgradeAuto = true;
    private boolean autoResumeProxyService = true;
    private boolean allowAutoResumeDownload = true;

    public static STeamerConfiguration getInstance() {
        return instance;
    }

    public void setChannelID(String channelID) {
        this.channelID = channelID;
    }

    /** 是否自动检查插件更新 */
    public boolean isCheckUpgradeAuto() {
        return checkUpgradeAuto;
    }

    /** ProxyService 被系统回收后是否重新启动 */
    public boolean isAutoResumeProxyService() {
        return autoResumeProxyService;
    }

    /** 网络恢复时是否自动继续下载 */
    public boolean isAllowAutoResumeDownload() {
        return allowAutoResumeDownload;
    }
}
