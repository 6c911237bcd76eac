/*
 * Binder callback handed to the remote update service. Each remote event arrives on a binder
 * thread, is wrapped in the matching runnable and is posted to postHandler, so the notification
 * handler and the client callback both run on that handler's thread. onTotalSize starts the
 * progress display, onDownloadProgress updates it, onError and onFailed end it, and onStart posts
 * an InstallStarter for the package.
 */
package com.nd.android.smartupdate;

import android.content.Context;
import android.os.Handler;

import com.nd.android.smartupdate.aidl.ICallback;

/**
 * 远程回调存根，远程服务通过它回调升级过程中的事件
 */
public class UpdateCallbackStub extends ICallback.Stub {
    public final Handler postHandler;
    public final Handler notifyHandler;
    public final IUpdateCallback callback;
    public final Context context;
    public final String packageName;
    
    public UpdateCallbackStub(Handler handle, Handler notifyHandler,
            IUpdateCallback callback, Context context, String packageName) {
        this.postHandler = handle;
        this.notifyHandler = notifyHandler;
        this.callback = callback;
        this.context = context;
        this.packageName = packageName;
    }
    
    /**
     * 下载失败
     */
    @Override
    public void onError() {
        postHandler.post(new DownloadFailureRunnable(this, notifyHandler,
                callback));
    }
    
    /**
     * 开始安装
     */
    @Override
    public void onStart() {
        postHandler.post(new InstallStarter(this, callback,
                packageName, context));
    }
    
    /**
     * 得到增量文件总大小
     */
    @Override
    public void onTotalSize(long size) {
        postHandler.post(new DownloadStartRunnable(this, notifyHandler,
                callback, size));
    }
    
    /**
     * 下载成功
     */
    @Override
    public void onFailed() {
        // onFailed posts the success runnable, so the client receives onDownloadSucceeded for this
        // event.
        postHandler.post(new DownloadSuccessRunnable(this, notifyHandler,
                callback));
    }
    
    /**
     * 下载进行中
     */
    @Override
    public void onDownloadProgress(long downloadedSize, long totalSize) {
        postHandler.post(new DownloadProgressRunnable(this, context,
                downloadedSize, totalSize, notifyHandler, callback));
    }
}
