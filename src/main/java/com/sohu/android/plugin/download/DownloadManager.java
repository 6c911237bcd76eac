/*
 * Runs resumable HTTP file downloads for the host app: each request is saved as a database task,
 * checked against the current network type, streamed to a file, and announced through
 * package-scoped broadcasts and an optional status-bar notification. The singleton manager keeps
 * every known request in requestsByUrl and the ones currently scheduled in runningRequests. Each
 * DownloadRequest is also the HTTP client's progress, error and success callback, so these
 * callbacks update its state, persist progress and remove it from runningRequests when a download
 * ends. Progress is stored beside each download in a ".downloadinfo" file (total size, downloaded
 * size, content type), which drives the Range header when resuming and the isComplete checks.
 */
package com.sohu.android.plugin.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.sohu.android.plugin.STeamerConfiguration;
import com.sohu.android.plugin.download.DownloadDatabase.DownloadTask;
import com.sohu.android.plugin.exception.STeamerException;
import com.sohu.android.plugin.helper.PluginHelper;
import com.sohu.android.plugin.internal.NetWorkMonitor;
import com.sohu.android.plugin.network.BaseHttpClient;
import com.sohu.android.plugin.network.PluginHttpClient;
import com.sohu.android.plugin.utils.FileUtils;
import com.sohu.android.plugin.utils.IOUtils;
import com.sohu.android.plugin.utils.MD5Utils;
import com.sohu.android.plugin.utils.ProcessUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 下载管理器
 */
public class DownloadManager implements NetWorkMonitor.NetChangeListener {
    /**
     * Application context of the host, not of the caller, so files, permissions and broadcasts
     * resolve against the host package.
     */
    private Context appContext;
    private DownloadDatabase database;
    private static DownloadManager instance;

    private NotificationManager notificationManager = null;

    /**
     * Every request the manager knows of, keyed by original URL; it is filled from the database at
     * start-up and by enqueue. It is concurrent so resumeAllTask can remove expired entries
     * through its iterator.
     */
    private Map<String, DownloadRequest> requestsByUrl = new ConcurrentHashMap<String, DownloadRequest>();
    /**
     * Requests that scheduleRequest has accepted and that have not yet ended; a URL present here
     * makes scheduleRequest return at once, so a URL never has two downloads at the same time.
     */
    private Map<String, DownloadRequest> runningRequests = new HashMap<String, DownloadRequest>();

    /**
     * Extra keys carried by the download broadcasts and notification intents below.
     */
    public final static String EXTRA_DOWNLOAD_URL = "extra_download_url";
    public final static String EXTRA_DOWNLOAD_TASKID = "extra_download_taskid";
    public final static String EXTRA_DOWNLOAD_FILEID = "extra_download_fileid";
    public static final String EXTRA_LOCALFILE_URL = "extra_local_file";
    public final static String EXTRA_DOWNLOAD_PERCENT = "extra_download_percent";
    public final static String EXTRA_DOWNLOAD_TOTAL = "extra_download_total";
    public static final String EXTRA_DOWNLOAD_PROGRESS = "extra_download_progress";
    public static final String EXTRA_DOWNLOAD_ERR_CODE = "extra_download_err_code";
    public static final String EXTRA_DOWNLOAD_OUT_OF_SPACE = "extra_download_out_of_space";
    /**
     * Offset added to a task's rowId to build its notification id and PendingIntent request code;
     * rowId 5 gives 300000005.
     */
    public static final int NOTIFICATION_BEGIN_CODE = 300000000;


