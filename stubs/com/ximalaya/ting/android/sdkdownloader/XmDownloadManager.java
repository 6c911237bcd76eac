// Stand-in for the Ximalaya download manager: keeps the settings its builder is given (tasks, cache, timeouts, retries, folder).
package com.ximalaya.ting.android.sdkdownloader;

import android.content.Context;

public class XmDownloadManager {
    private static XmDownloadManager instance;
    private final Context context;
    private int maxTasks;
    private long maxFileCache;
    private int connectTimeout;
    private int readTimeout;
    private boolean debug;
    private int retryCount;
    private int progressInterval;
    private String savePath;

    private XmDownloadManager(Context context) {
        this.context = context;
    }

    public static Builder a(Context context) {
        return new Builder(new XmDownloadManager(context.getApplicationContext()));
    }

    public static XmDownloadManager K() {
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

        public Builder n(int maxTasks) {
            manager.maxTasks = maxTasks;
            return this;
        }

        public Builder p(long maxFileCache) {
            manager.maxFileCache = maxFileCache;
            return this;
        }

        public Builder k(int connectTimeout) {
            manager.connectTimeout = connectTimeout;
            return this;
        }

        public Builder r(int readTimeout) {
            manager.readTimeout = readTimeout;
            return this;
        }

        public Builder m(boolean debug) {
            manager.debug = debug;
            return this;
        }

        public Builder o(int retryCount) {
            manager.retryCount = retryCount;
            return this;
        }

        public Builder q(int progressInterval) {
            manager.progressInterval = progressInterval;
            return this;
        }

        public Builder s(String savePath) {
            manager.savePath = savePath;
            return this;
        }

        public XmDownloadManager l() {
            instance = manager;
            return manager;
        }
    }
}
