/*
 * Hosts the app's three bottom tabs (weather, almanac, settings) in a TabHost, where each tab's
 * content is a child activity. It picks the opening tab from the launch intent's action, then from
 * the saved tab tag, then from the "Begin" config value. Later intents from onNewIntent and
 * onResume go through analyticsUserAction and showTabInter, which switch tabs or start detail and
 * web screens. The pending action is kept in mWidgetAction until it is consumed. Background
 * threads report back through mHandler on the main thread. A font-scale or theme change triggers
 * recreate(), and the static fromRecreate flag then skips the delayed startup work once.
 */
package com.ralrazo.UI;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import cn.jzvd.JZVideoPlayer;

import com.blankj.utilcode.util.GsonUtils;
import com.ralrazo.ComFun.NotificationHelper;
import com.ralrazo.ComFun.PermissionProcessor;
import com.ralrazo.ComFun.PushSubmitEvent;
import com.ralrazo.ComFun.Setting;
import com.ralrazo.ComFun.ToastUtil;
import com.ralrazo.ComFun.WidgetSkinManager;
import com.ralrazo.CommData.ComDataDef;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.UpgradeInfo;
import com.ralrazo.Control.CalendarContext;
import com.ralrazo.Control.ICalendarContext;
import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.Control.UpdateWeatherControl;
import com.ralrazo.Ctrl.CustomTabHost;
import com.ralrazo.Module.SigninModule;
import com.ralrazo.UI.audio.XmlySdkSettingImpl;
import com.ralrazo.UI.cache.WeatherCache;
import com.ralrazo.UI.city.CityRemindData;
import com.ralrazo.UI.city.CityRemindLogic;
import com.ralrazo.UI.eventbus.MainActivityEvent;
import com.ralrazo.UI.huangli.UICalendarHuLiInfoAty;
import com.ralrazo.UI.huangli.cache.HuangliCache;
import com.ralrazo.UI.information.InformationListActivity;
import com.ralrazo.UI.information.SohuInformationActivity;
import com.ralrazo.UI.privacy.DownloadServiceLaunchTask;
import com.ralrazo.UI.privacy.PrivacyHelper;
import com.ralrazo.UI.setting.UISettingAty;
import com.ralrazo.UI.theme.MainGuideHelper;
import com.ralrazo.UI.theme.ProjectThemeManager;
import com.ralrazo.UI.theme.ThemeConfig;
import com.ralrazo.UI.tools.PushAnalyticsHelp;
import com.ralrazo.UI.tools.SubmitViewShowHelp;
import com.ralrazo.UI.tools.UrlExposureTool;
import com.ralrazo.UI.weather.UIWeatherHomeAty;
import com.ralrazo.UI.weather.WeatherBizManager;
import com.ralrazo.UI.weather.detail.WeatherDetailActivity;
import com.ralrazo.UI.weather.view.card.tool.SubmitViewShowTool;
import com.ralrazo.Widget.WidgetGlobal;
import com.ralrazo.Widget.WidgetUtils;
import com.ralrazo.Widget.calendar.CalWidgetProvider;
import com.ralrazo.Widget.skin.WidgetSkinList;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.forum.activity.SystemShareActivity;
import com.ralrazo.forum.helper.CommunityConfigManager;
import com.ralrazo.forum.helper.CommunityDataChangeManager;
import com.ralrazo.forum.helper.CommunityMessageCountHelper;
import com.ralrazo.jni.WatchDogService;
import com.ralrazo.model.weather.PopAdProcessor;
import com.ralrazo.utils.FontSizeUtil;
import com.ralrazo.utils.LocationFeedBackUtil;
import com.ralrazo.utils.NotificationUtils;
import com.ralrazo.utils.image.ImageUtil;
import com.ralrazo.weather.CityManager;
import com.ralrazo.weather.NewCityInfo;
import com.belnevio.mobomarket.download.helper.SystemConst;
import com.dalneno.audioxm.XmlySdk;
import com.dalneno.sdk.common.ThreadUtil;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.communication.http.HttpToolKit;
import com.nd.calendar.util.CalendarInfo;
import com.nd.calendar.util.ComfunHelp;
import com.nd.calendar.util.FileHelp;
import com.nd.calendar.util.GregorianCalendar;

import java.io.File;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity is its own click listener for the three bottom tab containers and its own
 * tab-change listener, so tab highlight state is refreshed in onTabChanged whether a switch comes
 * from a tap or from code.
 */
@SuppressLint("NewApi")
public class UIMainActivity extends TabActivity implements View.OnClickListener, TabHost.OnTabChangeListener {
    /**
     * Static so it survives recreate(): recreate sets it to true, and the next onCreate reads it
     * to skip delayActionRunnable, then resets it to false.
     */
    private static boolean fromRecreate;
    /**
     * Bundle key under which onSaveInstanceState stores the current tab tag and initActivity reads
     * it back.
     */
    private final String TAG_PARAM = "tab_tag";

    /**
     * Left margin in dp for the badge views built by getMsgFlagView, getNewFlagView and
     * getNewSceneView; it is converted with ComfunHelp.dipToPx before use.
     */
    public static final int FLAG_MARGIN_LEFT = 16;
    private static String AppPackageName;

    private ViewGroup mFlWeather;
    private ViewGroup mFlHuangLi;
    private ViewGroup mSetting;

    private ImageView ivYun;

    /**
     * Set by toRefreshWidget. refreshWidget consumes it, doing one forced widget refresh and then
     * going back to the normal refresh.
     */
    private boolean mbRefreshWidget = false;// 注:仅当有变化时才做处理
    private int mCurrThemeType = 1;

    /**
     * Action string still waiting to be handled. It is set from the launching or new intent,
     * consumed by showTabInter or analyticsUserAction, and set to null right after so the same
     * action is not replayed on the next onResume.
     */
    private String mWidgetAction = null;

    /** 刷新窗口消息 **/
    public static final int MSG_RECREATE = 100;
    /** 是否显示新标志 **/
    public static final int MSG_NEW_FLAG = 200;
    /** 获取更新消息，通知用户 **/
    public static final int MSG_UPDATE = 300;
    public static final int MSG_UPDATE_NEW = 301;
    public static final int MSG_CHECK_APP_STATE = 400;
    public static final int MSG_CHECK_FORCE_UPDATE = 500;
    public static final int MSG_CHECK_SCENE_MSG = 600;
    public static final int MSG_CHECK_NEW_SCENE = 700;

    /**
     * 主界面是否正在运行
     **/
    public static boolean isRun;

    /** 标识是否显示“新”标识 */
    public static final boolean IS_SHOW_RED_DOT = true;

    private CustomTabHost mTabHost;
    private ICalendarContext m_caleMgr = null;
    private ConfigHelper mConfigHelper;

    /**
     * Tab tags
     */
    public static final String TAB_WEATHER = "Weather";// 天气
    public static final String TAB_HULI_INFO = "HuangLi";// 黄历
    public static final String TAB_SETTING = "Setting";

    private boolean isFirstRun = true;
    /**
     * Either 0 or 1. A back press at 1 exits; at 0 it shows the hint and arms a 2-second window,
     * after which a timer puts it back to 0.
     */
    private int backCount = 0;