    /**
     * One download job: wraps the persisted task record and carries the live connection, progress
     * and notification for it. bindManager must run before any method that reaches the manager,
     * such as getStorageDir or the callbacks.
     */
    public static class DownloadRequest implements BaseHttpClient.HttpErrorCallBack, BaseHttpClient.HttpProgressCallBack,
            BaseHttpClient.HttpSuccessCallBack<File> {
        private DownloadManager manager;
        private DownloadTask taskInfo;
        private HttpURLConnection connection;
        private DownloadProgressInfo progressInfo;
        private String fileName;
        /**
         * Only set and read through setFileSize/getFileSize; the download path uses
         * progressInfo.totalSize instead.
         */
        private long fileSize;                        // 文件大小
        private Notification.Builder notificationBuilder = null;
        /**
         * Bit mask of STORAGE_EXTERNAL and STORAGE_INTERNAL; getStorageDir only tests the external
         * bit.
         */
        private int storageType = STORAGE_AUTO;
        /**
         * Empty until getStorageDir picks a directory, after which the choice is cached for this
         * request.
         */
        private String storageDir = "";
        /**
         * True between onBegin and the end of the download; initNotification reads it to pick a
         * progress or a waiting look.
         */
        private boolean downloading;

        public static final int STORAGE_EXTERNAL = 0x01;
        public static final int STORAGE_INTERNAL = 0x02;
        /**
         * 1 | 2 = 3, so AUTO has the external bit set and prefers external storage when it is
         * usable.
         */
        public static final int STORAGE_AUTO = STORAGE_EXTERNAL | STORAGE_INTERNAL;

        public static final int NETWORK_MOBILE = 1;
        public static final int NETWORK_WIFI = NETWORK_MOBILE << 1;
        /**
         * Despite the name, NONE is 1 | 2 = 3, the value scheduleRequest treats as "any network"
         * when mobile use is flagged.
         */
        public static final int NETWORK_NONE = NETWORK_MOBILE | NETWORK_WIFI;

        /**
         * Counts onProgress calls so the progress file is rewritten only on every tenth call
         * rather than on each chunk.
         */
        private int progressCounter;        //进度计数器，onProgress回调每发生10次，进度信息写入文件

        /**
         * Used for tasks restored from the database; the manager is bound right after.
         */
        private DownloadRequest(DownloadTask task) {
            this.taskInfo = task;
        }

        public DownloadRequest(String url) {
            this.taskInfo = new DownloadTask();
            taskInfo.url = url;
            taskInfo.createTime = System.currentTimeMillis();
        }

        /**
         * A missing or zero STORAGE_TYPE in the bundle falls back to STORAGE_AUTO.
         */
        public DownloadRequest(Bundle params) {
            taskInfo = new DownloadTask(params);
            storageType = params.getInt("STORAGE_TYPE");
            if (storageType == 0) {
                storageType = STORAGE_AUTO;
            }
        }

        /**
         * Disconnecting the stored connection ends the transfer; does nothing before beforeConnect
         * has stored one or after a callback cleared it.
         */
        public void abort() {
            if (connection != null) {
                connection.disconnect();
            }
        }

        /**
         * Prefers realUrl, the address saved by onBegin, over the requested URL, so a resumed
         * download goes back to the same address; a malformed address gives null.
         */
        public URL getRealURL() {
            try {
                return  new URL(TextUtils.isEmpty(taskInfo.realUrl) ? taskInfo.url : taskInfo.realUrl);
            } catch (MalformedURLException e) {
                return null;
            }
        }

        public DownloadRequest setTaskId(long taskId) {
            taskInfo.fileId = taskId;
            return this;
        }

        public String getUrl() {
            return taskInfo.url;
        }

        public DownloadRequest setUrl(String url) {
            taskInfo.url = url;
            return this;
        }

        public DownloadRequest setAllowedNetType(int allowedNetType) {
            taskInfo.allowedNet = allowedNetType;
            return this;
        }

        public int getAllowedNetType() {
            return taskInfo.allowedNet;
        }

        public long getFileSize() {
            return fileSize;
        }

        public DownloadRequest setFileSize(long fileSize) {
            this.fileSize = fileSize;
            return this;
        }

        public long getExpTime() {
            return taskInfo.expireTime;
        }

        public String getTag() {
            return taskInfo.tag;
        }

        public long getTaskId() {
            return taskInfo.rowId;
        }

        public String getContentType() {
            return progressInfo == null ? null : progressInfo.contentType;
        }

        public int getStorageType() {
            return storageType;
        }

        public DownloadProgressInfo getProgressInfo() {
            if (progressInfo == null) {
                progressInfo = getFileDownloadProgress(new File(getStorageFilePath()));
            }
            return progressInfo;
        }

        public DownloadRequest setUsingMobile(boolean usingMobile) {
            taskInfo.flagged = usingMobile;
            return this;
        }

        public DownloadRequest setExpTime(long expTime) {
            // A non-positive expTime falls back to 2592000000 ms, which is 30 days from now; a
            // positive value is also counted from now, not used as an absolute time.
            taskInfo.expireTime = System.currentTimeMillis() + (expTime > 0 ? expTime : 2592000000L);
            return this;
        }

        public String getMd5() {
            return taskInfo.md5;
        }

        public DownloadRequest setMd5(String md5) {
            taskInfo.md5 = md5;
            return this;
        }

        public DownloadRequest setTag(String tag) {
            taskInfo.tag = tag;
            return this;
        }

        public DownloadRequest setShowInNotification(boolean showInNotification) {
            this.taskInfo.showProcess = showInNotification ? 1 : 0;
            return this;
        }

        public boolean shouldShowInNotification() {
            return this.taskInfo.showProcess != 0;
        }

        /**
         * The builder exists only after initNotification for requests that want a notification,
         * and is dropped again once success has been shown.
         */
        public boolean isShowingNotification() {
            return notificationBuilder != null;
        }

        public DownloadRequest setStorageType(int storageType) {
            this.storageType = storageType;
            return this;
        }

        /**
         * Uses external app storage only when the host holds write-external-storage permission,
         * the storage mask has the external bit, and external space is above zero; e.g.
         * STORAGE_INTERNAL (2 & 1 = 0) always lands in the internal cache directory.
         */
        public String getStorageDir () {
            if (!TextUtils.isEmpty(storageDir)) {
                return storageDir;
            }

            if ((hasStoragePermission(manager.appContext)) && (storageType & STORAGE_EXTERNAL) != 0 &&
                    FileUtils.getExternalAvailableSpace() > 0) {
                storageDir = manager.appContext.getExternalFilesDir(".SohuPluginCache").getPath();
            } else {
                storageDir = manager.appContext.getCacheDir().getAbsolutePath() + File.separator +
                        ".SohuPluginCache";
            }

            return storageDir;
        }

        /**
         * Lays files out as storage dir / host / path of the real URL, with dot segments dropped
         * so the path cannot climb out of the storage directory.
         */
        public String getStorageFilePath () {
            URL url = getRealURL();
            return getStorageDir() + File.separator + removeDotSegments(url.getHost()) + File.separator +
                    removeDotSegments(url.getPath());
        }

        /**
         * Drops every "." and ".." segment without resolving it against its parent, and keeps
         * empty segments; "/a/../b" splits into "", "a", "..", "b" and comes back as "/a/b".
         */
        private static String removeDotSegments(String path) {
            StringBuilder builder = new StringBuilder();
            boolean first = true;
            // A limit of -1 keeps trailing empty strings, so a trailing slash survives the
            // rebuild.
            for (String segment : path.split("/", -1)) {
                if (".".equals(segment) || "..".equals(segment)) {
                    continue;
                }
                if (!first) {
                    builder.append('/');
                }
                builder.append(segment);
                first = false;
            }
            return builder.toString();
        }

        /**
         * Identity is the original URL alone, matching how the manager keys requests.
         */
        @Override
        public int hashCode() {
            return taskInfo.url.hashCode();
        }

        @Override
        public boolean equals(Object o) {
            return o != null && o instanceof DownloadRequest && taskInfo.url.equals(((DownloadRequest) o).getUrl());
        }

        // HttpProgressCallBack implement
        @Override
        public void onProgress(long totalLength, long downloadedLength) {
            // Assumes progressInfo was already loaded by resetProgressInfo or getProgressInfo
            // before the transfer started.
            progressInfo.downloadedSize = downloadedLength;
            progressInfo.totalSize = totalLength;

            // Every tenth callback writes progress to disk so a later resume can send a Range
            // header from close to where the transfer stopped.
            if (++progressCounter >= 10) {
                progressCounter = 0;
                setFileDownloadProgress(taskInfo.localPath, progressInfo);
            }

            if (isShowingNotification()) {
                notificationBuilder.setContentTitle(fileName);
                // Percent is computed in double then truncated: 250 of 1000 bytes gives 25.
                notificationBuilder.setProgress(100, (int)((double)downloadedLength/totalLength*100), false);
                notificationBuilder.setSmallIcon(android.R.drawable.stat_sys_download);
                manager.notificationManager.notify(getNotificationId(), notificationBuilder.getNotification());
            }

            // Progress, success, failure and mobile actions carry the current process name after
            // "#", and setPackage keeps the broadcast inside the host package.
            Intent intent = new Intent("com.sohu.plugin.action.DOWNLOAD_PROGRESS#" +
                    ProcessUtils.getProcessName());
            intent.putExtra(EXTRA_DOWNLOAD_URL, taskInfo.url);
            intent.putExtra(EXTRA_DOWNLOAD_PERCENT, (int)((double)downloadedLength/totalLength*100));
            intent.putExtra(EXTRA_DOWNLOAD_TOTAL, totalLength);
            intent.putExtra(EXTRA_DOWNLOAD_PROGRESS, downloadedLength);
            intent.putExtra(EXTRA_DOWNLOAD_TASKID, taskInfo.rowId);
            intent.putExtra(EXTRA_DOWNLOAD_FILEID, taskInfo.fileId);
            intent.setPackage(manager.appContext.getPackageName());
            if (!TextUtils.isEmpty(taskInfo.tag)) {
                // The tag, when set, becomes the intent data so receivers can filter broadcasts
                // for a single task.
                intent.setData(Uri.parse(taskInfo.tag));
            }
            manager.appContext.sendBroadcast(intent);
        }

        // HttpErrorCallBack implement
        @Override
        public void onException(URL url, Exception e) {
            if (e != null) {
                e.printStackTrace();
            }
            // A bad status code means the partial file cannot be trusted for a byte range, so both
            // it and its progress file are removed.
            if (e instanceof BaseHttpClient.HttpCodeException) {    // 状态码不正确，删除本地缓存，以免影响断点续传
                String localFile = taskInfo.localPath;
                if (!TextUtils.isEmpty(localFile)) {
                    new File(localFile).delete();
                    new File(localFile + ".downloadinfo").delete();
                }
            }
            // Clearing these and removing the URL from runningRequests lets a later
            // scheduleRequest start this URL again.
            connection = null;
            downloading = false;
            if (isShowingNotification()) {
                notificationBuilder.setContentText("下载已暂停");
                notificationBuilder.setSmallIcon(android.R.drawable.stat_sys_download_done);
                manager.notificationManager.notify(getNotificationId(), notificationBuilder.getNotification());
            }

            // Progress is saved before the failure is reported so the next attempt resumes from
            // the last known size.
            setFileDownloadProgress(taskInfo.localPath, progressInfo);
            manager.runningRequests.remove(getUrl());

            // Out-of-space errors get their own broadcast with the out-of-space flag and
            // errCode:4; every other error is reported as a failure carrying the exception
            // message.
            if (e instanceof BaseHttpClient.OutOfFreeSpaceException) {
                sendOutOfSpaceBroadcast(manager, taskInfo.localPath);
            } else {
                sendFailedBroadcast(manager, taskInfo.localPath, e.getMessage());
            }
        }

        /**
         * Called when the transfer starts with the target file and the response content type.
         */
        @Override
        public void onBegin(URL url, File file, String contentType) {
            progressInfo.contentType = contentType;
            downloading = true;

            String filePath = file.getAbsolutePath();
            String realUrl = url.toString();

            //如果是新文件或者真实地址有变化，则更新数据库
            if (!filePath.equals(taskInfo.localPath) || !realUrl.equals(taskInfo.realUrl)) {
                taskInfo.localPath = filePath;
                taskInfo.realUrl = realUrl;
                manager.database.replaceTask(taskInfo);
            }

            fileName = file.getName();
            // 通知开始下载
            if (isShowingNotification()) {
                notificationBuilder.setContentTitle(fileName);
                notificationBuilder.setContentText(url.getHost());
                notificationBuilder.setSmallIcon(android.R.drawable.stat_sys_download);
                // Progress bars on the builder are only set on ICE_CREAM_SANDWICH and later.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    notificationBuilder.setProgress(100, 0, false);
                }
                manager.notificationManager.notify(getNotificationId(), notificationBuilder.getNotification());
            }

            // Unlike the other actions, the start action carries no process-name suffix.
            Intent intent = new Intent("com.sohu.plugin.action.DOWNLOAD_START");
            intent.putExtra(EXTRA_DOWNLOAD_URL, taskInfo.url);
            intent.putExtra(EXTRA_DOWNLOAD_TASKID, taskInfo.rowId);
            intent.putExtra(EXTRA_DOWNLOAD_FILEID, taskInfo.fileId);
            intent.setPackage(manager.appContext.getPackageName());
            if (!TextUtils.isEmpty(taskInfo.tag)) {
                intent.setData(Uri.parse(taskInfo.tag));
            }
            manager.appContext.sendBroadcast(intent);
        }

