/*
 * Entry points for submitting download tasks and for setting up the download environment.
 * submitTask checks the service state and the task before handing it to TaskMgr. initEnvironment,
 * called from DownloadTaskService.onCreate, configures the root path and Enviroment.
 */
package com.belnevio.mobomarket.download.flow;

import android.content.Context;
import android.text.TextUtils;

import com.belnevio.mobomarket.download.bean.TaskInfo;
import com.belnevio.mobomarket.download.mgr.Enviroment;
import com.belnevio.mobomarket.download.mgr.TaskMgr;
import com.belnevio.mobomarket.download.mgr.TaskUtil;

public class TaskHelper {

    public interface IResult<V> {

    }

    public static class TaskExtra {

    }

    /**
     * The checks run in order and return early: 4 if DownloadTaskService is not running, -10 for a
     * null task, and -15 for a null or empty URL. Otherwise the result of TaskMgr.addTask is
     * returned, with high passed through.
     */
    public static int submitTask(TaskInfo task, boolean high) {
        if (!DownloadTaskService.isRunning()) {
            return 4;
        }

        if (task == null) {
            return -10;
        }

        if (TextUtils.isEmpty(task.getUrl())) {
            return -15;
        }

        return TaskMgr.getInstance().addTask(task, high);
    }

    public static void initEnvironment(Context context, String pkgName) {
        TaskUtil.getNetworkType(context);
        // pkgName is used as the root path and is set before Enviroment.init runs.
        Enviroment.setRootPath(pkgName);
        Enviroment.init(context);
    }

}