    /**
     * Broadcast action that makes myBroadcastReceiver reload mConfigHelper, so settings written
     * elsewhere are picked up by this activity.
     */
    public static final String ACTION_FLUSH_CONFIG = "nd.calendar.share.flush";
    /**
     * Setting key that records the notification-permission prompt was already handled. Once it is
     * true, processNotificationPermission never prompts again.
     */
    public static final String NOTIFICATION_PERMISSION_REQUEST = "NOTIFICATION_PERMISSION_REQUEST";
    public static final String SWITCH_FIND_TAB = "switch_find_tab";

    public static final String APP_INSTALLED = "android.intent.action.PACKAGE_ADDED";
    public static final String APP_DOWNLOADED = "com.ralrazo.UI.UIMainActivity.MyBroadcastReceiver.app.downloaded";

    public static final String ACTION_SHOW_NOCITY_THEME = "com.ralrazo.UI.UIMainActivity.MyBroadcastReceiver.nocity";
    public static final String SHOW_DYNAMIC = "com.ralrazo.UI.UIMainActivity.MyBroadcastReceiver.show.dynamic";
    public static final String SHOW_DYNAMIC_AND_BITMAP = "com.ralrazo.UI.UIMainActivity.MyBroadcastReceiver.show.dynamic.and.bitmap";
    public static final String SHOW_SERVER_BITMAP = "com.ralrazo.UI.UIMainActivity.MyBroadcastReceiver.show.server.bitmap";
    public static final String SHOW_LOCAL_BITMAP = "com.ralrazo.UI.UIMainActivity.MyBroadcastReceiver.show.local.bitmap";

    public static final String TAB_HIDE = "hide";

    /**
     * Prefix shared by all "show_" actions; analyticsUserAction treats any action starting with
     * it, and not matched earlier, as a tab request.
     */
    public static final String ACT_TAG = "show_";
    public static final String ACT_FLAG_SHOW_TOMORROW = "tomorrow";
    public static final String ACT_FLAG_SHOW_WARNING = "warning";

    public static final String ACT_SDK_DONWLOAD = "show_sdk_download";

    public static final String ACT_SHOW_FIRST_CITY = "show_first_city";
    public static final String ACT_SHOW_CALENDAR = "show_calendar";
    public static final String ACT_SHOW_NOTIFY_CITY = "show_notify_city";

    public static final String ACT_SHOW_CIRCLE = "show_circle";
    public static final String ACT_SHOW_WEATHER = "show_weather";
    public static final String ACT_SHOW_HULI = "show_huli";
    public static final String ACT_SHOW_PERSON_FORTUNE = "show_person_fortune";
    public static final String ACT_SHOW_HEALTH_PAGE = "show_health_page";
    public static final String ACT_SHOW_MORE = "show_more";

    public static final String ACT_INFORMATION = "show_information";
    public static final String ACT_SCENE_CAMERA = "show_scene_camera";
    public static final int BG_ALPHA = 127;

    /**
     * Holds the intent newTabSpec builds for SohuInformationActivity, so onTabChanged can write an
     * extra into that same intent object.
     */
    private Intent SohuInfomationIntent;

    private int mImgId;
    /**
     * Baseline font scale and theme string. processAppearanceChange compares the current values
     * against these to decide whether to recreate the activity.
     */
    private float oldFontSize = 1.0f;
    private String cardThemeType = getThemeInfo();
    /**
     * Last tab id passed to onTabChanged. onCreate replays it when it is already non-empty.
     */
    private String tabId;

    private Toast mToast;


    /**
     * Joins the weather theme and almanac theme settings with a space, so a change to either one
     * changes the string, e.g. "A B" becomes "A C".
     */
    private String getThemeInfo() {
        return ProjectThemeManager.getThemeTypeSetting() + " " + ProjectThemeManager.getAlmanacThemeSetting();
    }

    /**
     * Wires the bottom tab views to onClick and registers the three tabs by tag. It then picks the
     * first tab: the intent action comes first, then the saved tag, then the configured default.
     * Only the default path shows the main guide. mConfigHelper must already be set, because
     * showYun and getDefaultStartTabTag read it.
     */
    private void initActivity(Bundle savedInstanceState, int backThemeId) {
        mFlWeather = findViewById(R.id.flWeather);
        mFlHuangLi = findViewById(R.id.flHuangli);
        mSetting = findViewById(R.id.flSetting);

        ivYun = findViewById(R.id.ivYun);

        mFlWeather.setOnClickListener(this);
        mFlHuangLi.setOnClickListener(this);
        mSetting.setOnClickListener(this);

        // Later switching is done by tag, so these tags must match the ones onTabChanged and
        // onClick compare against.
        newTabSpec(TAB_WEATHER, UIWeatherHomeAty.class);
        newTabSpec(TAB_HULI_INFO, UICalendarHuLiInfoAty.class);
        newTabSpec(TAB_SETTING, UISettingAty.class);

        mTabHost.setOnTabChangedListener(this);

        // The cloud hint is shown when showYun finds it was never dismissed or was last dismissed
        // at least 14 days ago.
        if (showYun()) {
            ivYun.setVisibility(View.VISIBLE);
        } else {
            ivYun.setVisibility(View.GONE);
        }

        // A launch action goes to showTabInter with isFirstShow true, which selects the
        // launch-time analytics events rather than the push ones.
        mWidgetAction = getIntent().getAction();
        if (null != mWidgetAction) {
            showTabInter(mWidgetAction, true);
        } else {
            String tag = null;
            if (null != savedInstanceState) {
                tag = savedInstanceState.getString(TAG_PARAM);
            }

            if (TextUtils.isEmpty(tag)) {
                tag = getDefaultStartTabTag();
                MainGuideHelper.showMainGuide(this);
            }

            setCurrentTabByTag(tag);
        }
        // Clearing the action here means onResume, which runs right after onCreate, gets null and
        // does not run showTabInter a second time for the same launch.
        mWidgetAction = null;
    }

    /**
     * Maps the "Begin" config value to a tab and logs an entry event each call. 0 gives weather
     * with event 1001, and 2 gives the almanac with event 1002. Any other value, for example 1,
     * also gives weather with 1001. showTabInter calls this as its fallback, so that path also
     * logs an entry event.
     */
    private String getDefaultStartTabTag() {
        String tag = TAB_WEATHER;
        int beginModel = mConfigHelper.getInt("Begin", 0);
        if (beginModel == 0) {
            tag = TAB_WEATHER;
            Analytics.submitEvent(getApplicationContext(), 1001,
                    getString(R.string.default_enter));
        } else if (beginModel == 2) {
            Analytics.submitEvent(getApplicationContext(), 1002,
                    getString(R.string.default_enter));
            tag = TAB_HULI_INFO;
        } else {
            Analytics.submitEvent(getApplicationContext(), 1001,
                    getString(R.string.default_enter));
        }
        return tag;
    }

    /**
     * The indicator is just the tag text. The visible tab buttons are the separate mFlWeather,
     * mFlHuangLi and mSetting views, whose clicks go through onClick.
     */
    private void newTabSpec(final String tag, final Class<?> activity) {
        Intent intent = null;
        if (SohuInfomationIntent == null && activity == SohuInformationActivity.class) {
            intent = new Intent(UIMainActivity.this, activity);
            SohuInfomationIntent = intent;
        } else {
            intent = new Intent(UIMainActivity.this, activity);
        }
        mTabHost.addTab(mTabHost.newTabSpec(tag).setIndicator(tag).setContent(intent));
    }

    public boolean isOurs() {
        return CalendarApp.getInstance().isOurs();
    }

