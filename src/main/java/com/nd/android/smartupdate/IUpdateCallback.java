package com.nd.android.smartupdate;

/**
 * SDK升级回调
 */
public interface IUpdateCallback {
    /**
     * 下载已开始
     * @param totalSize 总大小
     */
    public void onDownloadStarted(long totalSize);
    
    /**
     * 下载进度回调
     * @param complete 已经完成的大小
     * @param total 总大小
     */
    public void onDownloadProgress(long complete, long total);
    
    /**
     * 下载失败
     */
    public void onDownloadFailed();
    
    /**
     * 下载完成
     */
    public void onDownloadSucceeded();
    
    /**
     * 开始安装
     */
    public void onInstallStarted();
    
    /**
     * 取消升级
     */
    public void onUpdateCancelled();
}
