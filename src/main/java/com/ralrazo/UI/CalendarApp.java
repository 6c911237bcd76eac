/*
 * Application object that publishes itself through static fields and counts activity lifecycle
 * states to answer foreground queries. In the main process it runs startup in a fixed order.
 * attachBaseContext sets the static contexts before onCreate. onCreate then classifies the launch,
 * registers module implementations, queues privacy-gated SDK tasks and registers a receiver that
 * keeps locateState current. Work held back until the user accepts the agreement runs later
 * through onAgreementAccepted. While PrivacyProtected.protectedContext is set, package-manager
 * lookups and selected system-service lookups go through PrivacyProtected.
 */
package com.ralrazo.UI;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.ralrazo.UI.app.InstallTimeHelper;
import com.ralrazo.UI.mutlidex.MutliApp;
import com.ralrazo.UI.other.PrivacyProtected;
import com.ralrazo.UI.privacy.OAIDTask;
import com.ralrazo.UI.privacy.PrivacyHelper;
import com.ralrazo.UI.privacy.SDKInitPrivacy;
import com.ralrazo.combase.LogActivityLifecycleCallbacks;
import com.ralrazo.card.BaseCardData;
import com.ralrazo.card.NormalCardCreator;
import com.ralrazo.cui.CUIAdLoaderImpl;
import com.ralrazo.cui.CUIAppConfigImpl;
import com.ralrazo.cui.CUIAppFuncImpl;
import com.ralrazo.cui.CUIFontImpl;
import com.ralrazo.cui.CUIFortuneImpl;
import com.ralrazo.cui.CUIJumpAppInner;
import com.ralrazo.cui.CUILoginImpl;
import com.ralrazo.cui.CUIRouterImpl;
import com.ralrazo.cui.CUIShareImpl;
import com.ralrazo.cui.CUIThemeImpl;
import com.ralrazo.ComFun.PermissionProcessor;
import com.ralrazo.Control.CalendarContext;
import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.Control.UpdateWeatherControl;
import com.ralrazo.system.extend.ProtectedContext;
import com.jalveDex.CUIProxy;
import com.jalveDex.card.CardFactory;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.util.SysHelpFun;

import java.io.File;

/**
 * 应用入口
 */
public class CalendarApp extends MutliApp {
    static {
        // 图片控件的 tag 留给业务代码使用（如图片预览记下图片信息），Glide 的请求另存一个 id（每个进程设一次）
        com.bumptech.glide.request.target.ViewTarget.setTagId(R.id.glide_tag);
    }

    /**
     * Assigned in attachBaseContext; any read before the application attaches gets null.
     */
    public static CalendarApp instance;
    public static Context appContext;
    public static Context context;
    /**
     * appContext, context and g all hold this same application instance.
     */
    public static Context g;

    // 已创建未销毁的界面数
    public int activityCount = 0;
    // 已启动未停止的界面数
    public int startedCount = 0;
    // 已恢复未暂停的界面数
    public int resumedCount = 0;
    /**
     * 启动方式：1 新安装首次启动，2 升级后首次启动，0 普通启动
     */
    public int launchMode = 0;
    // 最近一次定位状态，-1 表示尚未定位
    public int locateState = -1;
    /**
     * Becomes true only at the very end of the main-process onCreate. In the :mini process
     * onCreate returns early, so it stays false there.
     */
    public boolean ready = false;

    public static CalendarApp getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Returns the same object as getAppContext.
     */
    public static Context getContext() {
        return appContext;
    }

    public static String getAppName(Context context) {
        return PermissionProcessor.getInstance().getAppName(context);
    }

    /**
     * 安装包下载地址（应用市场详情页）
     */
    public static String getUrl(Context context) {
        return "market://details?id=" + context.getPackageName();
    }