    /**
     * Startup work posted from onCreate only on a fresh creation, not after recreate(). It reads
     * getIntent() when it runs, so it sees whatever intent is current by then. Its
     * analyticsUserAction call acts on the extras and the action at that moment.
     */
    private Runnable delayActionRunnable = new Runnable() {
        @Override
        public void run() {
            CommunityConfigManager.getInstance().fetchConfig();
            checkAppFolder();
            Bundle b = getIntent().getExtras();
            WidgetGlobal.refreshWidgets(mAppContext);
            String action = getIntent().getAction();
            analyticsUserAction(action, b);
            WatchDogService.start(UIMainActivity.this);
            CommunityMessageCountHelper.getInstance().loginAndRefresh();
        }
    };

    private void checkAppFolder() {
        final String A_ROOT_PATH = FileHelp.getRootDir();
        int length = A_ROOT_PATH.length();
    }

    /**
     * 检查更新
     */
    public void CheckUpdate() {
        try {
            UpgradeInfo appUpInfo = new UpgradeInfo();
            boolean hasAppUpdate = false;
            hasAppUpdate = CommonUI.fetchUpgradeInfo(getApplicationContext(), appUpInfo);
            long updateCheckDate = mConfigHelper.getLong("updateCheckDate", 0);
            long systemTime = System.currentTimeMillis();
            if (updateCheckDate > 0) {
                // 如果更新检查距离现在未超过1天，则只检查强制更新
                long days = (systemTime - updateCheckDate) / (1000 * 60 * 60 * 24);
                if (days < 1) {
                    mHandler.sendEmptyMessage(MSG_CHECK_FORCE_UPDATE);
                    return;
                }
            }

            UpgradeInfo noticeUpInfo = new UpgradeInfo();
            if (CommonUI.fetchNoticeUpgrade(getApplicationContext(), noticeUpInfo)) {

                // arg1 = 1 is the marker mHandler checks before showing the notice dialog; obj
                // carries the fetched UpgradeInfo.
                mHandler.sendMessage(mHandler.obtainMessage(MSG_UPDATE, 1, 0, noticeUpInfo));

            }

            if (hasAppUpdate) {
                final ConfigHelper mConfigHelper = ConfigHelper.getInstance(mAppContext);
                // Storing the time only when an update exists means the one-day limit counts from
                // the last found update, not from the last check.
                mConfigHelper.putLong("updateCheckDate", System.currentTimeMillis());
                mConfigHelper.commitEdits();

                final Message mm = mHandler.obtainMessage(MSG_UPDATE_NEW, 1, 0, appUpInfo);
                mHandler.sendMessage(mm);
            }
        } catch (Exception e) {
        }
    }

