/*
 * Android service that prepares the download engine and keeps it alive in the app's main process.
 * onCreate stores the application context in EngineHelper and sets up the environment. It then
 * resets and restores TaskMgr's tasks, removes redundant files, attaches the download observer,
 * turns on auto-install and broadcasts startSuccessAction. onDestroy pauses and clears every task.
 * TaskHelper.submitTask and DownloadHelper.ensureServiceRunning read the static running flag to
 * decide whether tasks can be accepted or the service must be started, and each later start
 * request lands in onStart.
 */
package com.belnevio.mobomarket.download.flow;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.baidu.crabsdk.CrabSDK;
import com.ralrazo.UI.Accessibility.common.SystemUtil;
import com.belnevio.mobomarket.download.helper.AutoInstall;
import com.belnevio.mobomarket.download.helper.EngineHelper;
import com.belnevio.mobomarket.download.helper.SystemConst;
import com.belnevio.mobomarket.download.mgr.MyTaskDownloadObserver;
import com.belnevio.mobomarket.download.mgr.TaskMgr;
import com.belnevio.mobomarket.download.mgr.TaskUtil;
import com.belnevio.mobomarket.download.util.DebugConfig;
import com.belnevio.mobomarket.download.util.DebugLog;
import com.nd.calendar.common.TelephoneUtil;

public class DownloadTaskService extends Service {
    public String logTag = DownloadTaskService.class.getSimpleName();

    /**
     * Action of the broadcast sent once every setup step in onCreate has finished without an
     * exception.
     */
    public String startSuccessAction = "download_service_start_success";

    // 等待网络切换的标识
    public static boolean waitingForNetwork = false;

    /**
     * Set true at the end of onCreate, whether or not the setup steps threw, and set false again
     * in onDestroy.
     */
    public static boolean running = false;

    /**
     * 当网络重新可用时继续任务
     */
    public static void resumeOnNetwork(Context context) {
        // Unfinished tasks in TaskMgr are resumed only when the current connection is Wi-Fi.
        boolean isWifi = TelephoneUtil.isWifiNetwork(context);
        if (isWifi) {
            TaskMgr.getInstance().resumeUnfinishedTasks();
        } else {
            TelephoneUtil.isNetworkConnected(context);
        }
    }

    public static void startIfMainProcess(Context context) {
        String currentProcess = SystemUtil.getProcessName(context);
        String packageName = context.getPackageName();
        // An app's main process is named after its package by default, so a mismatch means this is
        // a secondary process and no service is started.
        if (!packageName.equals(currentProcess)) {
            // 检测当前的进程是否是主进程，只在主进程启动时，同时启动下载
            return;
        }

        if (context != null) {
            try {
                context.startService(new Intent(context, DownloadTaskService.class));
            }
            catch (Exception e) {
                e.printStackTrace();
                CrabSDK.uploadException(e);
            }
        }
    }

    public static boolean isRunning() {
        return running;
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (DebugConfig.DEBUG) {
            DebugLog.error(logTag, "创建DownloadTaskService服务");
        }

        // Stored first so that code run later, such as the install step in AutoInstall, can reach
        // a context through EngineHelper.getAppContext.
        EngineHelper.appContext = getApplicationContext();

        try {
            TaskUtil.getNetworkType(this);
            // Sets the root directory from SystemConst.rootDir and initialises the environment
            // before any of the TaskMgr calls below run.
            TaskHelper.initEnvironment(this, SystemConst.rootDir);
            TaskMgr.getInstance().resetStateCounts();

            // 恢复未完成的任务
            TaskMgr.getInstance().restoreTasks();

            TaskMgr.getInstance().deleteRedundantFiles();

            TaskMgr.getInstance().setObserver(new MyTaskDownloadObserver());
            // 启动自动安装机制
            AutoInstall.enable();

            Intent intent = new Intent(startSuccessAction);
            // Reached only if every step above succeeded; an exception skips the broadcast and is
            // dropped by the empty catch.
            sendBroadcast(intent);
        }
        catch (Exception ex) {
        }

        running = true;
    }

    @Override
    public void onDestroy() {
        // Tasks are paused before being cleared from TaskMgr, and running is reset so a later
        // ensureServiceRunning starts the service again.
        TaskMgr.getInstance().pauseAllTasks();
        TaskMgr.getInstance().clearTasks();
        if (DebugConfig.DEBUG) {
            DebugLog.error(logTag, "DownloadTaskService服务已关闭");
        }
        running = false;
        super.onDestroy();
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        if (DebugConfig.DEBUG) {
            DebugLog.error(logTag, "重新绑定了DownloadTaskService服务");
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // The default onStartCommand calls onStart, so every startService call repeats this check:
        // when waitingForNetwork is set and Wi-Fi is now active, the flag is cleared and
        // unfinished tasks resume.
        if (waitingForNetwork && TelephoneUtil.isWifiNetwork(getApplicationContext())) {
            waitingForNetwork = false;
            resumeOnNetwork(getApplicationContext());
        }

        // AutoInstall.enable guards itself with its own flag, so this only registers the listener
        // when that flag is still false.
        if (!AutoInstall.isEnabled()) {
            AutoInstall.enable();
        }
    }

}