        // 下载成功
        @Override
        public void onResponse(URL url, File file) {
            connection = null;
            downloading = false;

            // A null file is reported as errCode:5 with no local path.
            if (file == null) {
                sendFailedBroadcast(manager, null,"errCode:5");
            } else {
                // 检查文件的MD5是否匹配
                if (!TextUtils.isEmpty(taskInfo.md5)) {
                    String md5 = null;
                    try {
                        md5 = MD5Utils.md5File(file);
                    } catch (Exception ignore) {}
                    if (!taskInfo.md5.equalsIgnoreCase(md5)) {
                        sendFailedBroadcast(manager, file.getAbsolutePath(), "errCode:6");

                        // Zeroed progress is saved so the next attempt starts from the first byte
                        // instead of resuming a bad file.
                        progressInfo.totalSize = progressInfo.downloadedSize = 0;
                        progressInfo.contentType = "";
                        setFileDownloadProgress(taskInfo.localPath, progressInfo);
                        manager.runningRequests.remove(getUrl());

                        //下载不成功则删除本地文件
                        file.delete();
                        return;
                    }
                }

                // 如果文件名发生了变化
                if (TextUtils.isEmpty(taskInfo.localPath) || !taskInfo.localPath.equalsIgnoreCase(file.getAbsolutePath())) {
                    taskInfo.localPath = file.getAbsolutePath();
                    manager.database.replaceTask(taskInfo);
                }

                fileName = file.getName();
                // Writes the final progress so isComplete holds for this file on later lookups.
                setFileDownloadProgress(taskInfo.localPath, progressInfo);
                sendSuccessBroadcast(manager, file);
            }
        }

