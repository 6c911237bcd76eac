/*
 * Reports a failed download on the thread that runs it, which is the post handler of
 * UpdateCallbackStub. It first sends message 2 to the notification handler and then calls
 * onDownloadFailed on the client callback, skipping either one that is null. The stub argument is
 * not kept.
 */
package com.nd.android.smartupdate;

import android.os.Handler;
import android.os.Message;

import com.nd.android.smartupdate.util.LogUtil;

/**
 * 下载失败的处理任务
 */
public class DownloadFailureRunnable implements Runnable {
    public final Handler handler;
    public final IUpdateCallback callback;
    
    public DownloadFailureRunnable(UpdateCallbackStub updateCallbackStub,
            Handler notifyHandler, IUpdateCallback callback) {
        super();
        this.handler = notifyHandler;
        this.callback = callback;
    }
    
    @Override
    public void run() {
        LogUtil.log("升级下载失败");
        if (handler != null) {
            Message msg = this.handler.obtainMessage();
            msg.what = 2;
            handler.sendMessage(msg);
        }
        if (callback != null) {
            callback.onDownloadFailed();
        }
    }
}
