/*
 * Reports download progress. It logs both sizes in readable form, sends the notification handler a
 * message with what 0 and an integer percentage in obj, and then gives the raw byte counts to the
 * client callback. Either receiver may be null, and it is then skipped.
 */
package com.nd.android.smartupdate;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;

import com.nd.android.smartupdate.util.LogUtil;

/**
 * 下载进度的处理任务
 */
public class DownloadProgressRunnable implements Runnable {
    public final Context context;
    // 已下载的大小
    public final long downloadedSize;
    public final long totalSize;
    public final Handler handler;
    public final IUpdateCallback callback;
    
    public DownloadProgressRunnable(UpdateCallbackStub updateCallbackStub,
            final Context context, long downloadedSize, long totalSize,
            Handler notifyHandler, IUpdateCallback callback) {
        this.context = context;
        this.downloadedSize = downloadedSize;
        this.totalSize = totalSize;
        this.handler = notifyHandler;
        this.callback = callback;
    }
    
    @Override
    public void run() {
        LogUtil.log("升级下载已完成："
                + Formatter.formatFileSize(context, downloadedSize)
                + " 总大小:" + Formatter.formatFileSize(context, totalSize));
        if (handler != null) {
            // The percentage is truncated: 3,500,000 of 10,000,000 bytes gives 350,000,000 /
            // 10,000,000 = 35. totalSize must be nonzero here, or the long division throws
            // ArithmeticException.
            int progress = (int) (downloadedSize * 100 / totalSize);
            Message msg = handler.obtainMessage();
            msg.what = 0;
            msg.obj = progress;
            handler.sendMessage(msg);
        }
        if (callback != null) {
            callback.onDownloadProgress(downloadedSize, totalSize);
        }
    }
    
}
