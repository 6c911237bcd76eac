// Stand-in for the Ximalaya download manager: keeps the settings its builder is given (tasks, space, timeouts, order, retries, folder).
package com.ximalaya.ting.android.sdkdownloader;

import android.content.Context;

public class XmDownloadManager {
    private static XmDownloadManager instance;
    private final Context context;
    private int maxTasks;
    private long maxSpaceSize;
    private int connectTimeout;
    private int readTimeout;
    private boolean fifo;
    private int retryCount;
    private int progressInterval;
    private String savePath;

    private XmDownloadManager(Context context) {
        this.context = context;
    }

    public static Builder Builder(Context context) {
        return new Builder(new XmDownloadManager(context.getApplicationContext()));
    }

    public static XmDownloadManager getInstance() {
        return instance;
    }

    public String getSavePath() {
        return savePath;
    }

    public static class Builder {
        private final XmDownloadManager manager;

        Builder(XmDownloadManager manager) {
            this.manager = manager;
        }

        public Builder maxDownloadThread(int maxTasks) {
            manager.maxTasks = maxTasks;
            return this;
        }

        public Builder maxSpaceSize(long maxSpaceSize) {
            manager.maxSpaceSize = maxSpaceSize;
            return this;
        }

        public Builder connectionTimeOut(int connectTimeout) {
            manager.connectTimeout = connectTimeout;
            return this;
        }

        public Builder readTimeOut(int readTimeout) {
            manager.readTimeout = readTimeout;
            return this;
        }

        public Builder fifo(boolean fifo) {
            manager.fifo = fifo;
            return this;
        }

        public Builder maxRetryCount(int retryCount) {
            manager.retryCount = retryCount;
            return this;
        }

        public Builder progressCallBackMaxTimeSpan(int progressInterval) {
            manager.progressInterval = progressInterval;
            return this;
        }

        public Builder savePath(String savePath) {
            manager.savePath = savePath;
            return this;
        }

        public XmDownloadManager create() {
            instance = manager;
            return manager;
        }
    }
}
