/*
 * Download states of an app-download ad; the active and paused calls carry a progress value.
 */
package com.dalneno.adSdk.adListener;

/** 下载类广告的下载状态回调 */
public interface OnDownloadListener {
    void onIdle();

    void onDownloadActive(int progress);

    void onDownloadPaused(int progress);

    void onDownloadFinished();

    void onInstalled();

    void onDownloadFailed();

    void onNeedUpgrade();
}
