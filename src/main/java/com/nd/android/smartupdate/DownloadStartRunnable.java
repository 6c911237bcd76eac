/*
 * Marks the start of a download. The notification handler gets a 0 percent progress message in the
 * same what-0 form that DownloadProgressRunnable sends, and the client callback learns the total
 * size the remote service reported.
 */
package com.nd.android.smartupdate;

import android.os.Handler;
import android.os.Message;

import com.nd.android.smartupdate.util.LogUtil;

/**
 * 下载开始的处理任务
 */
public class DownloadStartRunnable implements Runnable {
    public final Handler handler;
    public final IUpdateCallback callback;
    public final long totalSize;
    
    public DownloadStartRunnable(UpdateCallbackStub updateCallbackStub,
            Handler notifyHandler, IUpdateCallback callback, long totalSize) {
        super();
        this.handler = notifyHandler;
        this.callback = callback;
        this.totalSize = totalSize;
    }
    
    @Override
    public void run() {
        LogUtil.log("升级下载开始");
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.what = 0;
            // The 0 is boxed to Integer, matching the int percentage that progress messages carry
            // in obj.
            msg.obj = 0;
            handler.sendMessage(msg);
        }
        if (callback != null) {
            callback.onDownloadStarted(totalSize);
        }
    }
}
