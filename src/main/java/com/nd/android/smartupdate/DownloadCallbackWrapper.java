package com.nd.android.smartupdate;

import android.os.Handler;
import android.os.Message;

/**
 * 把下载进度消息(0 进度百分比、1 完成、2 失败，与 NotificationProgressHandler 相同)转给 IUpdateCallback
 */
public class DownloadCallbackWrapper extends Handler {
    public final IUpdateCallback callback;

    public DownloadCallbackWrapper(IUpdateCallback callback) {
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        if (callback == null) {
            return;
        }
        switch (msg.what) {
        case 0:
            callback.onDownloadProgress((Integer) msg.obj, 100);
            break;
        case 1:
            callback.onDownloadSucceeded();
            break;
        case 2:
            callback.onDownloadFailed();
            break;
        default:
            break;
        }
    }
}
