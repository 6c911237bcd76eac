/*
 * Returns at once after posting the download manager's creation to the shared background handler,
 * so that work never runs on the caller's thread; the context stays referenced until the task
 * runs.
 */
package com.sohu.android.plugin.internal;

import android.content.Context;

import com.sohu.android.plugin.download.DownloadManager;

/**
 * 管理器创建后的初始化：在后台线程建立下载管理器，主进程中恢复未完成的插件下载
 */
public class PluginInitializer {

    public static void init(final Context context) {
        PluginHandlerThread.defaultHandler().post(new Runnable() {
            @Override
            public void run() {
                DownloadManager.getDownloadManager(context);
            }
        });
    }
}
