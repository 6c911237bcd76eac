/*
 * Entry point of the SDK. Every method forwards to a static method of UpdateEngine, so all state
 * lives there, whichever instance is used. init must return true before any download, query or
 * update does anything.
 */
package com.nd.android.smartupdate;

import android.content.Context;

/**
 * SDK提供服务的入口
 */
public class UpdateManager {
    public static UpdateManager INSTANCE;
    
    public static UpdateManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new UpdateManager();
        }
        
        return INSTANCE;
    }
    
    /**
     * 初始化渠道号
     * 
     * @param context
     * @param channel
     *            渠道号，为空时从manifest的meta-data中读取
     * @return 是否初始化成功
     */
    public boolean init(Context context, String channel) {
        return UpdateEngine.initChannel(context, channel);
    }
    
    /**
     * 下载升级
     * 
     * @param context 上下文
     * @param callback 回调接口
     * @param callback1 下载过程的回调接口
     */
    public void checkUpdate(final Context context, IUpdateCallback callback,IUpdateCallback callback1) {
        // Starts a download of the assistant APK through UpdateEngine.downloadUpdate for this
        // app's package; it does not query for update information.
        UpdateEngine.startDownload(context, callback,callback1);
    }
    
    /**
     * 获取升级信息
     * 
     * @param context 上下文
     * @param listener 获取升级信息监听接口
     */
    public void checkUpdateInfo(Context context, CallbackListener listener) {
        // The listener receives a filled Response once the background task finishes; nothing
        // happens at all if init has not set a channel.
        UpdateEngine.fetchUpdateInfo(context, listener);
    }
    
    /**
     * 设置UpdateFlags中的下载开关
     * 
     * @param enabled 开关值
     */
    public void setLogEnabled(boolean enabled) {
        UpdateFlags.setDownloadAllowed(enabled);
    }
    
    /**
     * 设置UpdateFlags中的安装开关
     * 
     * @param enabled 开关值
     */
    public void setSilentMode(boolean enabled) {
        UpdateFlags.setInstallAllowed(enabled);
    }
    
    /**
     * 升级当前应用
     * 
     * @param context 上下文
     * @param callback 回调接口
     */
    public void startUpdate(Context context, IUpdateCallback callback) {
        // Uses this app's package name; the service check decides between a background update and
        // the market page.
        UpdateEngine.startUpdate(context, callback);
    }
    
    /**
     * 升级指定包名的软件
     * 
     * @param context 上下文
     * @param packageName 应用包名
     * @param callback 回调接口
     */
    public void startUpdateForPackage(Context context, String packageName, IUpdateCallback callback) {
        UpdateEngine.startUpdateForPackage(context, packageName, callback);
    }
}