        // 重设下载进度
        public DownloadProgressInfo resetProgressInfo() {
            progressInfo = getFileDownloadProgress(new File(getStorageFilePath()));
            return progressInfo;
        }

        /**
         * Creates the notification once per request and only when the task asks for one; a request
         * already downloading shows its current percentage, otherwise a waiting title.
         */
        public void initNotification() {
            if (notificationBuilder != null) return;

            if (shouldShowInNotification()) {
                notificationBuilder = new Notification.Builder(manager.appContext);
                notificationBuilder.setContentText(getRealURL().getHost());
                if (downloading) {
                    notificationBuilder.setContentTitle(fileName);
                    notificationBuilder.setProgress(100, (int) ((double) progressInfo.downloadedSize / progressInfo.totalSize * 100), false);
                    notificationBuilder.setSmallIcon(android.R.drawable.stat_sys_download);
                } else {
                    notificationBuilder.setContentTitle("准备下载");
                    notificationBuilder.setSmallIcon(android.R.drawable.stat_sys_download_done);
                }

                Intent progressIntent = new Intent("com.sohu.plugin.action.DOWNLOAD_CLICK#" + ProcessUtils.getProcessName());
                progressIntent.putExtra(EXTRA_DOWNLOAD_URL, taskInfo.url);
                progressIntent.putExtra(EXTRA_DOWNLOAD_TASKID, taskInfo.fileId);
                // The request code differs per task so FLAG_UPDATE_CURRENT does not replace
                // another task's click intent.
                notificationBuilder.setContentIntent(PendingIntent.getBroadcast(manager.appContext,
                        (int) (NOTIFICATION_BEGIN_CODE + taskInfo.rowId), progressIntent, PendingIntent.FLAG_UPDATE_CURRENT));

                manager.notificationManager.notify(getNotificationId(), notificationBuilder.getNotification());
            }
        }

