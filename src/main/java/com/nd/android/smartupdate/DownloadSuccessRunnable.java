/*
 * Reports a finished download. The notification handler receives what 1, and then the client
 * callback's onDownloadSucceeded runs; null receivers are skipped. UpdateCallbackStub posts this
 * runnable from its onFailed method, so it runs on that stub's post handler thread.
 */
package com.nd.android.smartupdate;

import android.os.Handler;
import android.os.Message;

import com.nd.android.smartupdate.util.LogUtil;

/**
 * 下载成功的处理任务
 */
public class DownloadSuccessRunnable implements Runnable {
    public final Handler handler;
    public final IUpdateCallback callback;
    
    public DownloadSuccessRunnable(UpdateCallbackStub updateCallbackStub,
            Handler notifyHandler, IUpdateCallback callback) {
        super();
        this.handler = notifyHandler;
        this.callback = callback;
    }
    
    @Override
    public void run() {
        LogUtil.log("升级下载成功");
        if (handler != null) {
            Message finishMsg = this.handler.obtainMessage();
            // 该对象为下载完毕的回调
            finishMsg.what = 1;
            handler.sendMessage(finishMsg);
        }
        if (callback != null) {
            callback.onDownloadSucceeded();
        }
    }
}
