/*
 * Splash activity that decides where the app goes after launch: a guide screen, a link target, or
 * UIMainActivity, possibly after a splash ad. onCreate builds the pending link and main intents,
 * or sets mPendingFinish for the guide path, then starts ads, run counting, config requests and
 * preload. Opening the next screen is deferred to one of several triggers, each ending in
 * openMain: onResume, the 2000 ms no-ad delay, or the ad listener's onSplashFinished. The flags
 * mSysSplashHiden, mShowingDalnenoAd and mPaused decide which trigger acts. Each pending intent is
 * launched once and then cleared, and launching UIMainActivity finishes this activity.
 */
package com.ralrazo.UI;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.ralrazo.ComFun.Setting;
import com.ralrazo.ComFun.ToastUtil;
import com.ralrazo.CommData.NotifyAction;
import com.ralrazo.CommData.SplashAdConfig;
import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.Module.LoginSdk;
import com.ralrazo.UI.festivalTheme.FestivalThemeProcessor;
import com.ralrazo.UI.guide.EventCardMovedGuideActivity;
import com.ralrazo.UI.huangli.hl_biz;
import com.ralrazo.UI.privacy.DownloadServiceLaunchTask;
import com.ralrazo.UI.privacy.PrivacyHelper;
import com.ralrazo.UI.tools.PushAnalyticsHelp;
import com.ralrazo.UI.tools.SchemeUtils;
import com.ralrazo.Widget.WidgetGlobal;
import com.ralrazo.Widget.WidgetUtils;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.card.dataProcess.common.XiaoMiBannerAdReplaceProcessor;
import com.ralrazo.channel.ChannelProcessor;
import com.ralrazo.forum.helper.CommunityDataChangeManager;
import com.ralrazo.model.weather.PopAdProcessor;
import com.ralrazo.request.ConfigFieldsRequest.ConfigFieldsRequest;
import com.ralrazo.request.ConfigFieldsRequest.ConfigFieldsResult;
import com.ralrazo.scenelib.activity.BaseActivity;
import com.ralrazo.utils.ConfigRequestHelper;
import com.ralrazo.utils.FontSizeUtil;
import com.ralrazo.utils.ShortcutUtil;
import com.ralrazo.weather.CityManager;
import com.dalneno.ad.AdSdkConfig;
import com.dalneno.adSdk.AdSetting;
import com.dalneno.adSdk.DalnenoAd;
import com.dalneno.adSdk.adListener.SplashAdListener;
import com.dalneno.common.test.TestControl;
import com.google.gson.Gson;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.common.TelephoneUtil;
import com.nd.calendar.communication.http.HttpToolKit;
import com.nd.calendar.util.SysHelpFun;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 闪屏界面
 */
public class UIWelcome extends BaseActivity implements DialogInterface.OnKeyListener {

    /**
     * Set in onCreate for the guide path. onLoadingFinish consumes it on the first onResume, and
     * while it is set initAds never starts a splash ad.
     */
    public boolean mPendingFinish = false;
    /**
     * Set by initDalnenoAd. While it is true and the activity has not paused, onResume leaves the
     * jump to the ad listener.
     */
    public boolean mShowingDalnenoAd = false;
    /**
     * Set in onPause and never cleared, so once the user leaves and returns, onResume opens the
     * next screen even if an ad or delay is still pending.
     */
    public boolean mPaused = false;
    /**
     * Set when no ad is to be shown. onResume then leaves the jump to the 2000 ms delayed runnable
     * posted in initAds.
     */
    public boolean mSysSplashHiden = false;
    /**
     * Main-screen intent built in onCreate. initPendingIntent launches it once and clears it.
     */
    public Intent mPendingIntent = null;
    public ImageView mLoadingBgView;
    /**
     * Created in initDalnenoAd on first use and reused afterwards.
     */
    public DalnenoAd dalnenoAd;
    /**
     * Intent built from a campaign or open-app link. It takes priority over mPendingIntent in
     * openMain and is cleared after launch.
     */
    public Intent mPendingSchemeIntent = null;
    /**
     * Filled by checkVersionUpdate. initNewUserParams writes it under "version", so
     * checkVersionUpdate must have run before it.
     */
    public int mVersion;
    public ConfigHelper mCfg;
    /**
     * Holds only 0 or 1. A timer resets it to 0 two seconds after the first back press.
     */
    public int mKeyDownCount = 0;
    /**
     * Set once the splash ad actually appears. It is passed to PopAdProcessor when the main intent
     * is launched.
     */
    public boolean mAdPresented = false;