        /**
         * Checks the permission for the host package, since files are stored under the host
         * context.
         */
        private boolean hasStoragePermission(Context context) {
            return (context.getPackageManager().checkPermission(
                    "android.permission.WRITE_EXTERNAL_STORAGE",
                    PluginHelper.getHostPackageName(context)) == PackageManager.PERMISSION_GRANTED);
        }

        private int getNotificationId() {
            return (int) (taskInfo.rowId + NOTIFICATION_BEGIN_CODE);
        }

        /**
         * Broadcasts success, then turns the notification into a tappable "open file" entry and
         * finally drops the request from runningRequests.
         */
        public void sendSuccessBroadcast(DownloadManager manager, File file) {
            Intent successIntent = new Intent("com.sohu.plugin.action.DOWNLOAD_SUCCESS#" +
                    ProcessUtils.getProcessName());
            successIntent.putExtra(EXTRA_LOCALFILE_URL, file.getAbsolutePath());
            successIntent.putExtra(EXTRA_DOWNLOAD_URL, taskInfo.url);
            successIntent.putExtra(EXTRA_DOWNLOAD_TASKID, taskInfo.rowId);
            successIntent.putExtra(EXTRA_DOWNLOAD_FILEID, taskInfo.fileId);
            successIntent.setPackage(this.manager.appContext.getPackageName());
            if (!TextUtils.isEmpty(taskInfo.tag)) {
                successIntent.setData(Uri.parse(taskInfo.tag));
            }
            this.manager.appContext.sendBroadcast(successIntent);

            // 通知下载完成
            if (isShowingNotification()) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // 如果获取不到mimeType，让用户自己选择应用打开
                if (TextUtils.isEmpty(progressInfo.contentType) || progressInfo.contentType.equalsIgnoreCase("application/octet-stream")) {
                    if ( file.getAbsolutePath().endsWith(".apk")) {
                        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                    } else {
                        intent.setDataAndType(Uri.fromFile(file), "*/*");
                    }
                } else {
                    intent.setDataAndType(Uri.fromFile(file), progressInfo.contentType);
                }
                PendingIntent contentIntent = PendingIntent.getActivity(this.manager.appContext, 0, intent, 0);

                notificationBuilder.setContentTitle(file.getName());
                notificationBuilder.setContentText("下载已完成");
                notificationBuilder.setContentIntent(contentIntent);
                notificationBuilder.setAutoCancel(true);
                notificationBuilder.setSmallIcon(android.R.drawable.stat_sys_download_done);
                this.manager.notificationManager.notify(getNotificationId(), notificationBuilder.getNotification());
                // Dropping the builder means a later enqueue of the same URL builds a fresh
                // notification through initNotification.
                notificationBuilder = null;
            }

