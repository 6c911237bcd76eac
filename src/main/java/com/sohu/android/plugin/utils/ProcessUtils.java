package com.sohu.android.plugin.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.io.FileInputStream;

/**
 * 当前进程信息
 */
public class ProcessUtils {
    private static Context appContext;
    private static String processName;

    public static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    // 当前进程名，取不到时为包名
    public static synchronized String getProcessName() {
        if (processName == null) {
            processName = readProcessName();
        }
        return processName;
    }

    private static String readProcessName() {
        int pid = android.os.Process.myPid();
        if (appContext != null) {
            ActivityManager am = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null && am.getRunningAppProcesses() != null) {
                for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                    if (info.pid == pid) {
                        return info.processName;
                    }
                }
            }
        }
        try {
            FileInputStream in = new FileInputStream("/proc/self/cmdline");
            byte[] buf = new byte[256];
            int n = in.read(buf);
            in.close();
            int len = 0;
            while (len < n && buf[len] != 0) {
                len++;
            }
            if (len > 0) {
                return new String(buf, 0, len);
            }
        } catch (Exception e) {
            // 读不到时用包名
        }
        return appContext != null ? appContext.getPackageName() : "";
    }

    public static boolean isMainProcess() {
        return appContext != null && appContext.getPackageName().equals(getProcessName());
    }

    // 进程名中":"之后的部分，主进程为""
    public static String getProcessSuffix(String processName) {
        int i = processName.indexOf(':');
        return i < 0 ? "" : processName.substring(i + 1);
    }
}
