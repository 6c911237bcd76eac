/*
 * Acts as the web view's client. Each navigation is offered, in order, to a chain of URL
 * processors, and page lifecycle callbacks are forwarded to an optional loading client. It records
 * the page cookie and clears history after a reset. Static download helpers use the system
 * DownloadManager, with a storage-permission dialog and a browser fallback. Processors receive
 * this instance and read or write its public fields, such as url, newsListUrl and payWithLogin.
 */
package com.ralrazo.scenelib.activity.web;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.webkit.CookieManager;
import android.widget.Toast;

import com.ralrazo.ComFun.PermissionProcessor;
import com.ralrazo.ComFun.ToastUtil;
import com.ralrazo.ComFun.WebUrlTools;
import com.ralrazo.permission.PermissionHandlerHelper;
import com.ralrazo.scenelib.activity.view.IWebView;
import com.ralrazo.scenelib.activity.view.LoadingClientCompat;
import com.ralrazo.scenelib.activity.view.OnCloseWebView;
import com.ralrazo.scenelib.activity.view.WebClientCompat;
import com.ralrazo.scenelib.activity.web.urlprocessor.ApkUrlProcessor;
import com.ralrazo.scenelib.activity.web.urlprocessor.DeepLinkUrlProcessor;
import com.ralrazo.scenelib.activity.web.urlprocessor.NewsListUrlProcessor;
import com.ralrazo.scenelib.activity.web.urlprocessor.NonHttpUrlProcessor;
import com.ralrazo.scenelib.activity.web.urlprocessor.OpenSystemBrowserProcessor;
import com.ralrazo.scenelib.activity.web.urlprocessor.PayUrlProcessor;
import com.ralrazo.scenelib.activity.web.urlprocessor.ShareActionProcessor;
import com.ralrazo.scenelib.activity.web.urlprocessor.ShareTypeProcessor;
import com.ralrazo.scenelib.activity.web.urlprocessor.UrlOverrideLoadingProcessor;
import com.ralrazo.scenelib.activity.web.urlprocessor.VideoUrlProcessor;
import com.jalveDex.CUIProxy;
import com.jalveDex.commonDialog.R;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.util.ComfunHelp;
import com.nd.calendar.util.FileHelp;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BaseWebClient implements WebClientCompat {
    /**
     * Starts true and is replaced by each WebUrlTools result, so onPageBegan keeps calling it on
     * every page start until it returns false.
     */
    public boolean baseInfoPending = true;
    public boolean clearHistoryPending;
    public LoadingClientCompat loadingClient;
    public String cookie;
    public List<UrlOverrideLoadingProcessor> processors;

    public boolean enabled = false;

    public OnCloseWebView closeListener;

    public String title = "";

    /**
     * Static, so a name set through one client applies to downloads started from any other.
     */
    public static String fileName;

    public String url; // 当前加载的页面地址
    public String srcUrl;
    public String newsListUrl; // 网页通过 set.news.list.url:// 设置的资讯列表地址
    public boolean payWithLogin; // 支付前需要先登录

    /**
     * Order matters: processUrls stops at the first processor that claims a URL, so the pay and
     * deep-link handlers see URLs before the non-HTTP, APK and browser handlers. The context
     * argument is not used here.
     */
    public BaseWebClient(Context context) {
        this.processors = new ArrayList<>();
        this.processors.add(new PayUrlProcessor(this));
        this.processors.add(new DeepLinkUrlProcessor());
        this.processors.add(new VideoUrlProcessor());
        this.processors.add(new ShareActionProcessor(this));
        this.processors.add(new NewsListUrlProcessor(this));
        this.processors.add(new ShareTypeProcessor(this));
        this.processors.add(new NonHttpUrlProcessor());
        this.processors.add(new ApkUrlProcessor(this));
        this.processors.add(new OpenSystemBrowserProcessor(this));

    }

    /**
     * On Android 6.0 and later the storage permission must be held; otherwise a dialog is shown
     * and false is returned. True only means the download path was entered, not that enqueueing
     * worked.
     */
    public static boolean startDownload(String downUrl, Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PermissionHandlerHelper.checkPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                downloadFile(downUrl, context);
            else {
                PermissionProcessor.getInstance().showStoragePermissionDialog(context);
                return false;
            }
        } else {
            downloadFile(downUrl, context);
        }
        return true;
    }


    public static boolean downloadApk(String downUrl, Context context) {
        return startDownload(downUrl, context);
    }

    public static void downloadFile(String downUrl, Context context) {
        // Without mounted external storage, the URL is handed to a viewer app instead of
        // DownloadManager.
        boolean isSDPresent = Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
        if (!isSDPresent) {
            Intent it = new Intent(Intent.ACTION_VIEW);
            it.setData(Uri.parse(downUrl));
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(it);
            return;
        }
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri downurl = Uri.parse(downUrl);
        DownloadManager.Request request = new DownloadManager.Request(downurl);
        //下载中和下载完后都显示通知栏
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.allowScanningByMediaScanner();
        String fileNameWithExt;
        // With fileName set, the file is named by its MD5 hex plus ".apk". Otherwise the last path
        // segment is used, so a URL ending "/files/app.apk" saves as "app.apk", and a URL ending
        // in "/" gives an empty name.
        if (fileName != null && !fileName.isEmpty()) {
            String md5FileName = ComfunHelp.md5Hex(fileName);
            fileNameWithExt = md5FileName + ".apk";
        } else {
            fileNameWithExt = downUrl.substring(downUrl.lastIndexOf('/') + 1);
        }

        // Removes any file of that name under the path FileHelp reports as the storage root,
        // before enqueueing.
        deleteFile(fileNameWithExt);

        request.setDestinationInExternalPublicDir("/.91Calendar/apps", fileNameWithExt);

        //设置通知栏标题
        request.setTitle(fileNameWithExt);
        request.setDescription(downUrl);
        //在系统下载列表中显示
        request.setVisibleInDownloadsUi(true);
        if (downUrl.toLowerCase().contains(".apk")) {
            request.setMimeType("application/vnd.android.package-archive");
        }
        ToastUtil.makeTextById(
                context, R.string.cui_download_start,
                Toast.LENGTH_SHORT).show();
        // Stays -1 if enqueue throws, which selects the browser fallback below.
        long enqueue = -1;
        try {
            enqueue = downloadManager.enqueue(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The key joins the prefix with the returned download id, so the flag marks this
        // web-started package download.
        if (downUrl.toLowerCase().contains(".apk")) {
            ConfigHelper configHelper = ConfigHelper.getInstance(context);
            configHelper.putBoolean("web_download" + enqueue, true);
            configHelper.commitEdits();
        }
        if (enqueue < 0) {
            // 下载任务无法加入时，直接打开默认浏览器下载
            try {
                Uri uri = Uri.parse(downUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public static void deleteFile(String fileName) {
        FileHelp.deleteFile(FileHelp.getSdCardPath() + File.separator + fileName);
    }

    /**
     * Tells the loading client that the previous load finished, then lets the processors decide
     * whether to override this URL.
     */
    @Override
    public boolean shouldOverrideUrl(IWebView view, String url) {
        notifyLoadFinished(view, url);
        return processUrls(view, url);
    }

    @Override
    public void onResourceLoad(IWebView view, String url) {
        if (loadingClient != null) {
            loadingClient.onResourceLoad(view, url);
        }
    }

    @Override
    public void onReceivedError(IWebView view, int errorCode,
                                String description, String failingUrl) {
        if (loadingClient != null) {
            loadingClient.onLoadError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    public void onPageReset() {
        clearHistoryPending = true;
    }

    /**
     * History is cleared only on the first page completion after onPageReset, so the reset page
     * becomes the bottom of the back stack. The cookie for the finished URL is cached for
     * getCookie.
     */
    @Override
    public void onPageDone(IWebView view, String url) {
        if (loadingClient != null) {
            loadingClient.onLoadCommitted(view, url);
        }

        CookieManager cookieManager = CookieManager.getInstance();

        cookie = cookieManager.getCookie(url);

        if(clearHistoryPending){
            view.clearHistory();
        }
        clearHistoryPending = false;

    }

    @Override
    public void onPageBegan(IWebView view, String url, Bitmap favicon) {
        if (baseInfoPending) {
            baseInfoPending = WebUrlTools.baseInfoAuthority(view.getView(),url);
        }

        if (loadingClient != null)
            loadingClient.onLoadStarted(view, url, favicon);
    }

    /**
     * Returns true as soon as one processor claims the URL; false means the caller should load it
     * normally.
     */
    public boolean processUrls(IWebView view, String url) {
        for (UrlOverrideLoadingProcessor processor : processors) {
            if (processor.processUrl(view, url)) {
                return true;
            }
        }
        return false;
    }

    public String getCookie() {
        return cookie;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public final void notifyLoadFinished(IWebView view, String url) {
        if (loadingClient != null)
            loadingClient.onLoadFinished(view, url);
    }

    public void notifyUrlChanged(String url) {
        if (loadingClient != null) {
            loadingClient.onUrlChanged(url);
        }
    }

    /**
     * Without a loading client, no share is handled and false is returned.
     */
    public boolean handleShare(IWebView view, String url) {
        if (loadingClient != null)
            return loadingClient.shouldOverrideLoading(view, url);
        return false;
    }

    public void setLoadingClient(LoadingClientCompat loadingClient) {
        this.loadingClient = loadingClient;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCloseListener(OnCloseWebView listener){
        this.closeListener = listener;
    }

    public void closeView() {
        if (closeListener != null) closeListener.onClose();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * 页面本身就是安装包地址时，开始下载后关闭页面
     */
    public void onApkDownload() {
        if (url != null && url.toLowerCase().contains(".apk")) {
            closeView();
        }
    }

    /**
     * Never returns null; an unset URL reads as an empty string.
     */
    public String getLoadUrl() {
        return url == null ? "" : url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSrcUrl(String srcUrl) {
        this.srcUrl = srcUrl;
    }

    public void setNewsListUrl(String newsListUrl) {
        this.newsListUrl = newsListUrl;
    }

    public boolean isPayWithLogin() {
        return payWithLogin;
    }

    public void setPayWithLogin(boolean payWithLogin) {
        this.payWithLogin = payWithLogin;
    }

    /**
     * Writes the shared static field, not a per-instance one.
     */
    public void setFileName(String fileName) {
        BaseWebClient.fileName = fileName;
    }
}
