/*
 * Installs downloaded app packages automatically by listening for task state changes. enable
 * registers installListener once with Event under event id 100. The listener ignores anything that
 * is not an AppTaskInfo, or whose status is not 15, and otherwise hands the task's file through
 * doInstall to PackageUtil. doInstall skips files that do not exist.
 */
package com.belnevio.mobomarket.download.helper;

import com.belnevio.mobomarket.download.bean.AppTaskInfo;
import com.belnevio.mobomarket.download.bean.TaskInfo;
import com.belnevio.mobomarket.download.bean.TaskState;
import com.belnevio.mobomarket.download.flow.Event;
import com.belnevio.mobomarket.download.util.FileUtils;

import java.io.File;

public class AutoInstall {

    public static boolean enabled = false;

    /**
     * Held in a static field so it stays strongly reachable, which matters because Event keeps
     * only weak references to its observers.
     */
    public static Event.IDownTaskStateChanged installListener = new Event.IDownTaskStateChanged() {

        @Override
        public void onTaskStateChanged(TaskInfo task, TaskState state) {
            // A null task or state, and any task that is not an AppTaskInfo, is ignored before
            // anything is logged.
            if (state == null || task == null) {
                return;
            }
            if (!(task instanceof AppTaskInfo)) {
                return;
            }
            int status = state.getState();
            AppTaskInfo appTaskInfo = (AppTaskInfo) task;

            LogUtil.debug("AutoInstall", "自动安装侦听器，接收到软件变化的通知:" + status);
            // 没有下载完成,不需要安装
            if (status != 15) {
                return;
            }
            LogUtil.debug("AutoInstall", "判断是否需要安装");
            AutoInstall.installFile(appTaskInfo.getPkgName(), task.getFile());

        }
    };

    public static void installFile(String filePath, File targetFile) {
        doInstall(filePath, targetFile);
    }

    public static void doInstall(String filePath, File targetFile) {
        if (!FileUtils.exists(targetFile)) {
            return;
        }

        // Uses the context stored in EngineHelper, which DownloadTaskService.onCreate sets before
        // it enables this class.
        PackageUtil.installPackage(EngineHelper.getAppContext(), targetFile);
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void enable() {
        // The enabled flag keeps the listener from being added more than once.
        if (enabled) {
            return;
        }
        enabled = true;
        Event.getInstance().addObserver(100, installListener);
    }

}