    /**
     * 天气信息
     */
    public UIWelcomeWeatherHelper mWeatherHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes before
        // setContentView below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // 非任务栈根且从桌面启动时直接关闭
        if (shouldFinishIfEntry()) {
            // shouldFinishIfEntry has already called finish(), so returning here skips all setup.
            return;
        }

        setContentView(R.layout.initloading);
        mLoadingBgView = (ImageView) findViewById(R.id.loading_default_bg);

        SdCardProcessor.relocateDataDir(this);

        PrivacyHelper.getInstance().dispatchTask(new DownloadServiceLaunchTask());

        CommunityDataChangeManager.getInstance().clear();
        mCfg = ConfigHelper.getInstance(this.getApplicationContext());
        setupWelcomePage();
        // Computed before the branch below so that dealRunning can see whether a link is waiting.
        mPendingSchemeIntent = getIntentFromScheme();
        reportFromIntent();

        // On the guide path the link intent is dropped. onResume then opens a guide instead of the
        // main screen.
        if (WelcomeUtil.isAgreementAccepted() || checkVersionUpdate()) {
            // 显示引导页时不直接跳转首页
            mPendingSchemeIntent = null;
            mPendingFinish = true;
        } else {
            // When dealRunning opens the link and finishes, ads, counters and preload are all
            // skipped.
            if (dealRunning()) {
                return;
            }
            // Built only outside the guide path. On the guide path it stays null, so openMain
            // launches nothing.
            mPendingIntent = getIntentFromMain();
        }
        showChannelInfo();
        initAds();
        updateRunCount();
        NotifyAction.analytics(getIntent(), this);  // 推送
        startPreload();
        asyncGetMiConfig();
        // When no splash is wanted, the next screen opens at once. The later onResume calls
        // openMain again, which does nothing because both intents are cleared after launch.
        if (isNeedNoAdLoading()) {
            openMain();
        }
        if (!WelcomeUtil.isAgreementAccepted()) {
            // 初始化登录SDK
            LoginSdk.init(getApplicationContext());
        }
        ShortcutUtil.refreshShortcuts();
    }

    /**
     * 非任务栈根且从桌面启动时直接关闭
     */
    public final boolean shouldFinishIfEntry() {
        // A launcher MAIN intent reaching an instance that is not the task root closes that
        // instance before any setup.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (intent.hasCategory("android.intent.category.LAUNCHER") &&
                        "android.intent.action.MAIN".equals(action)) {
                    finish();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 设置启动页（由业务定制）
     */
    public final void setupWelcomePage() {
        // ContentView 已在 onCreate 中设置
    }

    /**
     * 更新启动次数，首次启动时初始化配置
     */
    public final void updateRunCount() {
        // The count is incremented and committed before the check. The first run reads 0 here and
        // stores 1, and every later run returns early.
        int runCount = mCfg.getInt("run_count", 0);
        mCfg.putInt("run_count", runCount + 1);
        mCfg.commitEdits();
        if (runCount > 0) {
            return;
        }
        // onCreate already runs on the UI thread, so runOnUiThread executes this at once.
        runOnUiThread(() -> initFirstRunConfig());
    }

    private void initFirstRunConfig() {
        // The widget alpha preference is set to 20 only for this exact version name, and only when
        // a home-screen widget exists.
        if (TelephoneUtil.getVersionName(this).equals("3.14.8") && WidgetGlobal.hasWidget(this)) {
            getSharedPreferences("widget_alpha", Context.MODE_PRIVATE).edit().putInt("alpha_weather", 20).commit();
        }
        ChannelProcessor.process(this, HttpToolKit.getInstance());
    }

    public final void asyncGetMiConfig() {
        // Runs only when both the device check and the channel comparison pass.
        if (TelephoneUtil.isXiaomi() && Analytics.getChannel(this).equals("bVB4HjCvQhfV7Qpdgokv8LFnQsQNp1Y3")) {
            // The stored flag, default true, is applied first so it holds until the background
            // request answers.
            AdSdkConfig.setEnabled(Setting.getBoolean("OnlyButtonCanJump", true));
            ConfigFieldsRequest request = new ConfigFieldsRequest();
            request.requestBackground(ConfigRequestHelper.createMiConfigParams(), new ConfigFieldsRequest.ConfigFieldsOnResponseListener() {
                @Override
                public void onRequestSuccess(ConfigFieldsResult result) {
                    if (result != null && result.response != null &&
                            result.response.result != null &&
                            result.response.result.miConfig != null) {
                        // The server value replaces the flag and is stored back for the next
                        // launch. A failed request leaves the stored value untouched.
                        AdSdkConfig.setEnabled(result.response.result.miConfig.limitAdClickArea);
                        Setting.putBoolean("OnlyButtonCanJump", AdSdkConfig.isEnabled());
                        //小米后台获取广告配置
                        XiaoMiBannerAdReplaceProcessor.setXiaomiAds(result.response.result.miConfig.xiaomiAd);
                    }
                }

                @Override
                public void onRequestFail(ConfigFieldsResult result) {
                }
            });
        }
    }

    /**
     * Returns true when the splash should be skipped. DISABLE_LOADING_DAY -1 always skips and 0
     * never skips. A positive N skips while fewer than N whole days have passed since
     * install_date.
     */
    public final boolean isNeedNoAdLoading() {
        if (AppConfig.GetInstance().DISABLE_LOADING_DAY == -1) {
            return true;
        }
        //等于0，一直有广告
        if (AppConfig.GetInstance().DISABLE_LOADING_DAY == 0) {
            return false;
        }
        boolean bNew = false;

        //安装天数未达到配置天数时不显示广告
        SimpleDateFormat show_loading_date = new SimpleDateFormat("yyyy-MM-dd");
        ConfigHelper cfgHelper = ConfigHelper.getInstance(this);
        // When no install date is stored, a fixed past default is parsed. The day difference is
        // then large, and ads are allowed unless N exceeds it.
        String string = cfgHelper.getString("install_date", "2017-04-12");
        try {
            Date fPreRefreshData = show_loading_date.parse(string);
            // Example: with N = 3 and an install 2.5 days ago, integer division gives 2 and 2 < 3,
            // so the splash is skipped. At 3 full days it gives 3, and ads return.
            if (Math.abs((System.currentTimeMillis() - fPreRefreshData.getTime()) / (24 * 3600 * 1000)) < AppConfig.GetInstance().DISABLE_LOADING_DAY) {
                bNew = true;
            }
        } catch (ParseException exception) {

        }
        return bNew;
    }

    /**
     * A fresh install reads the default 0, so any positive version code counts as an update.
     */
    public final boolean checkVersionUpdate() {
        mVersion = SysHelpFun.getVersionCode(this);

        int nOldVersion = mCfg.getInt("version", 0);
        //判断版本号是否升级
        if (mVersion > nOldVersion) {
            return true;
        }
        return false;
    }

    public final void openMain() {
        // A link intent wins. The main intent is used only when there is no link intent.
        if (!initPendingSchemeIntent()) {
            initPendingIntent();
        }
    }

    public final void openGuide(boolean showPermissionGuide) {
        Intent intent;
        if (showPermissionGuide) {
            intent = new Intent(this, UIPermissionGuideActivity.class);
        } else {
            intent = new Intent(this, UINewGuide.class);
        }
        startActivity(intent);
    }

    public final void showChannelInfo() {
        if (TestControl.getInstance().isTestEnabled()) {
            ToastUtil.showToast("分包渠道值 " + Analytics.getHumeChannel(getApplication()));
            ToastUtil.showToast("Report渠道值 " + Analytics.getReportChannel(getApplication()));
        }
    }

    public final void reportFromIntent() {
        Intent intent = getIntent();
        // -1 means no event id was passed. The label may be null.
        int reportId = intent.getIntExtra("__report_event_id__", -1);
        if (reportId != -1) {
            String label = intent.getStringExtra("__report_label__");
            Analytics.submitEvent(getApplicationContext(), reportId, label);
        }
    }

    public final void initAds() {
        // This is the same check as the early openMain in onCreate, where no splash is shown at
        // all.
        if (isNeedNoAdLoading()) {
            return;
        }
        // With no ad, the splash background stays for 2000 ms, and openMain runs only if
        // isVisible() is still true. mSysSplashHiden stops onResume from jumping earlier.
        if (!AppConfig.GetInstance().isNeedShowAd()) {
            //不需要显示广告
            mSysSplashHiden = true;
            mLoadingBgView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isVisible()) {
                        openMain();
                    }
                }
            }, 2000);
            return;
        }

        // A splash ad needs the stored enable flag, no pending guide and a network connection.
        // Otherwise nothing starts, and onResume opens the next screen.
        boolean en = mCfg.getBoolean("inmobi_enable", false);

        if (en && !mPendingFinish) {
            if (HttpToolKit.isNetworkAvailable(getApplicationContext())) {
                showFirstOpenDebug();

                PopAdProcessor.getInstance().resetShown();

                String adId = getSplashAdPid();
                // Returning here happens before mShowingDalnenoAd is set, so onResume proceeds
                // normally.
                if (TextUtils.isEmpty(adId)) {
                    return;
                }
                initDalnenoAd(adId);
            }

        }
    }

    @Override
    public void attachBaseContext(Context context) {
        // attachBaseContext runs before onCreate, so the wrapped context is in place before any
        // resource lookup.
        super.attachBaseContext(FontSizeUtil.wrapContext(context));
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Back presses in a dialog using this listener go through the same double-press logic.
        return dispatchKeyEvent(event);
    }

    @SuppressLint("RestrictedApi")
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        try {
            // The first back press shows a toast and sets the counter to 1. A second press within
            // 2000 ms finishes the activity. super is not called for either, so default back
            // handling never runs.
            if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                if (1 == mKeyDownCount) {
                    this.finish();
                    return false;
                }

                if (mKeyDownCount == 0) {
                    ToastUtil.showToast("再按一下返回键退出程序！");
                    mKeyDownCount = 1;
                    Timer timer = new Timer();
                    // The reset runs on the Timer's own thread once the delay ends.
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            mKeyDownCount = 0;
                        }
                    }, 2000);
                    return false;
                }
            }
            return super.dispatchKeyEvent(event);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onDestroy() {
        // The helper exists only when a splash ad was started. Releasing it removes its weather
        // listener and location receiver.
        if (mWeatherHelper != null) {
            mWeatherHelper.release();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.onStartSession(this);
        // The guide path is checked first and finishes the activity, so the waiting checks below
        // never apply to it.
        if (onLoadingFinish()) {
            return;
        }

        // While a no-ad delay or an ad is pending and the activity has not paused, the jump is
        // left to the runnable or the ad listener.
        if (mSysSplashHiden && !mPaused) {
            return;
        }

        if (!mPaused && mShowingDalnenoAd) {
            return;
        }
        openMain();
    }

    public final void showFirstOpenDebug() {
        if (TestControl.getInstance().isTestEnabled()) {
            long oldTime = Setting.getLong("first_open_time_key", 0L);
            if (oldTime == 0) {
                ToastUtil.makeText(getApplicationContext(), "firstOpenTime = 0", Toast.LENGTH_SHORT).show();
            }
            // Days since first_open_time_key, by integer division. With no stored time, the offset
            // counts from the epoch.
            ToastUtil.makeText(getApplicationContext(), "offset day " + ((System.currentTimeMillis() - oldTime) / (3600 * 24 * 1000)), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Analytics.onStopSession(this);
        // Never reset, so every later onResume skips the waiting checks and opens the next screen.
        mPaused = true;
    }

    /**
     * 新装或版本升级时设置各种参数
     */
    public final void initNewUserParams() {
        // On a version update this overwrites the count that updateRunCount raised in onCreate, so
        // the count restarts at 1.
        mCfg.putInt("run_count", 1);   //set run count
        mCfg.commitEdits();
        mCfg.putBoolean("first_to_find", true);   // 首次提示小红点
        mCfg.putBoolean("first_to_push", true);   // 首次提示小红点
        mCfg.putInt("has_shown_red_dot_count", 0); // 红点显示次数
        boolean IS_FIRST_WELCOME = mCfg.getBoolean("is_first_welcome", true);
        // The delay timestamp is stored only on the first run with DISABLE_UPDATE_ONE_MONTH on.
        // is_first_welcome then stays false.
        if (AppConfig.GetInstance().DISABLE_UPDATE_ONE_MONTH && IS_FIRST_WELCOME) {
            mCfg.putLong("is_delay_date", System.currentTimeMillis());
            mCfg.putBoolean("is_first_welcome", false);
            mCfg.commitEdits();
        }
        // A lastVersion of 0 means no earlier version was recorded, and then the almanac event
        // guide flag is switched off.
        int lastVersion = mCfg.getInt("version", 0);
        if (lastVersion == 0) {
            Setting.putBoolean("ShowAlmanacEventGuide", false);
        }
        // setBatching(true) precedes the group of writes that the commitEdits call after
        // updateGuideState completes.
        mCfg.setBatching(true);
        //记录上一次版本号
        mCfg.putInt("lastVersion", lastVersion);
        mCfg.putInt("version", mVersion); //write new version
        //强制下次弹出日历升级更新
        mCfg.putLong("updateCheckDate", 0);
        mCfg.putLong("updateHintDate", 0);
        mCfg.putLong("updateCheckDate", 0);
        // 使用旧的节日优先设置初始化主界面和普通界面的设置
        if (!mCfg.contains("jieriYouXianNLMain")) {
            if (mCfg.contains("jieriYouXianNL")) {
                boolean chonHongYiTiao = mCfg.getBoolean("jieriYouXianNL", true);
                mCfg.putBoolean("jieriYouXianNLMain", chonHongYiTiao);
                mCfg.putBoolean("jieriYouXianNLNormal", chonHongYiTiao);
            }
            if (mCfg.contains("jieriYouXianXL")) {
                boolean chonHongYiTiao = mCfg.getBoolean("jieriYouXianXL", true);
                mCfg.putBoolean("jieriYouXianXLMain", chonHongYiTiao);
                mCfg.putBoolean("jieriYouXianXLNormal", chonHongYiTiao);
            }
        }
        EventCardMovedGuideActivity.updateGuideState(this);
        mCfg.commitEdits();

        // Only when a non-default city exists and the location permission setting is flagged are
        // that flag and the holiday version reset.
        if (CityManager.getInstance().hasNonDefaultCity()
                && UIWeatherSetAty.isLocationPermissionSetting()) {
            UIWeatherSetAty.resetLocationPermissionSetting();
            hl_biz.resetHolidayVersion();
        }
    }

    public boolean onLoadingFinish() {
        // Cleared before use, so a second onResume does not open the guide again.
        if (mPendingFinish) {
            mPendingFinish = false;
            // Version parameters are rewritten only when the stored version is older, even though
            // the guide also opens in the agreement case.
            if (checkVersionUpdate()) {
                initNewUserParams();
            }
            WidgetUtils.deleteOldFiles(mContext, "astro_curve_", null);
            // The boolean from WelcomeUtil.isAgreementAccepted picks the screen: true opens
            // UIPermissionGuideActivity, and false opens UINewGuide.
            openGuide(WelcomeUtil.isAgreementAccepted());
            finish();
            return true;
        }
        return false;
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Any launch of UIMainActivity, from openMain or the link path, closes this screen. Other
        // targets leave it open.
        if (intent != null && intent.getComponent() != null) {
            ComponentName component = intent.getComponent();
            if (TextUtils.equals(UIMainActivity.class.getName(), component.getClassName())) {
                finish();
            }
        }
    }


    public final Intent getIntentFromMain() {
        Intent mainIntent = new Intent(this, UIMainActivity.class);

        Intent intent = getIntent();
        // The action comes from the "show_" extra. If that is empty, the intent action is used
        // with anything after the last '#' removed, for example "X#12" becomes "X".
        String action = intent.getStringExtra("show_");
        if (TextUtils.isEmpty(action)) {
            action = getIntent().getAction();
            if (!TextUtils.isEmpty(action)) {
                int topAcitionPos = action.lastIndexOf("#");
                if (topAcitionPos != -1) {
                    action = action.substring(0, topAcitionPos);
                }
            }
        }
        // Widget-to-main requests return the astro intent instead, so nothing else in this method
        // applies to them.
        if (TextUtils.equals(action, "com.nd.calendar.ACTION_CALENDAR_WIDGET_TO_MAIN")) {
            return WidgetUtils.getAstroIntent(this, intent);
        } else if (!Intent.ACTION_MAIN.equals(action)) {
            mainIntent.setAction(action);
        }
        // Data, type and all extras are copied, so the main screen receives the original launch
        // parameters.
        mainIntent.setDataAndType(intent.getData(), intent.getType());
        Bundle bd = intent.getExtras();
        if (bd != null) {
            mainIntent.putExtras(bd);
        }
        String targetUrl = intent.getStringExtra("url");
        // When a url extra exists, the original action is restored even if it was MAIN or had a
        // '#' suffix, overriding the action chosen above.
        if (!TextUtils.isEmpty(targetUrl)) {
            mainIntent.putExtra("url", targetUrl);
            mainIntent.putExtra("infoAct", intent.getStringExtra("infoAct"));
            mainIntent.setAction(intent.getAction());
        }

        return mainIntent;
    }

    public final Intent getIntentFromScheme() {
        Intent intent = getIntent();
        // The campaign url is tried first, with open-app parameters as the fallback. The intent is
        // built from whatever url remains, even an empty one.
        String url = SchemeUtils.getCampaignUrl(intent);
        if (TextUtils.isEmpty(url)) {
            url = SchemeUtils.getOpenAppParams(intent);
        }
        reportJumpAction(url);

        return JumpUrlControl.createIntentFromUrl(this, url);
    }

    public final void reportJumpAction(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        JumpUrlControl.Action action = JumpUrlControl.Action.getAction(url);
        if (action != null) {
            PushAnalyticsHelp.submitPushEvent(this, action.cAct);
        }
    }

    /**
     * Synchronized with initPendingSchemeIntent. Clearing the intent after launch turns repeated
     * openMain calls from onResume, the delay or the ad listener into no-ops.
     */
    public final synchronized void initPendingIntent() {
        if (mPendingIntent != null) {
            // The ad-shown state is handed over just before the main screen starts.
            PopAdProcessor.getInstance().setLoadingShown(mAdPresented);
            startActivity(mPendingIntent);
            mPendingIntent = null;
            overridePendingTransition(0, 0);
        }
    }

    public final synchronized boolean initPendingSchemeIntent() {
        if (mPendingSchemeIntent == null) {
            return false;
        }
        startActivity(mPendingSchemeIntent);
        mPendingSchemeIntent = null;
        return true;
    }

    public final boolean dealRunning() {
        // Applies only outside the guide path, with UIMainActivity already running and a link
        // waiting. The link opens and this screen closes without ads or preload.
        if (!mPendingFinish && UIMainActivity.isRun && (mPendingSchemeIntent != null)) {
            initPendingSchemeIntent();
            finish();
            return true;
        }
        return false;
    }

    /**
     * Branch packages use a fixed pid. Otherwise dalnenoAdPid comes from the "inmobi_config" JSON,
     * and a missing, empty or invalid value gives null, which makes initAds skip the ad.
     */
    public final String getSplashAdPid() {
        if (AppConfig.isPackageBranchVer(getApplicationContext())) {
            return "100987";
        }

        try {
            SplashAdConfig config = new Gson().fromJson(mCfg.getString("inmobi_config", ""), SplashAdConfig.class);
            if (config == null || TextUtils.isEmpty(config.dalnenoAdPid)) {
                return null;
            }

            return config.dalnenoAdPid;
        } catch (Exception e) {
            Log.e("xxx", "", e);
        }

        return null;
    }

    /**
     * 初始化启动页任务
     */
    public final void startPreload() {
        // Preload runs only when WelcomeUtil.isAgreementAccepted returns false, the same case in
        // which LoginSdk is initialised in onCreate.
        if (WelcomeUtil.isAgreementAccepted()) {
            return;
        }
        FestivalThemeProcessor.getInstance().start();

        // Config loading runs on a new thread, so onCreate does not wait for the request.
        new Thread(this::loadAgentConfig).start();
    }

    /**
     * 加载应用配置
     */
    private void loadAgentConfig() {
        Thread.currentThread().setName("UIWelcome#loadAppConfig");

        AppLoadBusiness loadUtils = new AppLoadBusiness(UIWelcome.this);
        loadUtils.requestAppLoad();
    }

    public final void initDalnenoAd(String pid) {
        // The weather overlay starts hidden. onAdPresent allows it and starts the refresh.
        UIWelcomeWeatherHelper weatherHelper = new UIWelcomeWeatherHelper();
        weatherHelper.bindViews(this, (ViewGroup) findViewById(R.id.loading_layout));
        weatherHelper.setAllowShow(false);
        mWeatherHelper = weatherHelper;

        SplashAdListener listener = createSplashListener();
        ViewGroup adParent = (ViewGroup) findViewById(R.id.splash_ad_contain);
        if (dalnenoAd == null) {
            dalnenoAd = new DalnenoAd();
        }
        AdSetting setting = new AdSetting.Builder(pid)
                .setContext(this)
                .setAdContainer(adParent)
                .build();
        // Posted to the container's message queue, so the ad starts after onCreate has returned.
        adParent.post(() -> showSplashAd(setting, listener));

        // Set before the ad shows, so onResume waits for the listener rather than jumping.
        mShowingDalnenoAd = true;
    }

    public final SplashAdListener createSplashListener() {
        return new SplashAdListener() {
            @Override
            public void onAdDismissed() {
                Log.e("xxx-sp", " onAdDismissed ");
                // Dismissal and failure both end in onSplashFinished, so the next screen opens
                // either way.
                onSplashFinished();
            }

            @Override
            public void onAdFailed(String msg) {
                Log.e("xxx-sp", " onAdFailed: " + msg);
                onSplashFinished();
            }

            @Override
            public void onAdPresent() {
                mAdPresented = true;
                // initDalnenoAd assigns mWeatherHelper before the ad is shown, so it is set here.
                mWeatherHelper.setAllowShow(true);
                mWeatherHelper.refreshWeather();
                Log.e("xxx-sp", " onAdPresent ");
            }

            @Override
            public boolean onDalnenoAdClickCallBack(String url, Object parameters) {
                Log.e("xxx-sp", " onDalnenoAdClickCallBack: " + url);
                // The click is reported under event id 490014, and tryJumpForAd's result is
                // returned to the ad SDK.
                Analytics.submitEvent(getApplicationContext(), 490014, "click ");
                return JumpUrlControl.tryJumpForAd(UIWelcome.this, url, parameters);
            }

            @Override
            public void onAdClick() {
                Log.e("xxx-sp", " onAdClick ");
            }
        };
    }

    private void showSplashAd(AdSetting setting, SplashAdListener listener) {
        dalnenoAd.showSplashAd(setting, listener);
    }

    public void onSplashFinished() {
        // When isVisible() is false nothing opens here. The onResume after the pause then calls
        // openMain because mPaused is true.
        if (isVisible()) {
            openMain();
        }
    }

}