    /***
     * 刷新组件
     */
    private void refreshWidget() {
        if (mbRefreshWidget) {
            mbRefreshWidget = false;
            WidgetGlobal.forceRefreshWidgets(mAppContext);
        } else {
            WidgetGlobal.refreshWidgets(mAppContext);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    // 在主页，按两次返回键退出
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean flag = true;
        try {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                    && event.getAction() == KeyEvent.ACTION_DOWN) {

                if (JZVideoPlayer.backPress()) {
                    backCount = 1; // 重置计数，否则接下来再按返回，就要按 两次 才能退出程序，而不是一次!!
                    return true;
                }
                switch (backCount) {
                    // Second press inside the 2-second window. It refreshes the widgets and
                    // empties the in-memory almanac, weather and community caches before
                    // finishing, so a later launch starts with fresh data.
                    case 1:
                        refreshWidget();

                        // 清空缓存
                        HuangliCache.getInstance().clear();
                        WeatherCache.getInstance().clear();
                        CommunityDataChangeManager.getInstance().clear();

                        UIMainActivity.this.finish();
                        if (mToast != null) {
                            mToast.cancel();
                        }
                        isRun = false;
                        flag = false;
                        break;
                    case 0:
                        mToast = ToastUtil.makeText(getApplicationContext(), "再按一下返回键退出程序！",
                                Toast.LENGTH_SHORT);
                        mToast.show();
                        backCount = 1;

                        // The Timer runs on its own thread. After 2000 ms it puts backCount back
                        // to 0, so a second press after that shows the hint again instead of
                        // exiting.
                        final Timer timer = new Timer();
                        timer.schedule(new TimerTask() {

                            @Override
                            public void run() {
                                backCount = 0;
                            }
                        }, 2000);
                        flag = false;
                        break;
                }
            }
            // A false flag means the back press was consumed above; otherwise the event goes
            // through normal dispatch.
            return flag ? super.dispatchKeyEvent(event) : flag;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * True when the current intent's data URI uses the http or https scheme. A null data URI has a
     * null scheme, so it returns false.
     */
    private boolean isHttpIntent() {
        return TextUtils.equals(getIntent().getScheme(), "http")
                || TextUtils.equals(getIntent().getScheme(), "https");
    }

    /**
     * Wraps the intent's URL in a JumpUrlControl.Action with cAct 4 and common false, serializes
     * it with Gson and lets JumpUrlControl build the target intent. It is called only after
     * isHttpIntent is true, so getData() is not null here. A null result starts nothing.
     */
    private void startWebActivity() {
        String url = getIntent().getData().toString();
        JumpUrlControl.Action action = new JumpUrlControl.Action();
        action.cAct = 4;
        action.common = false;
        action.url = url;

        String sData = GsonUtils.toJson(action);

        Intent i = JumpUrlControl.createIntentFromUrl(UIMainActivity.this, sData);
        if (i != null) {
            startActivity(i);
        }
    }

    /**
     * With both an action and extras present, the first matching branch runs, and the push-click
     * event is then submitted whatever the branch was. The two calendar checks must stay before
     * the generic "show_" prefix check, because ACT_SHOW_CALENDAR also starts with "show_". The
     * tab branches pass the field mWidgetAction rather than the action parameter, and showTabInter
     * returns at once when it is null.
     */
    private void analyticsUserAction(String action, Bundle b) {
        if (null != action && null != b) {
            // 显示日历
            if (action.contains(ACT_SHOW_CALENDAR + CalWidgetProvider.weekSuffix)) {
                WidgetUtils.sendRefresh(this, 11);
                Analytics.submitEvent(this, 420003);
            } else if (action.contains(ACT_SHOW_CALENDAR + CalWidgetProvider.monthSuffix)) {
                WidgetUtils.sendRefresh(this, 11);
                Analytics.submitEvent(this, 420103);
            } else if (action.contains(ACT_SHOW_NOTIFY_CITY)) {
                showTabInter(mWidgetAction, false);
                mWidgetAction = null;
            } else if (action.startsWith(ACT_TAG)) {
                showTab(mWidgetAction);
                mWidgetAction = null;
            } else if (SystemShareActivity.isImageShareIntent(getIntent())) { // 图片分享
                SystemShareActivity.launchFromIntent(this, getIntent());
            } else if (isHttpIntent()) {
                startWebActivity();
            }

            // Pushes put a "submit" boolean in the extras; push_item_type defaults to 0 when it is
            // missing.
            if (b.getBoolean("submit")) {
                // 提交推送被点击事件
                PushSubmitEvent.submitPushEvent(UIMainActivity.this,
                        b.getInt("push_item_type", 0));
            }
            return;
        }

        // With neither an action nor extras, for example a plain relaunch, the weather tab is
        // shown unless the reference check finds it already current.
        if (action == null && b == null && !(mTabHost.getCurrentTabTag() == TAB_WEATHER)) {
            setCurrentTabByTag(TAB_WEATHER);
        }
    }

    /**
     * Maps an action prefix to a tab and runs that tab's side effects. isFirstShow is true for
     * launch-time handling, from initActivity and from onResume with a pending action, and false
     * for later requests; it chooses between the widget-entry and the push analytics events. An
     * unmatched action falls back to getDefaultStartTabTag, and the tab is then switched by a
     * posted call.
     */
    private void showTabInter(String ac, boolean isFirstShow) {
        if (ac == null) {
            return;
        }

        String tab = null;

        CityRemindData cdd = null;
        // Broadcasts the custom CITY action so listening screens can react, then shows the weather
        // tab.
        if (ac.startsWith(ACT_SHOW_NOTIFY_CITY)) {
            Intent intentCity = new Intent("com.ralrazo.action.CITY");
            sendBroadcast(intentCity);
            tab = TAB_WEATHER;
        } else if (ac.startsWith(ACT_SHOW_FIRST_CITY)) {

            // The city id is found in order: the "situs" extra (an empty value or the literal text
            // "null" counts as missing), then the remind data's city, then the located city's
            // code. If all of these fail, cityId stays null and is added to the URL as the text
            // "null".
            if (ac.endsWith(ACT_FLAG_SHOW_WARNING)) {
                String cityId = getIntent().getStringExtra("situs");
                if (TextUtils.isEmpty(cityId) || "null".equals(cityId)) {
                    if (cdd == null) {
                        cdd = CityRemindLogic.getRemindData();
                    }
                    if (cdd != null) {
                        cityId = cdd.getCity();
                    }
                }
                if (TextUtils.isEmpty(cityId)) {
                    NewCityInfo city = CityManager.getInstance().getLocationCityInfo();

                    if (city != null) {
                        cityId = city.getCode();
                    }
                }

                // Builds a jump query such as "?cAct=6&situs=123" for JumpUrlControl to turn into
                // an intent; a null intent starts nothing.
                String urlAction = "?cAct=6&situs=" + cityId;
                Intent intent = JumpUrlControl.createIntentFromUrl(getApplicationContext(),
                        urlAction);
                if (intent != null) {
                    startActivity(intent);
                }
                if (!isFirstShow) {
                    PushAnalyticsHelp.submitPushEvent(getApplicationContext(), 6);
                }
            } else if (ac.endsWith(ACT_FLAG_SHOW_TOMORROW)) {
                String act = getIntent().getStringExtra("act");
                Intent intent = new Intent(getApplicationContext(), WeatherDetailActivity.class);
                intent.putExtra("act", act);
                startActivity(intent);

                if (isFirstShow) {
                    Analytics.submitEvent(getApplicationContext(), 1001,
                            getString(R.string.widget_hot_enter));
                } else {
                    PushAnalyticsHelp.submitPushOpenEvent(getApplicationContext());
                }
            }
            // Asks the weather home screen to show the first city in its list when the weather tab
            // appears.
            UIWeatherHomeAty.requestCityIndex(0);

            tab = TAB_WEATHER;
        } else if (ac.startsWith(ACT_SHOW_WEATHER)) {
            if (isFirstShow) {
                UIWeatherHomeAty.requestLocationUpdate();
                Analytics.submitEvent(getApplicationContext(), 1001,
                        getString(R.string.widget_hot_enter));
            }
            tab = TAB_WEATHER;
        } else if (ac.startsWith(ACT_SHOW_HULI) || ac.startsWith(ACT_SHOW_PERSON_FORTUNE) || ac.startsWith(ACT_SHOW_HEALTH_PAGE)) {
            if (isFirstShow) {
                UICalendarHuLiInfoAty.setPendingDate(CalendarInfo.now());
                Analytics.submitEvent(getApplicationContext(), 1002,
                        getString(R.string.widget_hot_enter));
            }
            if (ac.startsWith(ACT_SHOW_PERSON_FORTUNE)) {
                UICalendarHuLiInfoAty.requestRefresh();
            } else if (ac.startsWith(ACT_SHOW_HEALTH_PAGE)) {
                UICalendarHuLiInfoAty.requestHealthTabCheck();
            } else {
                if (ac.endsWith("#12")) {
                    UICalendarHuLiInfoAty.requestTabReset();
                }
            }

            tab = TAB_HULI_INFO;
        }

        if (TextUtils.isEmpty(tab)) {
            tab = getDefaultStartTabTag();
        }

        setCurrentTabByTag(tab);
    }

    public void showTab(String ac) {
        showTabInter(ac, false);
    }

    /**
     * Marks that the next refreshWidget call should force a full widget refresh.
     */
    public void toRefreshWidget() {
        mbRefreshWidget = true;
    }

    /**
     * Application context saved in onCreate. delayActionRunnable, refreshWidget and CheckUpdate
     * use it, so it must be set before any of them runs.
     */
    private Context mAppContext;

    /**
     * Wrapping the base context applies the app's chosen font scale to this activity.
     * processAppearanceChange later compares against that scale.
     */
    @Override
    public void attachBaseContext(Context context) {
        Context newContext = FontSizeUtil.wrapContext(context);
        super.attachBaseContext(newContext);
    }

    /**
     * The order of steps matters here. requestWindowFeature must come before setContentView.
     * mConfigHelper must be set before initActivity, which reads it. processTheme needs the
     * inflated layout. The receivers are registered before any intent is handled, and onDestroy
     * unregisters both. On API levels below 30 the status bar is made translucent, and from API 23
     * it also asks for dark status-bar icons.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        oldFontSize = FontSizeUtil.getFontScale(getApplicationContext());
        // The baselines are read again after attachBaseContext, so the first
        // processAppearanceChange in onResume compares against this instance's real values.
        cardThemeType = getThemeInfo();
        XmlySdk.init2(new XmlySdkSettingImpl());
        XmlySdk.setDebugMode(false);
        AppConfig.GetInstance().onOpenApp(getApplicationContext());
        SigninModule.initConfig(getApplicationContext());

        EventBus.getDefault().register(this);
        UIMainActivity.isRun = true;
        mAppContext = getApplicationContext();

        PrivacyHelper.getInstance().dispatchTask(new DownloadServiceLaunchTask());

        m_caleMgr = CalendarContext.getInstance(getApplicationContext());

        mConfigHelper = ConfigHelper.getInstance(mAppContext);

        if (!com.nd.rj.common.util.ComfunHelp.isApiAtLeast30()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (com.nd.rj.common.util.ComfunHelp.isApiAtLeast23()) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }

        setContentView(R.layout.main_activity);

        Intent intent = getIntent();
        // getTabHost() needs the layout's tab host to be a CustomTabHost; a different type would
        // fail this cast.
        mTabHost = (CustomTabHost) getTabHost();

        // In this mode the bottom tab bar and its shadow are hidden, and the content frame's
        // bottom margin is set to 0 so the content fills the space the bar used.
        if (AppConfig.GetInstance().VERSION_FOR_91DESK_CHANGE_STYLE) {
            mTabHost.getTabWidget().setVisibility(View.GONE);
            findViewById(R.id.tabs).setVisibility(View.GONE);
            findViewById(R.id.layoutTabShadow).setVisibility(View.GONE);
            View contentView = findViewById(android.R.id.tabcontent);
            ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
            margins.bottomMargin = 0;
            contentView.setLayoutParams(margins);
        }

        // 设置底部背景色
        processTheme();

        initActivity(savedInstanceState, mCurrThemeType);

        IntentFilter dateChangedFilter = new IntentFilter();
        dateChangedFilter.addAction(ACTION_FLUSH_CONFIG);
        dateChangedFilter.addAction(ACTION_SHOW_NOCITY_THEME);
        dateChangedFilter.addAction(SHOW_DYNAMIC);
        dateChangedFilter.addAction(SHOW_DYNAMIC_AND_BITMAP);
        dateChangedFilter.addAction(SHOW_LOCAL_BITMAP);
        dateChangedFilter.addAction(SHOW_SERVER_BITMAP);
        dateChangedFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        dateChangedFilter.addAction(APP_DOWNLOADED);// 注册监听下载完成消息

        dateChangedFilter.addAction(SWITCH_FIND_TAB);
        this.registerReceiver(myBroadcastReceiver, dateChangedFilter);

        // 监听新应用安装完成
        IntentFilter appAddFilter = new IntentFilter();
        appAddFilter.addAction(APP_INSTALLED);
        appAddFilter.addDataScheme("package");
        this.registerReceiver(appAddBroadcastReceiver, appAddFilter);

        if (intent != null) {
            JumpToWeb(intent);
        }

        // Clears the weather manager's remembered city code so the weather screens start without
        // it.
        if (WeatherBizManager.getInstance(getApplicationContext()).lastCityCode != null) {
            WeatherBizManager.getInstance(getApplicationContext()).lastCityCode = null;
        }
        // If a tab id was already recorded, the tab highlight is applied again for it.
        if (!TextUtils.isEmpty(tabId)) {
            onTabChanged(tabId);
        }
        // ThreadUtil.postDelayedTask runs the startup work later, so the first frame is not held
        // up by the config fetch, widget refresh and watchdog start.
        if (!fromRecreate) {
            ThreadUtil.postDelayedTask(delayActionRunnable);
        }
        fromRecreate = false;

        PopAdProcessor.getInstance().tryShowOnStart(this);
    }

    /**
     * Runs once ever, 1 second after it is called. If notifications are off, it shows the
     * permission dialog. The setting flag is stored even when notifications were already on, so
     * the check never repeats.
     */
    private void processNotificationPermission(boolean needDelay) {
        mTabHost.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!Setting.getBoolean(NOTIFICATION_PERMISSION_REQUEST, false)) {
                    if (!NotificationUtils.areNotificationsEnabled2(UIMainActivity.this)) {
                        NotificationUtils.showNotificationPermissionDialog(UIMainActivity.this);
                    }

                    Setting.putBoolean(NOTIFICATION_PERMISSION_REQUEST, true);
                }
            }
        }, 1000);
    }

    /**
     * Showing the loading layout also schedules it to hide after 3000 ms, so it cannot stay on
     * screen if the caller never hides it.
     */
    public void setLoadingLayoutVisibility(int nVisibility) {
        if (isRun) {
            findViewById(R.id.loading_layout).setVisibility(nVisibility);
            if (nVisibility == View.VISIBLE) {
                // 3s之后消除
                findViewById(R.id.loading_layout).postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        findViewById(R.id.loading_layout).setVisibility(View.GONE);
                    }
                }, 3000);
            }
        }
    }

    /**
     * setIntent makes later getIntent calls, in showTabInter, JumpToWeb and the delayed runnable,
     * see this intent. analyticsUserAction may consume mWidgetAction. If it does not, onResume
     * runs showTabInter with isFirstShow true and then clears it. In the hidden-tab-bar mode, an
     * intent with no action and no extras is ignored, and JumpToWeb is skipped too.
     */
    @Override
    public void onNewIntent(Intent i) {
        super.onNewIntent(i);
        setIntent(i);
        if (i != null) {
            mWidgetAction = i.getAction();
            Bundle b = i.getExtras();
            if (mWidgetAction != null || b != null || !AppConfig.GetInstance().VERSION_FOR_91DESK_CHANGE_STYLE) {
                analyticsUserAction(mWidgetAction, b);
            } else {
                return;
            }
            JumpToWeb(i);
        }
    }

    /**
     * Handles two independent extras, and both may start an activity. "infoAct" is parsed as a
     * jump URL when it contains "cact" in any case; otherwise it opens the information list, and
     * the value is passed on as an extra. "url" is always parsed as a jump URL, and its cAct code
     * is reported as a push event after the activity starts.
     */
    private void JumpToWeb(Intent intent) {
        final String info = intent.getStringExtra("infoAct");
        if (info != null && !info.isEmpty()) {
            Intent jump = null;
            if (info.toLowerCase().indexOf("cact") != -1) {
                jump = JumpUrlControl
                        .createIntentFromUrl(getApplicationContext(), info);
            } else {
                // 默认跳转到资讯
                jump = new Intent(this, InformationListActivity.class);
            }

            if (jump != null) {
                jump.putExtra("infoAct", info);
                startActivity(jump);
            }
        }

        String url = intent.getStringExtra("url");
        if (url != null) {
            Intent uri = JumpUrlControl
                    .createIntentFromUrl(getApplicationContext(), url);
            if (uri != null) {
                startActivity(uri);

                JumpUrlControl.Action action = JumpUrlControl.Action
                        .getAction(url);
                PushAnalyticsHelp.submitPushEvent(getApplicationContext(), action.cAct);
            }
        }

    }

    /**
     * 设置tab被选中或不被选中的效果显示
     *
     * @param tabContainerView
     * @param selected
     */
    private void setTab(View tabContainerView, final boolean selected) {
        final TextView mFunctionText = tabContainerView.findViewById(R.id.tvText);
        final ImageView mIvFunction = tabContainerView.findViewById(R.id.ivIcon);
        mFunctionText.setSelected(selected);
        mIvFunction.setSelected(selected);
    }

    /**
     * Exactly one of the three buttons is marked selected, since only one tag can match. The tag
     * is recorded for onCreate and the operator log, and the extra on the retained information
     * intent is reset.
     */
    @Override
    public void onTabChanged(String tabId) {
        setTab(mFlWeather, tabId.equals(TAB_WEATHER));
        setTab(mFlHuangLi, tabId.equals(TAB_HULI_INFO));
        setTab(mSetting, tabId.equals(TAB_SETTING));

        this.tabId = tabId;
        CommitOperatorLog(tabId);
        if (SohuInfomationIntent != null) {
            SohuInfomationIntent.putExtra("ACTION_CALL_onHiddenChanged", false);
        }
    }

    public void CommitOperatorLog(String tabId) {

    }

    /**
     * The switch is posted to the tab host's queue, so it runs after the current lifecycle
     * callback and layout pass. onTabChanged is called directly as well, so the highlights update
     * even when the tag is already current and the tab host reports no change.
     */
    private void setCurrentTabByTag(final String tabId) {
        if (mTabHost != null) {
            mTabHost.post(new Runnable() {

                @Override
                public void run() {
                    mTabHost.setCurrentTabByTag(tabId);
                    onTabChanged(tabId);
                }
            });
        }
    }

    public void showDynamic(Intent intent) {

    }

    public void showLocalBitmap(Intent intent) {

    }

    public void showServerBitmap(Intent intent) {

    }

    public void showAll(Intent intent) {

    }

    public void showNoCityTheme(Intent intent) {

    }

    private void showDefaultBackground() {

    }

    private void doDynamicAction(Intent data) {

    }

    /**
     * Saves the current tab tag so that, after the process restarts, initActivity can restore it
     * when there is no intent action.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (outState != null && mTabHost != null) {
            outState.putString(TAG_PARAM, mTabHost.getCurrentTabTag());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {

        super.onStart();
        // The 500 ms delay usually lets onResume set isVisiable first; processPermission does
        // nothing while the activity is not visible.
        mTabHost.postDelayed(this::processPermission, 500);
    }

    /**
     * True between onResume and onPause; processPermission checks it so dialogs appear only on a
     * visible screen.
     */
    private boolean isVisiable = false;

    /**
     * A one-time first-run flow guarded by four early returns: the location-permission setting,
     * the phone-state permission having been requested before, the keyMainActivityShown flag, and
     * visibility. The flag is set before any dialog, so a crash or rotation cannot show the flow
     * twice. On API 29 and above, or with the permission already granted, no dialog is shown.
     * Every dialog outcome leads to afterFirstPermissionProcess.
     */
    private void processPermission() {
        if (UIWeatherSetAty.isLocationPermissionSetting()) {
            return;
        }
        if (!PermissionProcessor.getInstance().isFirstRequest(Manifest.permission.READ_PHONE_STATE)) {
            return;
        }
        if (Setting.getBoolean(PermissionProcessor.keyMainActivityShown, false)) {
            return;
        }
        if (!isVisiable) {
            return;
        }

        Setting.putBoolean(PermissionProcessor.keyMainActivityShown, true);

        UrlExposureTool.reportExposure("https://shortlink.example/qY3y2e");

        if (com.nd.rj.common.util.ComfunHelp.isApiAtLeast29() || PermissionProcessor.hasPermissionsForActivity(this, Manifest.permission.READ_PHONE_STATE)) {
            afterFirstPermissionProcess();
            return;
        }

        PermissionProcessor.getInstance().showPhoneStatePermissionDialog(this, new PermissionProcessor.OnPermissionCallBack() {
            @Override
            public void onCancel() {
                afterFirstPermissionProcess();
            }

            @Override
            public void onDismiss2() {
                afterFirstPermissionProcess();
            }

            @Override
            public void onComplete() {
                afterFirstPermissionProcess();
            }
        });
    }

    /**
     * Continues the first-run flow with the notification prompt and one-time analytics setup. In
     * this class, MSG_CHECK_APP_STATE is sent only from here, 1 second later, and that message
     * starts the update check.
     */
    private void afterFirstPermissionProcess() {
        UrlExposureTool.reportExposure("https://shortlink.example/EzqQZz");

        processNotificationPermission(true);

        PermissionProcessor.getInstance().initAnalyticsOnce(this);
        mHandler.sendEmptyMessageDelayed(MSG_CHECK_APP_STATE, 1000);

    }

    /**
     * A pending action is handled before super.onResume, with isFirstShow true only when one
     * exists, and then cleared. The appearance check runs after super.onResume, so a needed
     * recreate is queued once the activity is resumed.
     */
    @Override
    public void onResume() {
        String curAction = mWidgetAction;
        showTabInter(curAction, mWidgetAction != null);
        mWidgetAction = null;

        CommitOperatorLog(mTabHost.getCurrentTabTag());
        // 设置顶部新标识
        checkShowNewFlag();
        Analytics.onStartSession(getApplicationContext());
        super.onResume();
        processAppearanceChange();
        isVisiable = true;
    }

    // 字体大小或主题变化时重建界面
    private void processAppearanceChange() {
        float newFontSize = FontSizeUtil.getFontScale(getApplicationContext());
        final String widgetTheme = getThemeInfo();
        boolean recreate = false;
        if (oldFontSize != newFontSize) {
            oldFontSize = newFontSize;
            recreate = true;
        }

        if (!widgetTheme.equals(cardThemeType)) {

            cardThemeType = widgetTheme;
            recreate = true;
        }

        if (recreate) {
            mHandler.obtainMessage(MSG_RECREATE).sendToTarget();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Analytics.onStopSession(getApplicationContext());

        isVisiable = false;
    }

    @Override
    public void onPostResume() {
        super.onPostResume();

        // The location feedback upload-time check runs on ThreadUtil's worker, off the main
        // thread.
        ThreadUtil.execute(LocationFeedBackUtil::checkUploadTime);
    }

    /**
     * The badge first shows the cached skin flag; the background check in checkWidgetSkin may
     * later correct it through MSG_NEW_FLAG.
     */
    private final void checkShowNewFlag() {
        showNewFlag(checkWidgetSkin());
    }


    /**
     * 检测widget皮肤是否刚更新
     *
     * @return 如果更新了皮肤，即widget_skin_new为true，则返回true
     */
    private final boolean checkWidgetSkin() {
        boolean result = mConfigHelper.getBoolean("widget_skin_new", false);

        if (!result) {
            boolean isConnected = HttpToolKit.isNetworkAvailable(getApplicationContext());
            if (isConnected) {
                // 在有网络的情况下，检查日期，大于1天再检测
                String checkDateStr = mConfigHelper.getString("widget_skin_check");
                Date checkDate = ComfunHelp.parseYmd(checkDateStr);

                if (checkDate == null
                        || Math.abs(System.currentTimeMillis() - checkDate.getTime()) >= 86400000L) {
                    Thread thread = new Thread("UIMainActivity#checkWidgetSkin") {
                        @Override
                        public void run() {
                            boolean newSkinFound = false;
                            WidgetSkinList list = new WidgetSkinList();
                            WidgetSkinManager.loadInstalledSkins(list);
                            // New skins are looked for only when at least one skin is installed
                            // locally; otherwise the flag is saved as false.
                            if (list.size() > 0) {
                                // 检查是否有新的皮肤可下载
                                if (WidgetSkinManager.getInstance(getApplicationContext()).refreshSkinInfo(list)) {
                                    newSkinFound = true;
                                }
                            }
                            mConfigHelper.putBoolean("widget_skin_new", newSkinFound);
                            mConfigHelper.putString("widget_skin_check", ComfunHelp.currentDateString());
                            mConfigHelper.commitEdits();

                            Handler handler = mHandler;
                            handler.sendMessage(handler.obtainMessage(UIMainActivity.MSG_NEW_FLAG, newSkinFound ? 1 : 0, 0));
                        }
                    };
                    thread.start();
                }
            }
        }
        return result;
    }

    /**
     * 设置是否显示NEW标识
     */
    public void showNewFlag(boolean x) {
        ViewGroup vg = mSetting;
        if (x) {
            if (vg.findViewById(R.id.tab_new_flag) == null) {
                vg.addView(getNewFlagView());
            }
            vg.findViewById(R.id.tab_new_flag).setVisibility(View.VISIBLE);
        } else {
            View o = vg.findViewById(R.id.tab_new_flag);
            if (o != null)
                vg.removeView(o);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Widgets are refreshed when leaving the app; when isOurs() is true, this is skipped here.
        if (!isOurs()) {
            refreshWidget();
        }
    }

    /**
     * 获取消息数标识
     */
    public final View getMsgFlagView() {
        final TextView view = new TextView(this);
        final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, ComfunHelp.dipToPx(20));
        lp.gravity = Gravity.TOP | Gravity.RIGHT;
        lp.leftMargin = ComfunHelp.dipToPx(FLAG_MARGIN_LEFT);
        lp.topMargin = ComfunHelp.dipToPx(3);
        view.setId(R.id.tab_personal_new_flag);
        view.setTextSize(8.0f);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(getResources().getColor(R.color.white));
        view.setBackgroundResource(R.drawable.scene_bg_msg_count);
        view.setLayoutParams(lp);
        return view;
    }

    /**
     * Replaces a text badge that has the given id with a dot badge that has the same id. The dot
     * is added only when no view with that id is left, so repeated calls never stack badges.
     */
    public void addTipFlag(int tabId, int flagId) {
        ViewGroup vGroup = (ViewGroup) findViewById(tabId);
        View flagView = vGroup.findViewById(flagId);
        if (flagView != null && flagView instanceof TextView) {
            vGroup.removeView(flagView);
        }

        ImageView imageFlag = (ImageView) vGroup.findViewById(flagId);
        if (imageFlag == null) {
            vGroup.addView(getNewSceneView(flagId));
        }
    }


    /**
     * 获取"new"标识
     */
    public final View getNewFlagView() {
        final ImageView view = new ImageView(this);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        lp.leftMargin = ComfunHelp.dipToPx(FLAG_MARGIN_LEFT);
        lp.topMargin = ComfunHelp.dipToPx(3);
        view.setId(R.id.tab_new_flag);
        view.setImageResource(R.drawable.icon_new_flag);
        view.setLayoutParams(lp);
        return view;
    }

    /**
     * 获取"新"标识
     */
    public final View getNewSceneView(int id) {
        final ImageView view = new ImageView(this);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        lp.leftMargin = ComfunHelp.dipToPx(FLAG_MARGIN_LEFT);
        lp.topMargin = ComfunHelp.dipToPx(3);
        view.setId(id);
        view.setBackgroundResource(R.drawable.scene_icon_new_dot);
        view.setLayoutParams(lp);
        return view;
    }

    /**
     * 处理当前安装应用逻辑。
     */
    public void doInstalledAction(Intent intent) {
        final Uri uri = intent.getData();
        // The data URI has the form "package:<name>". Dropping the first 8 characters, the length
        // of "package:", leaves the name, e.g. "package:com.foo" becomes "com.foo".
        final String packageName = uri.toString().substring(8);
        final String dir = SystemConst.appsDir;
        final File path = new File(dir);
        if (path.exists()) {
            final PackageManager pm = getPackageManager();
            final File[] files = path.listFiles();
            final int length = files == null ? 0 : files.length;
            File file;
            PackageInfo info2;
            String filePath = null;
            for (int i = 0; i < length; i++) {
                file = files[i];
                if (file == null) {
                    continue;
                }
                info2 = pm.getPackageArchiveInfo(file.getAbsolutePath(),
                        PackageManager.GET_ACTIVITIES);
                if (info2 == null) {
                    continue;
                }
                if (info2.applicationInfo.packageName.endsWith(packageName)) {
                    final String fileName = file.getName();
                    // The name is cut at the first dot, so "abc.v2.apk" also maps to "abc.txt".
                    final int index = fileName.indexOf(".");
                    final String name = fileName.substring(0, index);
                    filePath = SystemConst.appsDir + name + ".txt";
                    break;
                }
            }
            if (filePath != null && !filePath.isEmpty()) {
                SubmitViewShowTool.showCachedView(filePath, 4);
            }
        }
    }

    /**
     * 应用安装监听器
     */
    private BroadcastReceiver appAddBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.equals(APP_INSTALLED)) { // 监听应用安装
                doInstalledAction(intent);
            }
        }
    };

    /**
     * Shows the cloud hint if it was never dismissed, or if at least 14 calendar days have passed
     * since. Saved on epoch day 100: day 113 gives 13, so it stays hidden, and day 114 gives 14,
     * so it shows again.
     */
    private boolean showYun() {
        DateInfo dateInfoDef = new DateInfo(new Date());

        long lastShowedYun = mConfigHelper.getLong("config_key_last_showed_yun", 0);
        boolean showYun = true;
        if (lastShowedYun > 0) {
            DateInfo dateInfoSaved = new DateInfo(new Date(lastShowedYun));
            showYun = GregorianCalendar.toEpochDay(dateInfoDef) - GregorianCalendar.toEpochDay(dateInfoSaved) >= 14 ? true : false;
        }
        return showYun;
    }

    /**
     * 处理当前接收应用下载完成广播
     */
    public void doDownloadedAction(Intent intent) {
        String filePath = intent.getStringExtra("filepath");
        if (filePath != null && !filePath.isEmpty()) {
            SubmitViewShowTool.showCachedView(filePath, 3);
        }
    }

    /**
     * 互动广播监听器
     */
    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            if (action.equals(ACTION_FLUSH_CONFIG)) { // 通知配置文件修改完成
                mConfigHelper.reload();
            } else if (action != null && action.equals(ACTION_SHOW_NOCITY_THEME)) {
                showNoCityTheme(intent);
            } else if (action != null && action.equals(SHOW_DYNAMIC)) {
                showDynamic(intent);
            } else if (action != null && action.equals(SHOW_DYNAMIC_AND_BITMAP)) {
                showAll(intent);
            } else if (action != null && action.equals(SHOW_SERVER_BITMAP)) {
                showServerBitmap(intent);
            } else if (action != null && action.equals(SHOW_LOCAL_BITMAP)) {
                showLocalBitmap(intent);
            } else if (action != null && action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                HuangliCache.getInstance().clear();
                WeatherCache.getInstance().clear();
            } else if (action != null && action.equals(APP_DOWNLOADED)) {
                doDownloadedAction(intent);
            }
        }
    };

    /**
     * Created during field initialization on the main thread, so messages sent here from worker
     * threads run on the UI thread. Dialogs are shown only while CommonUI.isActivityValid holds,
     * and a failure while showing one is swallowed.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_RECREATE:
                    recreate();
                    break;
                case MSG_NEW_FLAG:
                    // The settings badge stays visible if either an unseen answer or a new widget
                    // skin is flagged, so clearing one does not hide the other.
                    boolean all = mConfigHelper.getBoolean("has_new_answer", false);
                    all = all || mConfigHelper.getBoolean("widget_skin_new", false);
                    showNewFlag(all);
                    break;
                case MSG_UPDATE:
                    try {
                        // After the dialog, showUpdate may also post a status-bar notification; it
                        // de-duplicates by publish id.
                        if (msg.arg1 == 1 && CommonUI.isActivityValid(UIMainActivity.this)) {
                            UpgradeInfo tiP = (UpgradeInfo) msg.obj;
                            CommonUI.showNoticeDialog(UIMainActivity.this, tiP, false, true);
                            showUpdate(tiP.pulishId, tiP.pulishInfo);
                        }
                    } catch (Exception ex) {
                    }
                    break;
                case MSG_UPDATE_NEW:
                    try {
                        if (msg.arg1 == 1 && CommonUI.isActivityValid(UIMainActivity.this)) {
                            UpgradeInfo tiP = (UpgradeInfo) msg.obj;
                            CommonUI.showUpgradeDialog(UIMainActivity.this, tiP, false, true, false);
                            showUpdate(tiP.pulishId, tiP.pulishInfo);
                        }
                    } catch (Exception ex) {
                    }
                    break;

                case MSG_CHECK_FORCE_UPDATE:
                    if (CommonUI.isActivityValid(UIMainActivity.this)) {
                        CommonUI.showForceUpdate(UIMainActivity.this);
                    }
                    break;
                // The update check does network work, so it runs on a new thread; CheckUpdate
                // itself posts any dialogs back to this handler.
                case MSG_CHECK_APP_STATE:

                        // 获取更新消息
                        new Thread() {
                            @Override
                            public void run() {
                                if (CommonUI.isActivityValid(UIMainActivity.this)) {
                                    CheckUpdate();
                                }
                                checkECommerceInfos();
                            }

                        }.start();

                    break;
            }

            super.handleMessage(msg);
        }
    };

    /**
     * Returns false when offline. Otherwise it returns true when no check date is stored, or when
     * the stored date is more than 23 hours ago: 22 hours ago gives false and 25 gives true. If
     * the date cannot be parsed, the exception is swallowed and the result stays true.
     */
    private final boolean checkECommerceInfos() {
        boolean ret = false;
        boolean isConnected = HttpToolKit.isNetworkAvailable(getApplicationContext());
        if (!isConnected) {
            return ret;
        }

        ret = true;
        try {
            String lastCheckDate = mConfigHelper.getString("e_comm_check_date");
            if (!TextUtils.isEmpty(lastCheckDate)) {// 空，直接检查后台接口
                Date date = ComfunHelp.parseFlexibleDate(lastCheckDate);
                ret = Math.abs(System.currentTimeMillis() - date.getTime()) > 23L * 60 * 60 * 1000;// 间隔23小时
            }
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * Releases what onCreate set up: the EventBus subscription, both receivers, the image loads
     * and the audio SDK. The receiver fields are set to null after unregistering, so a second pass
     * skips them. Pending messages are removed so no dialog or recreate runs for a destroyed
     * activity.
     */
    @Override
    public void onDestroy() {
        isRun = false;

        SubmitViewShowHelp.getInstance().clear();
        WeatherBizManager.getInstance(CalendarApp.appContext).clearAll();
        UpdateWeatherControl.getInstance(CalendarApp.appContext).stopListening();

        EventBus.getDefault()
                .unregister(this);
        if (myBroadcastReceiver != null) {
            this.unregisterReceiver(myBroadcastReceiver);
            myBroadcastReceiver = null;
        }
        if (appAddBroadcastReceiver != null) {
            this.unregisterReceiver(appAddBroadcastReceiver);
            appAddBroadcastReceiver = null;
        }

        mHandler.removeCallbacks(null);
        mHandler.removeMessages(MSG_RECREATE);
        mHandler.removeMessages(MSG_NEW_FLAG);
        mHandler.removeMessages(MSG_UPDATE);
        mHandler.removeMessages(MSG_UPDATE_NEW);
        mHandler.removeMessages(MSG_CHECK_APP_STATE);
        mHandler.removeMessages(MSG_CHECK_FORCE_UPDATE);
        mHandler.removeMessages(MSG_CHECK_SCENE_MSG);
        mHandler.removeMessages(MSG_CHECK_NEW_SCENE);

        ImageUtil.with(this)
                .clearAllTargets();
        ImageUtil.clearMemory2(this);

        CommunityMessageCountHelper.getInstance().reset();

        XmlySdk.release();

        super.onDestroy();
    }

    /**
     * Tapping the current weather tab broadcasts FIRST_CITY, and tapping the current almanac tab
     * broadcasts TODAY; in both cases no switch happens. Tapping another tab switches directly.
     * The almanac tap also hides the cloud hint, stores the time for showYun's 14-day rule, and
     * removes the almanac badge. The settings tab always switches.
     */
    @Override
    public void onClick(View v) {
        Intent i = null;

        String tag = mTabHost.getCurrentTabTag();
        switch (v.getId()) {
            case R.id.flWeather:
                if (TAB_WEATHER.equals(tag)) {// 点击了当前tab
                    i = new Intent("com.ralrazo.action.FIRST_CITY");
                } else {
                    tag = TAB_WEATHER;
                }

                Analytics.submitEvent(getApplicationContext(), 1001,
                        getString(R.string.tab_click_enter));
                Analytics.submitEvent(getApplicationContext(), 140001);

                // 统计天气直接的点击操作
                Analytics.submitEvent(getApplicationContext(), 100001);
                Analytics.submitEvent(getApplicationContext(), 7000032);
                break;

            case R.id.flHuangli:
                if (showYun()) {
                    ivYun.setVisibility(View.GONE);
                    mConfigHelper.putLong("config_key_last_showed_yun", System.currentTimeMillis());
                }
                if (TAB_HULI_INFO.equals(tag)) {// 点击了当前tab
                    i = new Intent("com.ralrazo.action.TODAY");
                } else {
                    tag = TAB_HULI_INFO;

                    removeAlmanacFlag();
                }

                Analytics.submitEvent(getApplicationContext(), 100002);
                Analytics.submitEvent(getApplicationContext(), 7000033);

                break;


            case R.id.flSetting:
                tag = TAB_SETTING;
                break;

        }

        if (i != null) {
            sendBroadcast(i);
        } else {
            mTabHost.setCurrentTabByTag(tag);
        }
    }

    /**
     * Removes the almanac "new" badge if it is present, and records in config that the tip is off.
     */
    public void removeAlmanacFlag() {
        View flagView = mFlHuangLi.findViewById(R.id.tab_almanac_new_flag);
        if (flagView != null && flagView instanceof ImageView) {
            mConfigHelper.putBoolean("TIP_ALMANAC_ENABLE", false);

            mFlHuangLi.removeView(flagView);
        }
    }

    /**
     * 在状态栏显示新版本通知
     */
    private void showUpdate(int publishID, String pulishInfo) {
        if (publishID <= 0 || TextUtils.isEmpty(pulishInfo)) {
            return;
        }

        int lastPublishID = mConfigHelper.getInt("last_publish_id", 0);
        if (publishID == lastPublishID) {
            // 该通知已显示过
            return;
        }

        if (notificationHelper == null) {
            notificationHelper = new NotificationHelper(getApplicationContext());
        }
        final String ticker = getResources().getString(R.string.find_new_version);
        Notification notification = notificationHelper.buildDefaultNotification("发现新版本")
                .setLargeIcon(BitmapFactory.decodeResource(getResources(),
                        R.drawable.icon)).setContentTitle(ticker)
                .setContentText(pulishInfo).build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        Intent tabIntent = getPackageManager().getLaunchIntentForPackage(getApplicationInfo().packageName);
        tabIntent.setAction("#14");
        tabIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        notification.contentIntent = PendingIntent.getActivity(this, 0,
                tabIntent, 0);
        notificationHelper.cancelNotification(ComDataDef.CalendarData.GET_APPID());
        notificationHelper.showNotification(ComDataDef.CalendarData.GET_APPID(), notification);

        // 保存
        mConfigHelper.putInt("last_publish_id", publishID);
        mConfigHelper.commitEdits();
    }

    /**
     * Other screens post a MainActivityEvent with type 0 after changing the font size or theme;
     * this handler runs on the main thread and may queue a recreate.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MainActivityEvent event) {
        if (event.eventType == 0) {
            processAppearanceChange();
        }
    }

    private NotificationHelper notificationHelper;

    /**
     * 处理主题，设置底部tab背景色
     */
    public void processTheme() {
        ThemeConfig themeConfig = ProjectThemeManager.loadWeatherThemeConfig(getApplicationContext());
        findViewById(R.id.tabs).setBackgroundColor(Color.parseColor(themeConfig.getTabBgColor()));
    }

    /**
     * Sets fromRecreate so the new instance skips the delayed startup work, and asks the weather
     * home screen to refresh its city. The intent is replaced with a plain one for this class, so
     * the recreated activity does not replay the original action, extras or jumps.
     */
    @Override
    public void recreate() {
        fromRecreate = true;
        UIWeatherHomeAty.pendingCityRefresh = true;
        setIntent(new Intent(this, getClass()));
        super.recreate();
    }
}
