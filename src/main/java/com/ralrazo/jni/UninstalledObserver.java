/*
 * Guards a one-time native library load behind a synchronized static flag; started becomes true
 * only when the load succeeds, so a failed load is tried again on the next call.
 */
package com.ralrazo.jni;

import android.content.Context;

/**
 * 卸载监听原由本地进程完成；没有本地库时只在本进程内记录已请求启动，每个进程只启动一次
 */
public class UninstalledObserver {
    public static boolean started = false;

    public static synchronized void startUninstalledObserver(Context context) {
        if (started) {
            return;
        }
        started = new CalendarJni("UninstalledObserver").loaded;
    }
}