    /**
     * 桌面启动的入口（闪屏），应用已在前台时只把任务带到前台
     */
    public static Intent createLaunchIntent(Context context) {
        Intent intent = new Intent(context, UIWelcome.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Needed when an activity is started from a non-Activity context such as this application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static Intent getLaunchIntent(Context context) {
        return createLaunchIntent(context);
    }

    /**
     * 经闪屏进入主界面，action 由闪屏转给主界面
     */
    public static Intent createMainIntent(Context context) {
        Intent intent = new Intent(context, UIWelcome.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static Intent getMainIntent(Context context) {
        return createMainIntent(context);
    }

    public static File getSceneImageDir() {
        // makeDir creates any missing parent directories and returns the same File it was given.
        return makeDir(new File(appContext.getFilesDir(), "scene/image"));
    }

    public static File getSceneCacheDir() {
        return makeDir(new File(appContext.getCacheDir(), "scene"));
    }

    public static File makeDir(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    @Override
    protected void attachBaseContext(Context base) {
        // super runs the MutliApp dex setup first, so the static fields below are set only after
        // that returns.
        super.attachBaseContext(base);
        instance = this;
        // From here on, all three static contexts point at this application.
        appContext = context = g = this;
        PrivacyProtected.init(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered before the :mini check, so the activity counters work in every process.
        registerActivityLifecycleCallbacks(activityCallbacks);
        if (isMiniProcess(this)) {
            return;
        }
        if (BuildConfig.DEBUG) {
            registerActivityLifecycleCallbacks(new LogActivityLifecycleCallbacks());
        }
        int oldVersion = ConfigHelper.getInstance(this).getInt("version", 0);
        // No stored version means a fresh install (1). A lower stored version means an upgrade
        // (2): stored 5 with current 6 gives 2. An equal or higher stored version gives 0. Only
        // reads the key; nothing here writes it.
        launchMode = oldVersion == 0 ? 1 : (oldVersion < getVersionCode() ? 2 : 0);

        // Gives the module layer its implementations of app functions, sharing, routing, ads,
        // theme, login, config and fortune. The font implementation is set separately on the next
        // line.
        CUIProxy.init(this, new CUIAppFuncImpl(), new CUIShareImpl(), CalendarContext.getInstance(this).getCoustoModule(),
                new CUIRouterImpl(), new CUIAdLoaderImpl(), new CUIThemeImpl(),
                new CUILoginImpl(), new CUIAppConfigImpl(), new CUIFortuneImpl());
        CUIProxy.setFont(new CUIFontImpl());
        // Cards whose data is a BaseCardData are built by NormalCardCreator.
        CardFactory.registerCreator(BaseCardData.class, new NormalCardCreator());
        JumpUrlControl.setJumpBase(new CUIJumpAppInner());
        PrivacyProtected.protectIfNeeded(this);
        InstallTimeHelper.initInstallDate(this);

        // 未同意隐私协议前只做兜底初始化，同意后再执行
        PrivacyHelper.getInstance().dispatchTask(new SDKInitPrivacy());
        PrivacyHelper.getInstance().dispatchTask(new OAIDTask(this));
        // Before acceptance the ad SDK is set up here. onAgreementAccepted calls initAdSdk again
        // once the user accepts.
        if (!WelcomeUtil.isAgreementAccepted()) {
            AppInit.initAdSdk(this);
        }
        // 天气更新控制(含定位)是进程内单例，其定位 Handler 建在创建它的线程上：先在主线程建好，闹钟语音试听等后台线程再取用
        UpdateWeatherControl.getInstance(this);
        // RECEIVER_NOT_EXPORTED exists from API 33 and stops other apps from delivering this
        // action. Older versions use the two-argument overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(locationStateReceiver, new IntentFilter("com.ralrazo.action.ACTION_LOCATION_STATE_CHANGE"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(locationStateReceiver, new IntentFilter("com.ralrazo.action.ACTION_LOCATION_STATE_CHANGE"));
        }
        ready = true;
    }

    /**
     * 用户同意隐私协议和权限说明后执行延后的初始化
     */
    public void onAgreementAccepted() {
        // Pending privacy tasks run first, before the SDK setups that follow.
        PrivacyHelper.getInstance().runPendingTasks();
        AppInit.initAdSdk(this);
        // 初始化登录SDK(以后的启动由 UIWelcome 初始化)
        com.ralrazo.Module.LoginSdk.init(this);
        // 健康饮食模块：签名密钥沿用其请求层的设置
        com.dalneno.health.HealthHelp.initHealth(this, com.dalneno.health.request.RequestConst.HmacSHA1_Key, null);
    }

    @Override
    public PackageManager getPackageManager() {
        // Until PrivacyProtected.protectedContext is set, the normal package manager is returned.
        if (PrivacyProtected.protectedContext == null) {
            return super.getPackageManager();
        }
        return PrivacyProtected.getPackageManager();
    }

    @Override
    public Object getSystemService(String name) {
        // Only services that ProtectedContext.isProtectService accepts are rerouted; every other
        // name takes the normal path.
        if (PrivacyProtected.protectedContext != null && ProtectedContext.isProtectService(name)) {
            return PrivacyProtected.getSystemService(name);
        }
        return super.getSystemService(name);
    }

    public int getLaunchMode() {
        return launchMode;
    }

    public int getVersionCode() {
        return SysHelpFun.getVersionCode(this);
    }

    public boolean isReady() {
        return ready;
    }

    public int getActivityCount() {
        return activityCount;
    }

    /**
     * startedCount > 0 means at least one activity is between onStart and onStop. isForeground and
     * isOurs give the same answer.
     */
    public boolean isAppForeground() {
        return startedCount > 0;
    }

    public boolean isForeground() {
        return startedCount > 0;
    }

    // 是否有本应用的界面在前台
    public boolean isOurs() {
        return startedCount > 0;
    }

    /**
     * Stricter than isAppForeground: it needs an activity between onResume and onPause, so a
     * visible but paused activity gives false.
     */
    public boolean isInForeground() {
        return resumedCount > 0;
    }

    /**
     * 最近一次定位已结束但没有得到城市（超时或无结果）
     */
    public boolean isLocateFailed() {
        // Only states 0 and 1 count as failed. -1 (not located yet) and any other value do not.
        return locateState == 0 || locateState == 1;
    }

    public final BroadcastReceiver locationStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the extra is read as state 1, which isLocateFailed treats as
            // failed.
            locateState = intent.getIntExtra("state", 1);
        }
    };

    /**
     * Each counter rises and falls in paired callbacks, so it returns to 0 once every activity has
     * passed the matching end callback. For example, opening A, pausing it and resuming B leaves
     * resumedCount at 1.
     */
    public final ActivityLifecycleCallbacks activityCallbacks = new ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            activityCount++;
        }

        @Override
        public void onActivityStarted(Activity activity) {
            startedCount++;
        }

        @Override
        public void onActivityResumed(Activity activity) {
            resumedCount++;
        }

        @Override
        public void onActivityPaused(Activity activity) {
            resumedCount--;
        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedCount--;
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            activityCount--;
        }
    };
}