            this.manager.runningRequests.remove(getUrl());
        }

        /**
         * Failure broadcast with the local path (may be null) and an errCode string such as
         * "errCode:6" for a checksum mismatch.
         */
        public void sendFailedBroadcast(DownloadManager manager, String file, String errCode) {
            Intent failedIntent = new Intent("com.sohu.plugin.action.DOWNLOAD_FAILED#" +
                    ProcessUtils.getProcessName());
            failedIntent.putExtra(EXTRA_LOCALFILE_URL, file);
            failedIntent.putExtra(EXTRA_DOWNLOAD_URL, taskInfo.url);
            failedIntent.putExtra(EXTRA_DOWNLOAD_TASKID, taskInfo.rowId);
            failedIntent.putExtra(EXTRA_DOWNLOAD_FILEID, taskInfo.fileId);
            failedIntent.putExtra(EXTRA_DOWNLOAD_ERR_CODE, errCode);
            failedIntent.setPackage(this.manager.appContext.getPackageName());
            if (!TextUtils.isEmpty(taskInfo.tag)) {
                failedIntent.setData(Uri.parse(taskInfo.tag));
            }
            this.manager.appContext.sendBroadcast(failedIntent);
        }

        public void sendOutOfSpaceBroadcast(DownloadManager manager, String file) {
            Intent failedIntent = new Intent("com.sohu.plugin.action.DOWNLOAD_FAILED#" +
                    ProcessUtils.getProcessName());
            failedIntent.putExtra(EXTRA_LOCALFILE_URL, file);
            failedIntent.putExtra(EXTRA_DOWNLOAD_URL, taskInfo.url);
            failedIntent.putExtra(EXTRA_DOWNLOAD_TASKID, taskInfo.rowId);
            failedIntent.putExtra(EXTRA_DOWNLOAD_FILEID, taskInfo.fileId);
            failedIntent.putExtra(EXTRA_DOWNLOAD_OUT_OF_SPACE, true);
            failedIntent.putExtra(EXTRA_DOWNLOAD_ERR_CODE, "errCode:4");
            failedIntent.setPackage(this.manager.appContext.getPackageName());
            if (!TextUtils.isEmpty(taskInfo.tag)) {
                failedIntent.setData(Uri.parse(taskInfo.tag));
            }
            this.manager.appContext.sendBroadcast(failedIntent);
        }

        /**
         * Sent by scheduleRequest when a WIFI-only task finds itself on a network type above 1; it
         * is followed by an errCode:3 failure.
         */
        public void sendMobileNetworkBroadcast(DownloadManager manager, String file) {
            Intent mobileIntent = new Intent("com.sohu.plugin.action.DOWNLOAD_MOBILE#" +
                    ProcessUtils.getProcessName());
            mobileIntent.putExtra(EXTRA_LOCALFILE_URL, file);
            mobileIntent.putExtra(EXTRA_DOWNLOAD_URL, taskInfo.url);
            mobileIntent.putExtra(EXTRA_DOWNLOAD_TASKID, taskInfo.rowId);
            mobileIntent.putExtra(EXTRA_DOWNLOAD_FILEID, taskInfo.fileId);
            mobileIntent.putExtra(EXTRA_DOWNLOAD_OUT_OF_SPACE, true);
            mobileIntent.setPackage(this.manager.appContext.getPackageName());
            if (!TextUtils.isEmpty(taskInfo.tag)) {
                mobileIntent.setData(Uri.parse(taskInfo.tag));
            }
            this.manager.appContext.sendBroadcast(mobileIntent);
        }

        public DownloadRequest bindManager(DownloadManager manager) {
            this.manager = manager;
            return this;
        }
    }

    /**
     * Runs once through getDownloadManager: binds every stored task into requestsByUrl, resumes
     * them in the main process only, then listens for network changes.
     */
    private DownloadManager(Context context) {
        this.appContext = PluginHelper.getHostContext(context).getApplicationContext();
        this.notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);

        database = DownloadDatabase.getInstance(appContext);
        IntentFilter netWorkFilter = new IntentFilter();
        netWorkFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        for (DownloadTask task : database.getAllTasks()) {
            DownloadRequest request = new DownloadRequest(task).bindManager(this);
            requestsByUrl.put(request.getUrl(), request);
        }

        // ProcessUtils must be initialised before isMainProcess is asked.
        ProcessUtils.init(context);
        if (ProcessUtils.isMainProcess()) {
            resumeAllTask();
        }

        NetWorkMonitor.getInstance(context).addListener(this);

        ProcessUtils.init(appContext);
    }

    /**
     * Double-checked creation: only the first caller's context builds the instance; later contexts
     * are ignored.
     */
    public static DownloadManager getDownloadManager(Context context) {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager(context);
                }
            }
        }
        return instance;
    }

    public void download(DownloadRequest request) {
        enqueue(request);
    }

    /**
     * 获取文件下载进度
     */
    public static DownloadProgressInfo getFileDownloadProgress(File dest) {
        DataInputStream input = null;
        DownloadProgressInfo progress = new DownloadProgressInfo();
        try {
            File progressFile = new File(dest.getAbsolutePath() + ".downloadinfo");
            if (!dest.exists()) {
                progressFile.delete();
                return progress;
            }

            if (progressFile.exists()) {
                try {
                    input = new DataInputStream(new FileInputStream(progressFile));
                    progress.totalSize = input.readLong();
                    progress.downloadedSize = input.readLong();
                    progress.contentType = input.readUTF();
                } catch (Exception ignore) { }
            }
        } catch (Exception ignore) {
        } finally {
            IOUtils.closeQuietly(input);
        }

        return progress;
    }

    /**
     * Overwrites the progress file with two longs and a UTF string, the layout
     * getFileDownloadProgress reads back; an empty path or null info writes nothing.
     */
    public static void setFileDownloadProgress(String dest, DownloadProgressInfo progressInfo) {
        if (TextUtils.isEmpty(dest) || progressInfo == null) {
            return;
        }

        File progressFile = new File(dest + ".downloadinfo");

        DataOutputStream output = null;
        try {
            output = new DataOutputStream(new FileOutputStream(progressFile));
            output.writeLong(progressInfo.totalSize);
            output.writeLong(progressInfo.downloadedSize);
            //noinspection ConstantConditions
            output.writeUTF(progressInfo.contentType);
        } catch (Exception ignore) {
        } finally {
            IOUtils.closeQuietly(output);
        }
    }

    /**
     * Returns the task's rowId. A URL already known keeps its existing request object, which takes
     * over the new settings; a new URL is inserted into the database, bound, shown and scheduled.
     */
    public long enqueue(DownloadRequest request) {
        DownloadRequest existing = requestsByUrl.get(request.getUrl());
        if (existing != null) {

            // 新的连接不指定移动网络，则判断是否需要把原来存储的移动网络去掉
            if (request.taskInfo.flagged && request.taskInfo.allowedNet == DownloadRequest.NETWORK_NONE &&
                    NetWorkMonitor.getInstance(appContext).getNetType() > 1 && existing.taskInfo.allowedNet == DownloadRequest.NETWORK_WIFI) {
                request.taskInfo.allowedNet = DownloadRequest.NETWORK_MOBILE;
            }
            // Location, row id and real address are carried over so the new settings resume the
            // same partial file and update the same database row.
            request.taskInfo.localPath = existing.taskInfo.localPath;
            request.taskInfo.rowId = existing.taskInfo.rowId;
            request.taskInfo.realUrl = existing.taskInfo.realUrl;
            existing.taskInfo = request.taskInfo;
            existing.storageType = request.storageType;

            existing.initNotification();
            database.replaceTask(existing.taskInfo);

            scheduleRequest(existing);
            return existing.taskInfo.rowId;
        }

        // insertTask runs before the rowId is read on return and before initNotification, which
        // uses rowId for its ids.
        database.insertTask(request.taskInfo);

        request.bindManager(this);
        request.initNotification();

        requestsByUrl.put(request.getUrl(), request);
        scheduleRequest(request);

        return request.taskInfo.rowId;
    }

    public DownloadRequest getDownloadRequestOfUrl(String url) {
        return requestsByUrl.get(url);
    }

    /**
     * Gives the file only when its progress record says complete; id 0, an unknown task, an empty
     * path or a partial file all give null.
     */
    public File getDownloadedFile(long taskId) {
        if (taskId == 0) {
            return null;
        }

        DownloadTask task = database.getTask(taskId);
        if (task != null && !TextUtils.isEmpty(task.localPath)) {
            File file = new File(task.localPath);
            DownloadProgressInfo info = getFileDownloadProgress(file);
            if (info.isComplete()) {
                return file;
            }
        }

        return null;
    }

    /**
     * Same completeness rule as getDownloadedFile, returned as a file Uri.
     */
    public Uri getUriForDownloadedFile(long taskId) {
        if (taskId == 0) {
            return null;
        }

        DownloadTask task = database.getTask(taskId);
        if (task != null && !TextUtils.isEmpty(task.localPath)) {
            File file = new File(task.localPath);
            DownloadProgressInfo info = getFileDownloadProgress(file);
            if (info.isComplete()) {
                return Uri.fromFile(file);
            }
        }

        return null;
    }

    /**
     * Returns the content type saved in the progress file of a complete download, or null under
     * the same conditions as getDownloadedFile.
     */
    public String getMimeTypeForDownloadedFile(long taskId) {
        if (taskId == 0) {
            return null;
        }

        DownloadTask task = database.getTask(taskId);
        if (task != null && !TextUtils.isEmpty(task.localPath)) {
            File file = new File(task.localPath);
            DownloadProgressInfo info = getFileDownloadProgress(file);
            if (info.isComplete()) {
                return info.contentType;
            }
        }

        return null;
    }

    /**
     * 移动网络或者wifi切换后的处理
     */
    @Override
    public void onNetChanged(int currentNetType, int previousNetType) {
        // Any connected type first clears runningRequests so resumeAllTask can run every
        // unfinished request through scheduleRequest again under the new network rules.
        if (currentNetType > 0) {
            cancelAllRunningTask();
            resumeAllTask();
        }
    }

    /**
     * Forgets the task, deletes its row, its data file and its progress file, and disconnects it
     * if it is running.
     */
    public void remove(long id) {
        DownloadTask task = database.getTask(id);
        if (task != null) {
            requestsByUrl.remove(task.url);
            database.deleteTask(task);
            if (!TextUtils.isEmpty(task.localPath)) {
                new File(task.localPath).delete();
                new File(task.localPath + ".downloadinfo").delete();
            }

            DownloadRequest request = runningRequests.remove(task.url);
            if (request != null && request.connection != null) {
                request.connection.disconnect();
            }
        }
    }

    /**
     * Skipped entirely when configuration disallows auto-resume. Expired tasks (expireTime above
     * zero and in the past) leave the map and lose their data file; unfinished ones are
     * rescheduled; complete ones are left alone.
     */
    public void resumeAllTask() {
        //如果配置上禁止自动恢复下载，直接返回
        if (!STeamerConfiguration.getInstance().isAllowAutoResumeDownload()) {
            return;
        }
        Iterator<Map.Entry<String,DownloadRequest>> iterator = requestsByUrl.entrySet().iterator();
        boolean needUpdate = false;
        while (iterator.hasNext()) {
            DownloadRequest request = iterator.next().getValue();
            if (request.taskInfo.expireTime > 0 && request.taskInfo.expireTime < System.currentTimeMillis()) {
                needUpdate = true;
                iterator.remove();
                if (!TextUtils.isEmpty(request.taskInfo.localPath)) {
                    new File(request.taskInfo.localPath).delete();
                }
            } else if (TextUtils.isEmpty(request.taskInfo.localPath) || !getFileDownloadProgress(new File(request.taskInfo.localPath)).isComplete()) {
                scheduleRequest(request);
            }
        }

        // The database purge runs once after the loop, only if at least one expired task was
        // found.
        if (needUpdate) {
            database.deleteExpiredTasks();
        }
    }

    /**
     * Only empties runningRequests; any connection in progress is not disconnected here.
     */
    public void cancelAllRunningTask() {
        runningRequests.clear();
    }

    /**
     * Synchronized so the running-map check and insert happen as one step per URL. Failures are
     * reported through onException with an errCode: 0 no network, 1 and 2 for a task not flagged
     * for mobile, 3 for a WIFI-only flagged task on a type above 1.
     */
    private synchronized void scheduleRequest(final DownloadRequest request) {
        final String requestUrl = request.getUrl();

        if (runningRequests.containsKey(requestUrl)) return;

        int netType = NetWorkMonitor.getInstance(appContext).getNetType();
        int allowedTypes = request.getAllowedNetType();

        if (netType <= 0) {
            request.onException(null, new STeamerException("errCode:0"));
            return;        // 当前无网络
        }

        boolean allowMobile = allowedTypes == DownloadRequest.NETWORK_MOBILE;
        boolean allowWifi = allowedTypes == DownloadRequest.NETWORK_WIFI;
        boolean allowNone = allowedTypes == DownloadRequest.NETWORK_NONE;

        // Example: not flagged, allowed WIFI (2), network type 2 → errCode:1; allowed MOBILE (1)
        // passes that check whatever the type.
        if (!request.taskInfo.flagged) {                // 不允许移动网络
            if (!allowMobile && (netType != 1)) {     // 当前不允许使用流量，切到移动网络，失败
                request.onException(null, new STeamerException("errCode:1"));
                return;
            }

            // 当前既没选择移动流量也没选择WIFI，切换网络，失败
            if (allowNone) {
                request.onException(null, new STeamerException("errCode:2"));
                return;
            }
        } else {                                        //允许移动网络
            // 当前允许WIFI, 下载过程中由WIFI切到移动网络，则发送广播通知上层做相应的处理
            if (allowWifi && (netType > 1)) {
                request.sendMobileNetworkBroadcast(this, request.taskInfo.localPath);
                request.onException(null, new STeamerException("errCode:3"));
                return;
            }

            // 当前选择的是任意网络，且下载过程中切换了网络，则更新下载任务的请求网络类型
            // 后期将来由切换过后的网络类型作为下载过程中的网络类型
            if (allowNone) {
                if (netType == 1) {
                    request.taskInfo.allowedNet = DownloadRequest.NETWORK_WIFI;
                } else if (netType > 1) {
                    request.taskInfo.allowedNet = DownloadRequest.NETWORK_MOBILE;
                }
            }
        }

        // Marked running before the download starts, so a second schedule of the same URL returns
        // early.
        runningRequests.put(requestUrl, request);

        startDownload(request, requestUrl);
    }

    /**
     * Streams a GET of the real URL into the request's storage dir through the shared client, with
     * the request as progress, error and success callback; exceptions thrown while starting are
     * only printed.
     */
    private void startDownload(final DownloadRequest request, String requestUrl) {
        try {
            URL url = request.getRealURL();
            PluginHttpClient.defaultClient().STREAM(url, "GET", new BaseHttpClient.FileHttpMapper(
                    request.getStorageDir(), request) {
                @Override
                public void beforeConnect(HttpURLConnection connection) {
                    request.connection = connection;
                    // If any bytes are already recorded, a Range header asks the server to continue
                    // from them. The connection is stored first so abort() and
                    // remove() can disconnect it.
                    if (request.progressInfo.downloadedSize > 0) {
                        connection.setRequestProperty("Range", "bytes=" + request.progressInfo.downloadedSize + "-");
                    }
                }

                @Override
                public File beforeRequest(URL url1) {
                    DownloadProgressInfo progressInfo = request.resetProgressInfo();
                    if (progressInfo.isComplete())
                        return new File(request.getStorageFilePath());
                    return null;
                }
            }, request, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface DownloadListener {
        /**
         * 下载完成
         */
        void onDownloadSuccess(DownloadManager manager, File resultFile);
    }

    /**
     * 下载进度信息
     */
    public static class DownloadProgressInfo {

        public long totalSize;
        public long downloadedSize;
        public String contentType;

        /**
         * A zero total, as after a reset or with no progress file, never counts as complete; 1000
         * of 1000 does.
         */
        public boolean isComplete() {
            return totalSize != 0 && totalSize == downloadedSize;
        }
    }
}
