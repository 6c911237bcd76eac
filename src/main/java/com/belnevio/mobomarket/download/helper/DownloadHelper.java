/*
 * Starts app downloads from user actions and makes sure the download service is running.
 * startDownloadWithPrompt checks for an active network, then either starts at once with a toast
 * or, off Wi-Fi, asks through a dialog first. startDownloadTask builds an AppTaskInfo from the
 * URL, deletes any previous file for it and submits it through TaskHelper. The static
 * downloadCounter is shared by every call and numbers the tasks. The two click listener classes
 * wrap the same start path for dialogs that report back through DownloadEventListener.
 */
package com.belnevio.mobomarket.download.helper;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.ralrazo.ComFun.ToastUtil;
import com.jalveDex.commonDialog.CommonAlertDialog;
import com.belnevio.mobomarket.download.bean.AppTaskInfo;
import com.belnevio.mobomarket.download.flow.DownloadTaskService;
import com.belnevio.mobomarket.download.flow.TaskHelper;
import com.nd.calendar.common.TelephoneUtil;
import com.nd.calendar.communication.http.HttpToolKit;

import java.io.File;

public class DownloadHelper {

    public interface DownloadEventListener {
        void onConfirmed();

        void onCancelled();
    }

    public static int downloadCounter = 1;

    /**
     * Returns silently when HttpToolKit reports no active network; with showPrompt false the
     * download starts at once whatever the network type.
     */
    public static void startDownloadWithPrompt(final String url, final Context context, boolean showPrompt) {
        if (HttpToolKit.getActiveNetworkInfo(context) == null) {
            return;
        }

        if (showPrompt) {
            // The Wi-Fi check uses the context stored in EngineHelper rather than the context
            // passed in.
            if (TelephoneUtil.isWifiActive(EngineHelper.getAppContext())) {
                ToastUtil.makeText(context, "正在下载...", Toast.LENGTH_SHORT).show();
                startDownloadTask(url);
            } else {
                CommonAlertDialog alert = new CommonAlertDialog(context);
                alert.inflateDefaultLayout();
                alert.setTitle("确认");
                alert.setMessage("当前正使用流量下载，是否继续？");
                alert.setPositiveButton("是", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ToastUtil.makeText(context, "正在下载...", Toast.LENGTH_SHORT).show();
                        startDownloadTask(url);
                    }
                });
                // A null listener on the negative button just closes the dialog, and no download
                // starts.
                alert.setNegativeButton("否", null);
                alert.show3();
            }
        } else {
            ToastUtil.makeText(context, "正在下载中", Toast.LENGTH_SHORT).show();
            startDownloadTask(url);
        }
    }

    public static void startDownloadTask(String url) {
        AppTaskInfo appTaskInfo = new AppTaskInfo();
        appTaskInfo.setUrl(url);
        // The counter is read and then incremented, so the task id and the package name differ by
        // one. With downloadCounter at 1, the task id is 1, the package name is "2" and the
        // counter is left at 2.
        appTaskInfo.setTaskId(downloadCounter++);
        appTaskInfo.setPkgName(String.valueOf(downloadCounter));
        // The name is the MD5 hex of the URL, the same value used to build the file name below.
        appTaskInfo.setName(MD5Util.md5OfString(url));

        try {
            // Any existing file in the task's download directory named after the URL's MD5 plus
            // .apk is deleted before submission; exceptions are printed and submission still goes
            // ahead.
            String fileName = MD5Util.md5OfString(url) + ".apk";
            File file = new File(appTaskInfo.getDownloadDir(), fileName);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Submitted with high set to true; if the service is not running, submitTask rejects it
        // with 4.
        TaskHelper.submitTask(appTaskInfo, true);
    }

    public static void ensureServiceRunning(Context context) {
        try {
            // The passed context is stored as the app context before the service is started, so it
            // is set even when this process is not the main one.
            EngineHelper.appContext = context;
            // Decided by the running flag alone; startIfMainProcess then does nothing outside the
            // main process.
            if (!DownloadTaskService.isRunning()) {
                DownloadTaskService.startIfMainProcess(context);
            }
        } catch (Exception e) {
            Log.e("xxx", "", e);
        }
    }

    public static final class CancelClickListener implements View.OnClickListener {

        public DownloadHelper.DownloadEventListener listener;

        @Override
        public void onClick(View v) {
            listener.onCancelled();
        }
    }

    public static final class ConfirmDownloadClickListener implements View.OnClickListener {

        public Context context;

        public DownloadHelper.DownloadEventListener listener;

        public String url;

        @Override
        public void onClick(View v) {
            // Shows the toast and notifies listener before the download starts; listener must be
            // assigned before a click, since onConfirmed is called on it directly.
            ToastUtil.makeText(context, "正在下载...", Toast.LENGTH_SHORT).show();
            listener.onConfirmed();
            DownloadHelper.startDownloadTask(url);
        }
    }
}
