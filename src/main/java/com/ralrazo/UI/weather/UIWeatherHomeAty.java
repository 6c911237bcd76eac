/*
 * Drives the weather home screen: a pager of per-city weather pages under a header with the city
 * name, position dots, Gregorian and lunar dates, and share, voice and add-city buttons. onCreate
 * builds the views, attaches a CityAdapter that also listens to WeatherBizManager, and registers a
 * receiver for screen, clock, city, alarm and location-state broadcasts. Most paths end in
 * selectCurrentCity, which resolves the target index and then either moves the pager or rebuilds
 * its pages before re-checking the error layout. That index comes from static one-shot flags, a
 * stored notification city code and the shared calendar context. Location results arrive as state
 * broadcasts and go through applyLocationState, which may force a weather request, show an error
 * or open city selection.
 */
package com.ralrazo.UI.weather;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jzvd.JZVideoPlayer;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.ralrazo.ComFun.PermissionProcessor;
import com.ralrazo.ComFun.Setting;
import com.ralrazo.ComFun.ToastUtil;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.Control.UpdateWeatherControl;
import com.ralrazo.Control.UpdateWeatherService;
import com.ralrazo.Ctrl.CustomViewPager;
import com.ralrazo.Module.gps.LocManager;
import com.ralrazo.Module.gps.MyLocation;
import com.ralrazo.UI.AD.InterstitialAdListenerImpl;
import com.ralrazo.UI.AD.NativeAdLoadListenerImpl;
import com.ralrazo.UI.Alarm.SoundManager;
import com.ralrazo.UI.AppConfig;
import com.ralrazo.UI.AppLoadBusiness;
import com.ralrazo.UI.BuildConfig;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.UI.R;
import com.ralrazo.UI.UIWeatherSetAty;
import com.ralrazo.UI.eventbus.HomeActivityLifeEvent;
import com.ralrazo.UI.setting.UISettingAty;
import com.ralrazo.UI.theme.ProjectThemeManager;
import com.ralrazo.UI.theme.ThemeConfig;
import com.ralrazo.UI.tools.GregorianLunarPicker;
import com.ralrazo.UI.weather.view.CityWeatherPage;
import com.ralrazo.UI.weather.view.card.NewWeatherCard;
import com.ralrazo.UIBase.UIBaseAty;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.scenelib.activity.view.IWebView;
import com.ralrazo.scenelib.customeview.RoundAnimationView;
import com.ralrazo.utils.BitmapUtil;
import com.ralrazo.utils.ResourceUtil;
import com.ralrazo.weather.CityManager;
import com.ralrazo.weather.NewCityInfo;
import com.jalveDex.commonDialog.CommonAlertDialog;
import com.dalneno.adSdk.AdSetting;
import com.dalneno.adSdk.DalnenoAd;
import com.dalneno.theme.StatusBarHelper;
import com.nd.android.snsshare.ShareContent;
import com.nd.android.snsshare.SharePopupWindow;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.common.SystemVal;
import com.nd.calendar.util.CalendarInfo;
import com.nd.calendar.util.ComfunHelp;
import com.nd.calendar.util.LocationUtil;
import com.nd.calendar.util.LunarUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

/**
 * 天气首页Activity
 * <p>
 * 使用 CityAdapter + CityWeatherPage 展示各城市的天气页面。
 */
public class UIWeatherHomeAty extends UIBaseAty implements CustomViewPager.IOnPageChangeListener, View.OnClickListener {

    // ==================== 静态字段 ====================

    public static WeakReference<ArrayList<IWebView>> webViews = null;
    /**
     * Index another screen asks the pager to land on, with -1 meaning no request.
     * resolveTargetCityIndex writes its result back here, onPageChanged keeps it in step with
     * swipes, and onDestroy resets it to -1.
     */
    public static int targetCityIndex = -1;
    /**
     * One-shot flag: the next resolveTargetCityIndex looks up the widget city's position and
     * clears it.
     */
    public static boolean locationChanged = false;
    /**
     * Set by requestCityIndex. onResume clears it only after resetting the refresh view of a page
     * it actually found, so if no page is found the request waits for the next resume.
     */
    public static boolean pendingPageRefresh = false;
    /**
     * Consumed in onCreate: when true it is cleared and the current city is selected at once.
     */
    public static boolean pendingCityRefresh = false;

    // ==================== 成员字段 ====================

    public WeatherBizManager bizManager = null;
    public CustomViewPager cityViewPager;
    public CityAdapter cityAdapter;
    public LinearLayout cityDotLayout;
    public TextView cityNameView;
    public TextView cityNameSubView;
    public MyLocation myLocation;
    public CommonAlertDialog locationDialog;
    public ImageView locationLogo;
    public ImageView adIconView;
    public ViewGroup adLayout;
    public TextView dateView;
    public TextView lunarDateView;
    public ConfigHelper configHelper;
    public View homeBar;
    public ImageView shareView;
    public ImageView alarmView;
    public AnimationDrawable alarmAnimation;
    /**
     * Delayed new-day reload posted on the main handler. A non-null value means one is queued, so
     * scheduleNewDayUpdate never queues a second.
     */
    public UpdateNewDayDataRunnable newDayRunnable;
    /**
     * Set true on screen off and false on screen on. While it is true, onResume returns before any
     * pager work and the new-day runnable skips its reload.
     */
    public boolean dataReady = false;
    /**
     * Last location error text from applyLocationState. checkCityState reuses it when it redraws
     * the position error.
     */
    public String lastErrorMsg;
    /**
     * True between onResume and onPause. applyLocationState reads it to decide whether a page
     * rebuild can run right away.
     */
    public boolean resumed;

    /**
     * Guard for location cities: refreshCityData sets it and returns early on later calls, and
     * applyLocationState clears it for states 3, 4 and 5. checkCityState also treats it as a
     * reason to hide the error layout.
     */
    public boolean errorShown = false;
    public DalnenoAd nativeAd;
    /**
     * Becomes true once the pager has been measured with a non-zero height, so onResume stops
     * adding pre-draw listeners.
     */
    public boolean layoutReady = false;

