/*
 * Application base that installs secondary dex files before the rest of the app runs. On pre-5.0
 * devices it compares a stored mark with the current package mark. If they differ, the main
 * process launches LoadResActivity and polls shared preferences until that process records the
 * mark through initAfterLoad or ten seconds pass. It then installs MultiDex itself. The mark
 * combines version code and last update time, so any upgrade or reinstall forces a fresh wait.
 */
package com.ralrazo.UI.mutlidex;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.multidex.MultiDex;

import com.ralrazo.UI.Accessibility.common.SystemUtil;

/**
 * 分包应用：5.0以下首次启动（或升级后）先在 :mini 进程的 LoadResActivity 中安装分包，主进程等待其完成
 */
public class MutliApp extends Application {

    public static final String LOAD_DEX_SP = "mutli_dex";
    public static final String LOAD_DEX_KEY = "dex_installed_mark";

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        if (isMiniProcess(base)) {
            // 加载进程由 LoadResActivity 安装分包
            return;
        }
        if (needWaitDex(base)) {
            waitForDexLoad(base);
        }
        // Runs after the wait whether or not the mark arrived.
        MultiDex.install(this);
    }

    /**
     * 分包加载完成后由 LoadResActivity 调用，记下当前安装包的标记，主进程据此结束等待
     */
    public void initAfterLoad(Context context) {
        // commit writes synchronously, so the mark is on disk before the polling main process
        // reads it again.
        getDexSp(context).edit().putString(LOAD_DEX_KEY, getApkMark(context)).commit();
    }

    public final boolean isMiniProcess(Context context) {
        String process = SystemUtil.getProcessName(context);
        // A process name ending in :mini marks the loader process.
        return process != null && process.endsWith(":mini");
    }

    /**
     * 虚拟机自带分包支持（5.0及以上）时无需等待
     */
    public final boolean needWaitDex(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        // A wait is needed when the stored mark is missing or different; for example, stored
        // 12_100 against current 13_200.
        return !getApkMark(context).equals(getDexSp(context).getString(LOAD_DEX_KEY, ""));
    }

    public final void waitForDexLoad(Context context) {
        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), LoadResActivity.class.getName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        // 最长等待10秒，每200毫秒检查一次
        for (int i = 0; i < 50 && needWaitDex(context); i++) {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                break;
            }
        }
    }

    public final SharedPreferences getDexSp(Context context) {
        // MODE_MULTI_PROCESS above API 9 makes reads reload the file written by the other process
        // rather than use a cached copy.
        return context.getSharedPreferences(LOAD_DEX_SP, Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE);
    }

    /**
     * 安装包标记：版本号加安装/更新时间
     */
    public final String getApkMark(Context context) {
        try {
            android.content.pm.PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode + "_" + info.lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