    /**
     * Each message restarts the add-city button animation and queues the next message 3000 ms
     * later. Once started, it loops every three seconds until the button is missing from the
     * layout.
     */
    public Handler animationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (findViewById(R.id.add_city_btn) == null) {
                return;
            }
            ((RoundAnimationView) findViewById(R.id.add_city_btn)).startAnimation();
            getAnimationHandler(UIWeatherHomeAty.this).sendEmptyMessageDelayed(0, 3000);
        }
    };


    /**
     * Has no message handling; shareWeather only uses it to post the delayed capture runnable onto
     * the main thread.
     */
    @SuppressLint("HandlerLeak")
    public Handler shareHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
        }
    };
    /**
     * True until the first selectCurrentCity that moves the pager. While it is true,
     * resolveTargetCityIndex skips the calendar-context fallback and selectCurrentCity never takes
     * its data-only fast path.
     */
    public boolean firstLoad = true;
    /**
     * Handles the actions added in registerStateReceiver. An exception in any branch is caught and
     * printed, so it does not propagate out of onReceive. In the location-state branch a missing
     * state extra defaults to 1, which is not one of the states applyLocationState acts on.
     */
    public final BroadcastReceiver stateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                    setDataReady(UIWeatherHomeAty.this, true);
                } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                    setDataReady(UIWeatherHomeAty.this, false);
                } else if (Intent.ACTION_TIME_TICK.equals(action)) {
                    // A clock tick only queues a randomized new-day reload when the update control
                    // reports that an update is due.
                    UpdateWeatherControl updateWeatherControl = UpdateWeatherControl
                            .getInstance(getApplication());
                    if (updateWeatherControl.needsUpdate()) {
                        scheduleNewDayUpdate();
                    }
                } else if (action.equals("com.ralrazo.action.FIRST_CITY")) {
                    CityWeatherPage currentPage = cityAdapter.findPageByPosition(cityViewPager.getCurrentPosition());
                    if (currentPage != null) {
                        currentPage.resetRefreshView();
                    }
                } else if (action.equals("com.ralrazo.action.ACTION_LOCATION_STATE_CHANGE")) {
                    int state = intent.getIntExtra("state", 1);
                    String cityCode = intent.getStringExtra("cityCode");
                    String errMsg = intent.getStringExtra("errorMsg");
                    onLocationStateChanged(UIWeatherHomeAty.this, cityCode, state, errMsg);
                } else if (action.equals("com.ralrazo.action.CITY")) {
                    // The stored notification code is only checked here, not cleared;
                    // selectCurrentCity resolves it and erases it.
                    String cityCode = getConfigHelper(UIWeatherHomeAty.this).getString("notify_cityCode", "");
                    if (!cityCode.equals("")) {
                        selectCurrentCity();
                    }
                } else if (action.equals("com.ralrazo.action.STOP_ALARM")) {
                    if (getAlarmAnimation(UIWeatherHomeAty.this) != null) {
                        getAlarmAnimation(UIWeatherHomeAty.this).stop();
                        getAlarmView(UIWeatherHomeAty.this).setImageResource(R.drawable.voice3);
                    }
                } else if (action.equals("com.ralrazo.action.START_ALARM")) {
                    if (getAlarmView(UIWeatherHomeAty.this) != null) {
                        getAlarmView(UIWeatherHomeAty.this).setImageResource(R.drawable.voice_animation);
                    }
                    // The animated drawable is set first and then read back and cast, so the cast
                    // relies on R.drawable.voice_animation being an AnimationDrawable.
                    setAlarmAnimation(UIWeatherHomeAty.this, (AnimationDrawable) getAlarmView(UIWeatherHomeAty.this).getDrawable());
                    getAlarmAnimation(UIWeatherHomeAty.this).start();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    // ==================== 静态请求方法 ====================

    /**
     * 设置目标城市索引，并在恢复页面时刷新该城市页面
     */
    public static void requestCityIndex(int position) {
        // Both values are read on the next onResume: the index through resolveTargetCityIndex, and
        // the flag to reset that page's refresh view.
        targetCityIndex = position;
        pendingPageRefresh = true;
    }

    /**
     * 标记下次选择城市时使用 getWidgetCity 返回的城市
     */
    public static void requestLocationUpdate() {
        locationChanged = true;
    }

    /**
     * 获取目标城市索引。
     */
    public static int getTargetCityIndex() {
        // Unset or out-of-range requests fall back to the first city; for example, with 3 cities
        // an index of 5 or -1 returns 0.
        if (targetCityIndex >= 0 && targetCityIndex < CityManager.getInstance().getCount()) {
            return targetCityIndex;
        }
        return 0;
    }

    // ==================== 公开访问器 ====================

    public View getHomeBar() {
        return homeBar;
    }

    // ==================== 生命周期方法 ====================

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 初始化 WeatherBizManager
        bizManager = WeatherBizManager.getInstance(getApplicationContext());

        // 初始化UI组件
        initView();

        // 初始化 CityAdapter（必须在initView之后）
        setupCityAdapter();

        // 处理状态栏适配
        setupStatusBar();

        // 注册广播接收器
        registerStateReceiver();

        // 上报打开首页事件
        Analytics.submitEvent(getApplicationContext(), 700001);

        // 如果有待刷新的城市，加载天气
        if (pendingCityRefresh) {
            // The flag is cleared before the call, so the request runs once.
            pendingCityRefresh = false;
            selectCurrentCity();
        }
    }

    public void setupCityAdapter() {
        // configHelper is assigned here rather than in initView, so the receiver,
        // onAttachedToWindow and resolveTargetCityIndex all depend on this method having run.
        configHelper = ConfigHelper.getInstance(getApplicationContext());

        cityAdapter = new CityAdapter(this);

        // Registering the adapter as a listener lets results from the shared WeatherBizManager
        // reach the pages.
        bizManager.addListener(cityAdapter);

        cityViewPager.setAdapter(cityAdapter);
        cityAdapter.setCurrentView(homeBar);
        // Pages queued while the adapter was being attached are loaded now that the pager and
        // header view are in place.
        cityAdapter.flushPendingPages();
        // 设置标题栏背景色
        ThemeConfig weatherThemeConfig = ProjectThemeManager.loadWeatherThemeConfig(getApplicationContext());
        // The title bar background is looked up by a drawable name from the weather theme; with no
        // theme config the layout's own background stays.
        if (weatherThemeConfig != null) {
            Drawable drawable = ResourceUtil.getDrawableByName(getApplicationContext(), weatherThemeConfig.getTitleBgColor());
            if (homeBar != null) {
                homeBar.setBackground(drawable);
            }
        }

        // When the nice_weather build flag is set, the home ad is never loaded and the ad area
        // keeps its layout visibility.
        if (!BuildConfig.nice_weather) {
            loadHomeAd();
        }
    }

    /**
     * 检查给定位置是否为当前页面
     */
    public boolean isCurrentPage(int position) {
        return cityViewPager != null && cityViewPager.getCurrentItem() == position;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Location is skipped while the first_to_weather flag is true (its value when unset) or
        // while permission is missing. A result only updates the shared latitude and longitude in
        // SystemVal.
        if (configHelper.getBoolean("first_to_weather", true)) {
            return;
        }
        if (!LocationUtil.hasLocationPermission(this)) {
            return;
        }

        if (myLocation == null) {
            myLocation = new MyLocation(CalendarApp.appContext);
        }
        myLocation.getLocation(this, new MyLocation.LocationResult() {
            @Override
            public void onLocationResult(LocManager.Result result) {
                if (result != null) {
                    SystemVal.latitude = result.latitude;
                    SystemVal.longitude = result.longitude;
                }
            }
        });

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (myLocation != null) {
            // Cancels the location request from onAttachedToWindow so its callback does not run
            // after the window is gone.
            myLocation.cancel2();
        }
    }

    public final boolean isLocationDialogShowing() {
        // Non-null only from the moment showLocationServiceDialog shows its dialog until that
        // dialog's dismiss listener clears the field.
        return locationDialog != null;
    }

    private void clearLocationDialog(DialogInterface dialog) {
        locationDialog = null;
    }

    public final void loadHomeAd() {
        // An empty placement id hides the ad area. The DalnenoAd instance is reused across loads.
        if (!TextUtils.isEmpty(AppLoadBusiness.homeTopIconAdPid)) {
            if (nativeAd == null) {
                nativeAd = new DalnenoAd();
            }
            String aDID = AppLoadBusiness.homeTopIconAdPid;
            AdSetting adSetting = new AdSetting.Builder(aDID)
                    .setContext(this)
                    .setDalnenoAdCheckPermissions(false).build();
            nativeAd.loadNativeAd(adSetting, new NativeAdLoadListenerImpl(adLayout, adIconView, aDID));
        } else {
            adLayout.setVisibility(View.GONE);
        }
    }

    public final void handleLocationFailure(String errMsg) {
        // If the resolved city is the default location city, the position error is shown.
        // Otherwise nothing happens unless a page asked for an update. In that case, with location
        // on, the current page reloads and a foreground toast appears; with location off, the
        // settings dialog opens (foreground only).
        NewCityInfo currentCityInfo = getCurrentCityInfo();
        if (CityManager.isDefaultLocationCity(currentCityInfo)) {
            showPositionError(errMsg);
        } else if (CityWeatherPage.isUpdateRequested) {
            if (!LocationUtil.isLocationDisabled(this)) {
                if (cityAdapter != null) {
                    CityWeatherPage page = cityAdapter.findCurrentPage();
                    if (page != null) {
                        page.refreshOnResume();
                    }
                }
                if (CalendarApp.getInstance().isInForeground()) {
                    ToastUtil.makeText(this, "获取定位城市信息失败，请稍后再试", Toast.LENGTH_SHORT).show();
                }
            } else if (CalendarApp.getInstance().isInForeground()) {
                CityWeatherPage.isUpdateRequested = false;
                showLocationServiceDialog();
            }
        }
    }



    public final void setupStatusBar() {
        // Status bar padding is added to the header only on devices ConfigHelper reports as
        // supported.
        if (ConfigHelper.isSupportedDevice()) {
            StatusBarHelper.addStatusBarPadding(homeBar);
        }
    }

    public final void refreshCityDots() {
        cityDotLayout.removeAllViews();
        // The dot count is capped at 5: with 7 cities 5 dots are drawn, and with 0 or 1 city the
        // row is emptied and hidden. Each dot is 3 dp square with 2 dp margins on each side.
        int dotCount = CityManager.getInstance().getCount() > 5 ? 5 : CityManager.getInstance().getCount();
        if (dotCount <= 1) {
            cityDotLayout.setVisibility(View.GONE);
            return;
        }
        cityDotLayout.setVisibility(View.VISIBLE);
        for (int i = 0; i < dotCount; i++) {
            ImageView dotView = new ImageView(this);
            dotView.setImageResource(R.drawable.city_dot_normal);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ComfunHelp.dpToPx(this, 3.0f), ComfunHelp.dpToPx(this, 3.0f));
            lp.weight = 1.0f;
            lp.leftMargin = lp.rightMargin = ComfunHelp.dpToPx(this, 2.0f);
            cityDotLayout.addView(dotView, lp);
        }
    }

    // ==================== 城市与刷新 ====================

    public final void refreshCurrentCity() {
        // -1 is the value refreshCity replaces with the pager's current item.
        refreshCity(-1);
    }

    public final void refreshCity(int index) {
        // With no cities the header is left unchanged.
        if (CityManager.getInstance().getCount() <= 0) {
            return;
        }
        if (index == -1) {
            index = cityViewPager.getCurrentItem();
        }

        updateCityName(index);
        highlightDot(index);

        // The shared calendar context keeps this index, and resolveTargetCityIndex falls back to
        // it after the first load.
        calendarContext.setCurrentCityIndex(index);
        CityWeatherPage cityPage = cityAdapter.findPageByPosition(index);

        // The header date follows the weather card's publish time when it has one, otherwise
        // today. A null parse result also becomes today inside updateDateInfo.
        Date defaultDate = new Date();
        if (cityPage != null && cityPage.getWeatherCard() != null && !TextUtils.isEmpty(cityPage.getWeatherCard().getPubTime())) {
            defaultDate = ComfunHelp.parseFlexibleDate(cityPage.getWeatherCard().getPubTime());
        }
        updateDateInfo(defaultDate);

        // 显示语音图标
        alarmView.setVisibility(View.VISIBLE);

        updateTitleButtons();
    }

    // ==================== 广播接收器 ====================

    public final void registerStateReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction("com.ralrazo.action.FIRST_CITY");
        intentFilter.addAction("com.ralrazo.action.CITY");

        intentFilter.addAction("com.ralrazo.action.STOP_ALARM");
        intentFilter.addAction("com.ralrazo.action.START_ALARM");
        intentFilter.addAction("com.ralrazo.action.ACTION_LOCATION_STATE_CHANGE");

        // From Android 13 a runtime receiver must declare whether it is exported. NOT_EXPORTED
        // stops other apps from sending the custom actions, while system broadcasts such as the
        // time tick still arrive.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(stateReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(stateReceiver, intentFilter);
        }
    }

    // ==================== UI更新辅助方法 ====================

    /**
     * 高亮指定位置的小圆点
     */
    public final void highlightDot(int position) {
        // Positions past the last dot light the last dot: with 5 dots and position 7, dot 4 is
        // highlighted. With no dots the loop does nothing.
        if (position >= cityDotLayout.getChildCount()) {
            position = cityDotLayout.getChildCount() - 1;
        }
        for (int i = 0; i < cityDotLayout.getChildCount(); i++) {
            View dotView = cityDotLayout.getChildAt(i);
            if (dotView instanceof ImageView) {
                ImageView dot = (ImageView) dotView;
                if (i == position) {
                    dot.setImageResource(R.drawable.city_dot_highlight);
                } else {
                    dot.setImageResource(R.drawable.city_dot_normal);
                }
            }
        }
    }

    // A city is considered empty when its code is the placeholder 000000000.
    public final boolean isEmptyCity(NewCityInfo city) {
        return TextUtils.equals(city.getCode(), "000000000");
    }

    /**
     * 更新城市名称显示
     */
    public final void updateCityName(int index) {
        NewCityInfo city = CityManager.getInstance().getCity(index);
        if (city == null)
            return;

        String cityName = city.getName();
        if (!TextUtils.isEmpty(cityName)) {
            cityNameView.setText(cityName);

            // The secondary name line is hidden in both branches; only the main name and the
            // location marker change.
            cityNameSubView.setVisibility(View.GONE);
        } else {
            cityNameView.setText("");
            cityNameSubView.setVisibility(View.GONE);
        }

        if (city.isLocation()) {
            locationLogo.setVisibility(View.VISIBLE);
        } else {
            locationLogo.setVisibility(View.GONE);
        }
    }

    /**
     * 更新日期显示
     */
    public final void updateDateInfo(Date date) {
        if (date == null) {
            date = new Date();
        }

        DateInfo dateInfo = new DateInfo(date);

        StringBuilder dateStr = new StringBuilder();
        // The 闰 prefix is decided by the Gregorian DateInfo's own isRunYue field, before the lunar
        // conversion below.
        if (dateInfo.isRunYue) {
            dateStr.append("闰");
        }
        dateStr.append(dateInfo.month).append("月").append(dateInfo.day).append("日")
                .append(" ")
                .append(CalendarInfo.getShortWeekName(dateInfo));
        dateView.setText(dateStr.toString());

        StringBuilder lunarDateStr = new StringBuilder();
        DateInfo lunarDateInfo = CalendarInfo.toLunarDate(dateInfo);
        if (lunarDateInfo != null) {
            // A lunar year's month-name list may hold an extra leap-month entry. With more than 12
            // names, the zero-based month index shifts by one when it is at or after
            // leapMonthIndex or the date is in the leap month. For example, month 7 gives index 6,
            // and with leapMonthIndex 6 it becomes 7; a 12-name year never shifts.
            String[] mLunarMonthChar = GregorianLunarPicker.getMonthNames(lunarDateInfo.year);
            int leapMonthIndex = LunarUtil.decodeDigit(lunarDateInfo.getYear());
            int displayMonth = lunarDateInfo.getMonth() - 1;
            if (mLunarMonthChar.length > 12) {
                if (displayMonth >= leapMonthIndex || lunarDateInfo.isRunYue) {
                    displayMonth++;
                }
            }
            String lunarMonthStr = mLunarMonthChar[displayMonth];
            // dayNames is indexed by day - 1, so lunar day 1 maps to entry 0.
            String lunarDayStr = GregorianLunarPicker.dayNames[lunarDateInfo.day - 1];
            lunarDateStr.append("农历").append(lunarMonthStr).append(lunarDayStr);
        }
        // When the lunar conversion returns null, the lunar line is set to an empty string.
        lunarDateView.setText(lunarDateStr.toString());
    }

    /**
     * 更新标题栏按钮样式
     */
    public final void updateTitleButtons() {
        // Under this style flag the two header buttons swap roles: the share slot shows the
        // settings icon and the voice slot shows the share icon. This matches the swapped cases in
        // onClick, and both date lines are hidden.
        if (AppConfig.GetInstance().VERSION_FOR_91DESK_CHANGE_STYLE) {
            shareView.setImageResource(R.drawable.ic_settings);
            alarmView.setImageResource(R.drawable.icon_btn_share_main);
            dateView.setVisibility(View.GONE);
            lunarDateView.setVisibility(View.GONE);
        } else {
            if (AppConfig.GetInstance().DISABLE_SHARE) {
                shareView.setVisibility(View.INVISIBLE);
            }
            shareView.setImageResource(R.drawable.icon_btn_share_main);
        }
    }

    public final boolean isLocationStatus(int state) {
        // These are the three states handled by applyLocationState's switch; each of them also
        // clears errorShown there.
        return state == 3 || state == 4 || 5 == state;
    }

    // ==================== 错误布局处理 ====================

    public final void hideErrorLayout() {
        // Besides swapping the error layout for the pager, this puts the current page back into
        // its loading state.
        findViewById(R.id.error_layout).setVisibility(View.GONE);
        cityViewPager.setVisibility(View.VISIBLE);
        if (cityAdapter != null) {
            CityWeatherPage currentPage = cityAdapter.findCurrentPage();
            if (currentPage != null) {
                currentPage.showLoadingPage();
            }
        }
    }

    public final void showInterstitialAd() {
        String adPid = "YOUR_INTERSTITIAL_AD_ID";
        AdSetting adSetting = new AdSetting.Builder(adPid)
                .setContext(this).build();
        // A new ad object is created for each call, and onAdReady shows the ad as soon as it
        // loads.
        DalnenoAd ad = new DalnenoAd();
        ad.loadInterstitialAd(adSetting, new InterstitialAdListenerImpl(adPid) {
            @Override
            public void onAdDismissed() {
                super.onAdDismissed();
            }

            @Override
            public void onAdFailed(String s) {
                super.onAdFailed(s);
            }

            @Override
            public void onAdReady() {
                super.onAdReady();
                Log.d("InterstitialAd", "onAdReady: ");
                ad.showInterstitialAd(UIWeatherHomeAty.this);
            }
        });

    }

    /**
     * 显示定位权限对话框
     */
    public void showLocationPermissionDialog(Context context) {
        CommonAlertDialog dialog = PermissionProcessor.createDialog(context);
        // The message lists only coarse location, while the positive button requests both fine and
        // coarse; the negative button opens city selection instead.
        ArrayList<String> permissions = new ArrayList<>();
        permissions.add("android.permission.ACCESS_COARSE_LOCATION");
        PermissionProcessor processor = PermissionProcessor.getInstance();
        dialog.setTitle("权限提醒");
        dialog.setMessage(processor.buildPermissionMessage(context, permissions));
        dialog.alignMessageLeft();
        dialog.setPositiveButton(processor.createOpenSettingsText(),
                btn -> processor.requestPermissions(new String[]{
                        "android.permission.ACCESS_FINE_LOCATION",
                        "android.permission.ACCESS_COARSE_LOCATION"
                }, btn.getContext(), null)
        );
        dialog.setNegativeButton("添加城市", btn ->
                ActivityUtils.startActivity(UIWeatherSetAty.newChooseCityIntent(context))
        );

        dialog.addCloseButton(null);
        dialog.show3();
    }

    /**
     * 进入城市设置页面
     */
    public void openCitySettings() {
        Intent intent = new Intent(this, UIWeatherSetAty.class);
        intent.setClassName(getPackageName(),
                UIWeatherSetAty.class.getName());
        // If no activity resolves the intent, the method returns without feedback.
        if (ComfunHelp.isIntentUnresolvable(this, intent)) {
            return;
        }
        startActivity(intent);
    }

    /**
     * 显示定位服务开启对话框
     */
    public void showLocationServiceDialog() {
        // At most one of these dialogs exists at a time: the reference is stored after showing and
        // cleared by the dismiss listener.
        if (isLocationDialogShowing()) {
            return;
        }
        // Clearing the request flag stops handleLocationFailure from reopening this dialog for the
        // same request.
        CityWeatherPage.isUpdateRequested = false;
        CommonAlertDialog dialog = new CommonAlertDialog(this);
        dialog.inflateDefaultLayout();
        dialog.setTitle("未开启定位服务");
        dialog.setMessage("请开启定位服务，以方便获得您所在位置的天气信息");
        dialog.setPositiveButton("打开定位服务",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
        );
        dialog.setNegativeButton("忽略",
                UIWeatherHomeAty.this::showLocationToast);
        dialog.show3();
        locationDialog = dialog;
        dialog.setOnDismissListener(UIWeatherHomeAty.this::clearLocationDialog);
    }

    private void showLocationToast(View view) {
        ToastUtil.makeText(this, "获取定位信息失败", Toast.LENGTH_SHORT).show();
    }

    /**
     * 选择当前城市并更新显示
     */
    public void selectCurrentCity() {
        // resolveTargetCityIndex consumes one-shot inputs (locationChanged and the stored
        // notification code), so calling it again later may return a different index.
        int index = resolveTargetCityIndex();

        NewCityInfo city = CityManager.getInstance().getCity(index);
        if (city != null) {
            String cityName = city.getName();
            // The chosen city name is saved as the current-city setting before any view work.
            Setting.putString("SETTING_NORMAL_GROUP", "currentcity", cityName);
        }

        refreshCity(index);

        // Fast path: after the first load, if the pager already shows this index and no rebuild is
        // pending, only the data is refreshed. Even that happens only when the city passes the
        // validity or location checks.
        if (!firstLoad && cityViewPager.getCurrentItem() == index && !calendarContext.needsRebuild()) {
            if (city != null && (isCityDataValid(city) || CityManager.isLocationCityAvailable(city, this) || CityManager.isLocationCityPermitted(city))) {
                refreshCityData(city);
            }
        } else {
            // A rebuild recreates the dots and pages. deferLoading stays true while pages are
            // rebuilt and the pager jumps without animation, so page loads are queued and then
            // released together by flushPendingPages.
            if (calendarContext.needsRebuild()) {
                refreshCityDots();
                highlightDot(index);
                cityAdapter.deferLoading = true;
                cityAdapter.refreshPages();
                cityViewPager.setCurrentItem(index, false);
                cityAdapter.deferLoading = false;
                cityAdapter.flushPendingPages();
            } else {
                // Without a rebuild, dots are created only if the row is still empty, and then the
                // pager animates to the index.
                if (cityDotLayout != null && cityDotLayout.getChildCount() == 0) {
                    refreshCityDots();
                    highlightDot(index);
                }
                cityViewPager.setCurrentItem(index, true);
            }
            if (firstLoad) {
                firstLoad = false;
            }
        }

        // The rebuild flag is cleared on every path. The error layout is then re-checked, and any
        // queued new-day reload is cancelled because the city was just reselected.
        calendarContext.setNeedsRebuild(false);
        checkCityState();
        cancelNewDayUpdate();
    }

    /**
     * 显示定位错误
     */
    public final void showPositionError(String errMsg) {
        String errorMessage = getPositionErrorText(errMsg);
        // With one city or none, the full-screen error replaces the pager and the add-city button
        // is hidden but keeps its space. With more cities, only the current page shows the
        // message, so the user can still swipe.
        if (CityManager.getInstance().getCount() <= 1) {
            findViewById(R.id.error_layout).setVisibility(View.VISIBLE);
            TextView error_tip = (TextView) findViewById(R.id.error_tip);
            findViewById(R.id.refresh_btn).setVisibility(View.VISIBLE);
            findViewById(R.id.add_city_btn).setVisibility(View.INVISIBLE);
            cityViewPager.setVisibility(View.INVISIBLE);
            error_tip.setText(errorMessage);
        } else {
            if (cityAdapter != null) {
                CityWeatherPage currentPage = cityAdapter.findCurrentPage();
                if (currentPage != null) {
                    currentPage.showErrorMessage(errorMessage);
                }
            }
        }
    }

    public final String getPositionErrorText(String errMsg) {
        // Checks run in order: missing permission, disabled location service, then an error detail
        // that is either empty or present.
        if (!LocationUtil.hasLocationPermission(this)) {
            return getString(R.string.grant_position);
        } else if (LocationUtil.isLocationDisabled(this)) {
            return getString(R.string.open_position);
        } else if (TextUtils.isEmpty(errMsg)) {
            return getString(R.string.position_unknow);
        } else {
            return getString(R.string.position_unknow_msg, errMsg);
        }
    }

    /**
     * 打开设置页面
     */
    public final void openSettingsPage() {
        Analytics.submitEvent(UIWeatherHomeAty.this, 250008);
        startActivity(new Intent(UIWeatherHomeAty.this, UISettingAty.class));
    }

    @Override
    public void onDestroy() {
        // Clearing the static index keeps this screen's selection from carrying over to the next
        // instance.
        UIWeatherHomeAty.targetCityIndex = -1;
        // Voice playback that has not stopped is cancelled through sendAlarmBroadcast before
        // teardown.
        if (!SoundManager.stopped) {
            Log.e("xxx", "cancel");
            sendAlarmBroadcast(false);
        }
        // Registered web views are destroyed only if the weakly held list still exists.
        if (webViews != null && webViews.get() != null) {
            ArrayList<IWebView> list = webViews.get();
            for (int i = 0; list != null && i < list.size(); i++) {
                IWebView webView = list.get(i);
                if (webView != null) {
                    webView.destroy();
                }
            }
        }
        // Every page the adapter can still find resets its cards.
        for (int i = 0; i < cityAdapter.getCount(); i++) {
            CityWeatherPage page = cityAdapter.findPageByPosition(i);
            if (page != null) {
                page.resetCards();
            }
        }
        if (nativeAd != null) {
            nativeAd.onDestroy();
            nativeAd = null;
        }
        // Unregistering a receiver that is not registered throws; the exception is ignored so
        // teardown continues.
        try {
            unregisterReceiver(stateReceiver);
        } catch (Exception e) {
        }

        super.onDestroy();

        // Lifecycle events carry 1 on pause, 2 on resume and 3 on destroy. The destroy event is
        // posted after super.onDestroy.
        EventBus.getDefault().post(new HomeActivityLifeEvent(3));

        cancelNewDayUpdate();
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        // Any playing video is released when the screen leaves the foreground.
        JZVideoPlayer.releaseAllVideos();

        EventBus.getDefault().post(new HomeActivityLifeEvent(1));

    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        // While the screen-off flag is set, resume skips all selection work.
        if (isDataReady(this)) {
            return;
        }

        if (!layoutReady) {
            // The listener waits until the pager has a non-zero height, returning false to cancel
            // each such draw pass. Once the pager is measured, the flag is set and the listener
            // removes itself.
            cityViewPager.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

                @Override
                public boolean onPreDraw() {
                    int height = cityViewPager.getHeight();
                    cityViewPager.getWidth();
                    if (height <= 0) {
                        return false;
                    }
                    layoutReady = true;
                    cityViewPager.getViewTreeObserver().removeOnPreDrawListener(this);
                    return false;
                }
            });
        }

        selectCurrentCity();

        if (pendingPageRefresh) {
            if (cityAdapter != null) {
                CityWeatherPage page = cityAdapter.findPageByPosition(cityViewPager.getCurrentPosition());
                if (page != null) {
                    page.resetRefreshView();
                    pendingPageRefresh = false;
                }
            }
        }
        // With no cities left, an app-wide broadcast with the nocity action is sent.
        if (CityManager.getInstance().getCount() == 0) {
            Intent intent = new Intent();
            intent.setAction("com.ralrazo.UI.UIMainActivity.MyBroadcastReceiver.nocity");
            getApplication().sendBroadcast(intent);
        }

        EventBus.getDefault().post(new HomeActivityLifeEvent(2));
    }

    public final void sendAlarmBroadcast(boolean isStop) {
        Intent alarm_Intent = new Intent();
        alarm_Intent.putExtra("fromAlarm", false);
        alarm_Intent.putExtra("isStop", !isStop);
        // 0x01000000：让后台注册的接收者也能收到该广播
        alarm_Intent.addFlags(16777216);
        alarm_Intent.setAction("com.ralrazo.new_weather.Alarm.AlarmReceivers");
        sendBroadcast(alarm_Intent);
    }

    // ==================== OnClickListener 实现 ====================

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_city_btn:
                Analytics.submitEvent(getApplicationContext(), 700003);
                openCitySettings();
                break;
            case R.id.refresh_btn:
                // The refresh button works through three steps: the permission dialog first, then
                // the location service dialog. Only with both in place does it reselect the city
                // and reveal the pager.
                if (!LocationUtil.hasLocationPermission(this)) {
                    showLocationPermissionDialog(this);
                } else if (LocationUtil.isLocationDisabled(this)) {
                    showLocationServiceDialog();
                } else {
                    selectCurrentCity();
                    findViewById(R.id.error_layout).setVisibility(View.GONE);
                    cityViewPager.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_title_text:
                Analytics.submitEvent(getApplicationContext(), 700003);
                openCitySettings();
                break;
            case R.id.iv_share:
                if (AppConfig.GetInstance().VERSION_FOR_91DESK_CHANGE_STYLE) {
                    openSettingsPage();
                } else {
                    Analytics.submitEvent(getApplicationContext(), 700005);
                    shareWeather(v);
                }
                break;
            // The interstitial is shown first when ads are enabled. Under the swapped style this
            // button then shares; otherwise it toggles voice playback using the current stopped
            // state.
            case R.id.iv_alarm:
                if (AppConfig.GetInstance().isNeedShowAd()) {
                    showInterstitialAd();
                }
                if (AppConfig.GetInstance().VERSION_FOR_91DESK_CHANGE_STYLE) {
                    Analytics.submitEvent(getApplicationContext(), 700005);
                    shareWeather(v);
                } else {
                    Analytics.submitEvent(getApplicationContext(), 700004);
                    Analytics.submitEvent(this, 140017);
                    sendAlarmBroadcast(SoundManager.stopped);
                }
                break;
            case R.id.tvDate:
            case R.id.tvDateLunar:
                Analytics.submitEvent(getApplicationContext(), 700002);
                break;

        }
    }

    /**
     * Queued by scheduleNewDayUpdate. When the screen is not off, it marks the calendar context
     * for rebuild, reloads its data and reselects the city, which rebuilds pages and dots. It
     * always clears the pending field at the end, so a later clock tick can schedule again.
     */
    public class UpdateNewDayDataRunnable implements Runnable {

        private UpdateNewDayDataRunnable() {
        }

        @Override
        public void run() {
            if (!isDataReady(UIWeatherHomeAty.this)) {
                calendarContext.setNeedsRebuild(true);
                calendarContext.reloadData();
                selectCurrentCity();
            }
            setNewDayRunnable(UIWeatherHomeAty.this, null);
        }
    }

    public void initView() {
        setContentView(R.layout.weather_home);

        cityViewPager = (CustomViewPager) findViewById(R.id.vp_city_weather);
        // The manager gets only a weak reference to the pager, so it does not keep this activity's
        // views reachable.
        bizManager.viewPagerRef = new WeakReference<>(cityViewPager);
        cityDotLayout = (LinearLayout) findViewById(R.id.city_dot_layout);
        cityDotLayout.setOnClickListener(this);
        cityNameView = (TextView) findViewById(R.id.tv_city_name);
        cityNameSubView = (TextView) findViewById(R.id.tv_city_name_2);
        locationLogo = (ImageView) findViewById(R.id.location_logo);
        adIconView = (ImageView) findViewById(R.id.ivAdIcon);
        adLayout = (ViewGroup) findViewById(R.id.layoutAd);

        cityViewPager.setOffscreenPageLimit(1); // 预加载前后1页
        cityViewPager.setOnPageChangeListener(this);

        homeBar = findViewById(R.id.v_weather_home_bar);
        dateView = (TextView) findViewById(R.id.tvDate);
        dateView.setOnClickListener(this);
        lunarDateView = (TextView) findViewById(R.id.tvDateLunar);
        lunarDateView.setOnClickListener(this);

        findViewById(R.id.add_city_btn).setOnClickListener(this);

        homeBar.setOnClickListener(this);

        shareView = (ImageView) findViewById(R.id.iv_share);
        shareView.setOnClickListener(this);
        alarmView = (ImageView) findViewById(R.id.iv_alarm);
        alarmView.setOnClickListener(this);
        findViewById(R.id.tv_title_text).setOnClickListener(this);

        updateTitleButtons();

        findViewById(R.id.refresh_btn).setOnClickListener(this);
    }

    public void scheduleNewDayUpdate() {
        if (newDayRunnable == null) {
            newDayRunnable = new UpdateNewDayDataRunnable();
            // The delay is random from 0 to 599999 ms, under ten minutes. The null check keeps at
            // most one runnable pending.
            ThreadUtils.getMainHandler().postDelayed(newDayRunnable, new Random().nextInt(600000));
        }
    }

    public void cancelNewDayUpdate() {
        if (newDayRunnable != null) {
            // Removing the callback and nulling the field together let a later tick schedule a
            // fresh reload.
            ThreadUtils.getMainHandler().removeCallbacks(newDayRunnable);
            newDayRunnable = null;
        }
    }

    public final boolean hasNoCity() {
        return CityManager.getInstance().getCount() < 1;
    }

    public void checkCityState() {
        // With no cities, city settings open. Otherwise the error layout is hidden, unless the
        // current city is the default location city and errorShown is false; then the last
        // location error is shown.
        if (hasNoCity()) {
            openCitySettings();
        } else if (errorShown || !CityManager.isDefaultLocationCity(getCurrentCityInfo())) {
            findViewById(R.id.error_layout).setVisibility(View.GONE);
            cityViewPager.setVisibility(View.VISIBLE);
        } else {
            showPositionError(lastErrorMsg);
        }
    }

    public void shareWeather(final View v) {
        Analytics.submitEvent(this, 210001);
        // Sharing is refused with a toast when there is no city, when the current index has no
        // city, or when the current page has no card data or is not ready to display.
        if (CityManager.getInstance().getCount() == 0) {
            ToastUtil.makeTextRes(this, R.string.none_city_data_hint, Toast.LENGTH_SHORT).show();
            return;
        }
        final NewCityInfo city = CityManager.getInstance().getCity(cityViewPager.getCurrentItem());
        if (city == null) {
            ToastUtil.makeTextRes(this, R.string.none_city_data_hint, Toast.LENGTH_SHORT).show();
            return;
        }
        final String cityName = city.getName();

        CityWeatherPage currentPage = null;
        if (cityAdapter != null) {
            currentPage = cityAdapter.findPageByPosition(cityViewPager.getCurrentPosition());
        }
        if (currentPage == null || !currentPage.hasCardData() || !currentPage.isReadyToDisplay()) {
            ToastUtil.makeText(this, "天气数据不完整，无法进行分享", Toast.LENGTH_SHORT).show();
            return;
        }

        // The capture runs 30 ms later on the main thread and looks the page up again at that
        // point rather than reusing the page checked above.
        shareHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Builds two or three bitmaps from the card container, each from its own view
                // list. The first uses the extra views plus the main card. Only when the card
                // reports rainfall or a warning, a second adds the card's animated views. The last
                // uses the extra views alone.
                List<Bitmap> shareBitmapList = new ArrayList<>();

                CityWeatherPage page = cityAdapter.findPageByPosition(cityViewPager.getCurrentPosition());
                ViewGroup containerView = page.getCardContainer();
                List<View> shareViews = new ArrayList<>();
                List<View> extraViews = page.getExtraViews();
                containerView.getChildCount();

                // 第一张：额外视图 + 主卡片
                shareViews.clear();
                if (extraViews != null && !extraViews.isEmpty()) {
                    shareViews.addAll(extraViews);
                }
                shareViews.add(page.getMainCardView());
                shareBitmapList.add(BitmapUtil.captureViewHidingChildren(UIWeatherHomeAty.this, containerView, shareViews));

                // 有降雨或预警时，再加一张包含卡片动画视图的图片
                NewWeatherCard card = page.getWeatherCard();
                if (card != null && (card.hasRainfall() || card.hasWarning())) {
                    shareViews.clear();
                    if (extraViews != null && !extraViews.isEmpty()) {
                        shareViews.addAll(extraViews);
                    }
                    List<View> cardViews = card.getAnimatedViews();
                    if (cardViews != null && !cardViews.isEmpty()) {
                        shareViews.addAll(cardViews);
                    }
                    shareViews.add(page.getMainCardView());
                    shareBitmapList.add(BitmapUtil.captureViewHidingChildren(UIWeatherHomeAty.this, containerView, shareViews));
                }

                // 最后一张：仅额外视图
                shareViews.clear();
                if (extraViews != null && !extraViews.isEmpty()) {
                    shareViews.addAll(extraViews);
                }
                shareBitmapList.add(BitmapUtil.captureViewHidingChildren(UIWeatherHomeAty.this, containerView, shareViews));
                ShareContent shareContent = ShareContent.createImageList("", "", shareBitmapList, true, 2);
                // The city name travels in the share content's extra field.
                shareContent.extra = cityName;
                SharePopupWindow.showForContent(v, shareContent);

            }
        }, 30);
    }

    // ==================== 页面状态管理 ====================

    public final NewCityInfo getCurrentCityInfo() {
        // Goes through resolveTargetCityIndex, so it has the same side effects: it consumes
        // locationChanged and the stored notification code and overwrites targetCityIndex.
        int index = resolveTargetCityIndex();
        return CityManager.getInstance().getCity(index);
    }

    public int resolveTargetCityIndex() {
        int result = 0;
        int index = -1;
        // Source priority: the widget city when locationChanged is set, otherwise an explicit
        // targetCityIndex. A stored notification city code overrides both and is erased once read.
        if (locationChanged) {
            locationChanged = false;
            NewCityInfo city = CityManager.getInstance().getWidgetCity(this);
            if (city != null) {
                index = CityManager.getInstance().indexOfCity(city);
            }
        } else if (targetCityIndex != -1) {
            index = targetCityIndex;
        }

        String notify_cityCode = configHelper.getString("notify_cityCode", "");
        if (!notify_cityCode.equals("")) {
            // If this lookup gives -1, the fallback below applies.
            index = CityManager.getInstance().indexOfCode(notify_cityCode);
            configHelper.putString("notify_cityCode", "");
            configHelper.commitEdits();
        }

        // With no index found, the first load yields 0; after that, the calendar context's index
        // is used if set, otherwise 0. Example: a first load with nothing requested gives 0 even
        // if the context holds 2.
        if (index == -1) {
            if (!firstLoad) {
                index = calendarContext.getCurrentCityIndex();
                if (index != -1) {
                    result = index;
                }
            }
        } else {
            result = index;
        }
        // The resolved value is written back, so an explicit request stays in effect until
        // replaced.
        targetCityIndex = result;
        return result;
    }

    @Override
    public void onPageChanged(int arg1, int index) {
        // The header is refreshed from the pager's current item before the page's data is checked.
        refreshCurrentCity();
        // 切换到新页面时，检查是否需要刷新天气数据
        CityWeatherPage page = cityAdapter.findPageByPosition(index);
        if (page != null) {
            NewCityInfo cityInfo = page.getCityInfo();
            if (cityInfo != null) {
                // The page's data is refreshed and the page is told it is shown when the manager's
                // requestIfStale returns true, or when the location city is available or
                // permitted. Otherwise the page only restores its title bar and shows cards it was
                // holding. The third argument is 2 for location cities and 0 otherwise.
                if (bizManager.requestIfStale(
                        cityInfo.getCode(), cityInfo.getName(),
                        cityInfo.isLocation() ? 2 : 0) || CityManager.isLocationCityAvailable(cityInfo, this)
                        || CityManager.isLocationCityPermitted(cityInfo)) {
                    refreshCityData(cityInfo);
                    page.onShown();
                } else {
                    page.restoreTitleBar();
                    page.showPendingCards();
                }
            }
        }


        targetCityIndex = index;
    }

    public final boolean isCityDataValid(NewCityInfo city) {
        // Returns the manager's requestIfStale result for any city whose code is not the
        // placeholder; a null or placeholder city gives false without calling the manager.
        return city != null
                && !TextUtils.equals(city.getCode(), "000000000")
                && bizManager.requestIfStale(city.getCode(), city.getName(),
                city.isLocation() ? 2 : 0);
    }

    public void refreshCityData(NewCityInfo currentCity) {
        // For location cities, errorShown lets this run once until applyLocationState clears it. A
        // placeholder location city also hides the error layout and shows the loading page.
        if (currentCity.isLocation()) {
            if (errorShown) {
                return;
            }
            errorShown = true;
            if (isEmptyCity(currentCity)) {
                hideErrorLayout();
            }
        }
        // A weather update service run starts only for location cities or for the city whose code
        // matches the widget city code.
        if (currentCity.isLocation() || TextUtils.equals(CityManager.getInstance().getWidgetCityCode(this), currentCity.getCode())) {
            UpdateWeatherService.startUpdateForCity(this, currentCity);
        }
    }

    // ==================== 定位状态 ====================

    public final void applyLocationState(String cityCode, int state, String msg) {
        // errorShown is reset before the city check, so a state for another city still re-arms
        // refreshCityData.
        if (isLocationStatus(state)) {
            errorShown = false;
        }
        NewCityInfo locationCity = CityManager.getInstance().getLocationCityInfo();
        // Broadcasts for any city other than the current location city stop here and leave
        // lastErrorMsg unchanged.
        if (locationCity == null
                || !TextUtils.equals(locationCity.getCode(), cityCode)) {
            return;
        }
        switch (state) {
            case 3:
                // State 3: if a current page exists, it is rebound to the location city and a
                // forced request is made. The header name updates if the pager sits on a location
                // city. Without a current page, a rebuild runs only when the screen is resumed and
                // the adapter reports entries but an empty page set; otherwise only the error
                // state is re-checked.
                CityWeatherPage currentPage = cityAdapter.findCurrentPage();
                if (currentPage != null) {
                    currentPage.setCityInfo(locationCity);
                    bizManager.requestWeatherForced(locationCity.getCode(), locationCity.getName(),
                            locationCity.isLocation() ? 2 : 0);
                    int position = cityViewPager.getCurrentItem();
                    NewCityInfo cityInfo = CityManager.getInstance().getCity(position);
                    if (cityInfo != null && cityInfo.isLocation()) {
                        updateCityName(position);
                    }
                    checkCityState();
                } else if (!resumed || cityAdapter.getCount() <= 0 || !cityAdapter.isPagesEmpty()) {
                    checkCityState();
                } else {
                    calendarContext.setNeedsRebuild(true);
                    selectCurrentCity();
                }
                break;
            case 4:
                // State 4 reloads the matching page only when isCityDataValid returns false.
                if (!isCityDataValid(locationCity)) {
                    CityWeatherPage page = cityAdapter.findPageByCity(cityCode);
                    if (page != null) {
                        page.refreshOnResume();
                    }
                }
                break;
            case 5:
                // State 5 when isCityDataValid returns false: with no non-default city the city
                // chooser opens; otherwise handleLocationFailure picks between the error view, a
                // toast and the dialog.
                if (!isCityDataValid(locationCity)) {
                    if (!CityManager.getInstance().hasNonDefaultCity()) {
                        ActivityUtils.startActivity(UIWeatherSetAty.newChooseCityIntent(this));
                    } else {
                        handleLocationFailure(msg);
                    }
                }
                break;

        }
        lastErrorMsg = msg;
    }

    @Override
    public void onScrollStarted() {
    }

    // ==================== Getter/Setter ====================

    public static Handler getAnimationHandler(UIWeatherHomeAty uiWeatherHomeAty) {
        return uiWeatherHomeAty.animationHandler;
    }

    /**
     * These static accessors take the activity as an argument; the setters return the value they
     * store.
     */
    public static boolean setLayoutReady(UIWeatherHomeAty uiWeatherHomeAty, boolean b) {
        uiWeatherHomeAty.layoutReady = b;
        return b;
    }

    public static boolean isDataReady(UIWeatherHomeAty uiWeatherHomeAty) {
        return uiWeatherHomeAty.dataReady;
    }

    public static boolean setDataReady(UIWeatherHomeAty uiWeatherHomeAty, boolean b) {
        uiWeatherHomeAty.dataReady = b;
        return b;
    }

    public static void onLocationStateChanged(UIWeatherHomeAty uiWeatherHomeAty, String string, int state, String errMsg) {
        uiWeatherHomeAty.applyLocationState(string, state, errMsg);
    }

    public static ConfigHelper getConfigHelper(UIWeatherHomeAty uiWeatherHomeAty) {
        return uiWeatherHomeAty.configHelper;
    }

    public static AnimationDrawable getAlarmAnimation(UIWeatherHomeAty uiWeatherHomeAty) {
        return uiWeatherHomeAty.alarmAnimation;
    }

    public static AnimationDrawable setAlarmAnimation(UIWeatherHomeAty uiWeatherHomeAty, AnimationDrawable animationDrawable) {
        uiWeatherHomeAty.alarmAnimation = animationDrawable;
        return animationDrawable;
    }

    public static ImageView getAlarmView(UIWeatherHomeAty uiWeatherHomeAty) {
        return uiWeatherHomeAty.alarmView;
    }

    public static UpdateNewDayDataRunnable setNewDayRunnable(UIWeatherHomeAty uiWeatherHomeAty, UpdateNewDayDataRunnable updateNewDayDataRunnable) {
        uiWeatherHomeAty.newDayRunnable = updateNewDayDataRunnable;
        return updateNewDayDataRunnable;
    }

    public static void registerWebView(IWebView webView) {
        // The list is held weakly and recreated if it has been collected; a view already in the
        // list is not added twice.
        if (webViews == null || webViews.get() == null) {
            ArrayList<IWebView> list = new ArrayList<IWebView>();
            webViews = new WeakReference<>(list);
        }
        ArrayList<IWebView> list = webViews.get();
        if (!list.contains(webView)) {
            list.add(webView);
        }
    }
}
