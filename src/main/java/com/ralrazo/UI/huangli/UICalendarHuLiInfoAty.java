/*
 * Drives the almanac screen: it themes the views, builds the tab pages through AlmanacPageManager,
 * requests almanac/fortune and holiday data in the background, and reacts to lifecycle events and
 * date-change broadcasts. Other code steers it through static flags (pendingDate, needsRefresh,
 * needsHealthTabCheck, needsTabReset), which onResume and handlePendingFlags consume only after an
 * almanac request callback has set dataLoaded. onCreate must apply the theme before
 * pageManager.setup, because setup and the view coloring read the static HlTableTheme values that
 * applyTheme fills. Touches are swallowed until half a second after onPostCreate, and
 * onPause/onResume compare timestamps to decide whether the shown day must be reloaded.
 */
package com.ralrazo.UI.huangli;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralrazo.ComFun.ScreenUtil;
import com.ralrazo.ComFun.Setting;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.UI.R;
import com.ralrazo.UI.guide.AlmanacGuideActivity;
import com.ralrazo.UI.guide.EventCardMovedGuideActivity;
import com.ralrazo.UI.theme.ProjectThemeManager;
import com.ralrazo.UI.theme.ThemeConfig;
import com.ralrazo.UI.weather.view.PullRefreshWeatherNewsListView;
import com.ralrazo.UIBase.UIBaseAty;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.festival.FestivalUtil;
import com.ralrazo.model.almanac.AlmanacBaseViewProcessor;
import com.ralrazo.model.almanac.AlmanacPage;
import com.ralrazo.model.almanac.AlmanacPageManager;
import com.ralrazo.model.almanac.AlmanacViewProcessor;
import com.ralrazo.model.almanac.HlFloatAdProcessor;
import com.ralrazo.model.almanac.ScrollToNewsHelper;
import com.ralrazo.request.AlmanacAndFortuneRequest.AlmanacAndFortuneRequest;
import com.ralrazo.request.AlmanacAndFortuneRequest.AlmanacAndFortuneRequestParams;
import com.ralrazo.request.AlmanacAndFortuneRequest.AlmanacAndFortuneResult;
import com.ralrazo.request.FestivalInfoRequest.FestivalInfoRequest;
import com.ralrazo.request.FestivalInfoRequest.FestivalInfoRequestParams;
import com.ralrazo.request.FestivalInfoRequest.FestivalInfoResult;
import com.ralrazo.utils.JieRiManager;
import com.ralrazo.utils.ResourceUtil;
import com.jalveDex.card.normal.card.BusinessCard;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.common.SystemVal;
import com.nd.calendar.util.CalendarInfo;

import java.util.List;

/**
 * 
 * 类  名：UICalendarHuLiInfoAty<BR>  
 * 功能描述：老黄历界面<BR>  
 */

public class UICalendarHuLiInfoAty extends UIBaseAty implements hl_day.OnPageSelectListener
{
    /**
     * Set by showGuideCard once its checks pass, whether or not a guide actually appeared; once
     * true, neither showGuideCard nor showFortuneGuide does anything more on this instance.
     */
    public boolean guideShown = false;

    /**
     * Static so it can be set before this screen resumes; onResume jumps to it and its finally
     * block clears it, so each value is used at most once.
     */
    public static DateInfo pendingDate;
    /** 
     * 黄历业务
     */
    public hl_biz huangliBiz;

    //header下面tab使用
    public CommonTabLayout tabLayout;
    
    /**
     * Static request to switch to the 养生 tab, consumed by restoreTabFromState or
     * handlePendingFlags and cleared when the almanac request fails; while it is set,
     * showGuideCard does nothing.
     */
    public static boolean needsHealthTabCheck;
    
    /**
     * Root page container: it receives the theme background and is used to post the delayed touch
     * enabling.
     */
    public View contentView;

    /**
     * Handled in handlePendingFlags, which goes back to the first tab and resets the almanac view.
     */
    public static boolean needsTabReset;
    
    /**
     * Highest-priority flag in handlePendingFlags: when it is set, the other two flags wait for a
     * later call.
     */
    public static boolean needsRefresh;
    
    /**
     * Application context captured in onCreate and read through getAppContext for analytics; null
     * before onCreate.
     */
    public Context appContext = null;
    
    public AlmanacPageManager pageManager;
    
    /**
     * Time of the last onPause; it is null after creation, after every onResume, and when a date
     * broadcast arrives while paused.
     */
    public DateInfo pausedDate = null;
    
    /**
     * Stays false until 500 ms after onPostCreate; dispatchTouchEvent drops every event until
     * then.
     */
    public boolean touchEnabled = false;
    
    /** 万年历和运势请求 */
    public AlmanacAndFortuneRequest almanacRequest = null;

    /**
     * Released only through releaseBusinessCard, which recycles the card and clears the reference.
     */
    public BusinessCard businessCard;

    /**
     * Created at the end of onCreate; onDestroy calls destroy on it directly, so it must exist by
     * then.
     */
    public HlFloatAdProcessor floatAdProcessor;

    /**
     * Holds the title of the page that was current when state was saved, not a numeric index; an
     * empty string means there is nothing to restore.
     */
    public String savedTabIndex = "";

    /**
     * Created lazily on the first registration and kept afterwards, so the same instance is
     * reused.
     */
    public BroadcastReceiver dateChangeReceiver;
    
    public ViewGroup titleBar;

    /**
     * Set true by either almanac-request callback; until then handlePendingFlags returns without
     * acting.
     */
    public boolean dataLoaded = false;

    /** 是否进入页面，且未回退，默认false */
    public boolean resumed = false;

    /**
     * Created in initTabListener; each run of scrollToNews binds it to the current page's news
     * list.
     */
    public ScrollToNewsHelper scrollToNewsHelper;

    /**
     * Returning true without calling super reports the event as consumed, so taps made during the
     * first half second never reach any view.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        if(touchEnabled)
        {
            return super.dispatchTouchEvent(ev);
        }

        return true;
    }

    private void enableTouch()
    {
        touchEnabled = true;
    }


    /**
     * Static setters let other screens queue work before this activity exists or while it is
     * paused; the flags are read later by onResume, handlePendingFlags and restoreTabFromState.
     */
    public static void setPendingDate(DateInfo dateInfo)
    {
        UICalendarHuLiInfoAty.pendingDate = dateInfo;
    }

    public static void requestHealthTabCheck()
    {
        needsHealthTabCheck = true;
    }

    public static void requestTabReset()
    {
        needsTabReset = true;
    }

    public static void requestRefresh()
    {
        needsRefresh = true;
    }


    /**
     * Only persists that the hint need not show again, and only while resumed; it does not hide
     * the view, which the page-show listener in showHealthTabHintView does.
     */
    private void hideHealthTabHint()
    {
        if(!resumed)
        {
            return;
        }

        ImageView heathTabHint = findViewById(R.id.heathTabHint);
        if(heathTabHint.getVisibility() == View.VISIBLE)
        {
            Setting.putBoolean("NeedShowHealthTabHint", false);
        }
    }

    /**
     * When the almanac processor needs a reload, the holiday config is reloaded and true is
     * returned without asking about priority; otherwise the answer is JieRiManager's
     * priority-change check. onResume uses a true result to force a reload of today.
     */
    public final boolean isJieRiDay()
    {
        AlmanacViewProcessor processor = getAlmanacViewProcessor();
        if(processor.needsReload())
        {
            JieRiManager.loadConfig();
            return true;
        }

        return JieRiManager.hasPriorityChanged();
    }
    
    public final void refreshAlmanac()
    {
        pageManager.refresh();
    }

    /**
     * Acts on at most one flag per call, in the order refresh, health tab, tab reset. For example,
     * with needsRefresh and needsTabReset both set, this call only refreshes and the reset waits
     * for a later call. needsHealthTabCheck stays set when selectHealthTab returns false, so it is
     * retried next time.
     */
    public final void handlePendingFlags()
    {
        if(!dataLoaded)
        {
            return;
        }

        if(needsRefresh)
        {
            needsRefresh = false;
            refreshAlmanac();
        }
        else
            if(needsHealthTabCheck)
            {
                boolean switched = selectHealthTab();
                if(switched)
                {
                    needsHealthTabCheck = false;
                }
            }
            else
                if(needsTabReset)
                {
                    needsTabReset = false;
                    pageManager.setCurrentTab(0);
                    getAlmanacViewProcessor().resetView();
                }
    }

    /**
     * forceLoad is passed through to the almanac processor; jumpToDate passes false, while resets
     * and onResume reloads pass true.
     */
    public void loadDate(DateInfo date, boolean forceLoad)
    {
        AlmanacViewProcessor processor = getAlmanacViewProcessor();
        
        processor.showDate(date, forceLoad);
    }

    /**
     * refreshDate updates huangliBiz.date first, so the forced load shows the new current day.
     */
    public final void resetDateToToday()
    {
        huangliBiz.refreshDate();
        loadDate(huangliBiz.date, true);
    }

    /**
     * Shows a guide only when the current page is the first tab, no guide has run on this
     * instance, and no health-tab switch is pending.
     */
    public final void showGuideCard()
    {
        AlmanacPage almanacPage = pageManager.getCurrentPage();
        if(almanacPage == null)
        {
            return;
        }

        if(almanacPage.position != 0)
        {
            return;
        }

        if(guideShown)
        {
            return;
        }

        if(needsHealthTabCheck)
        {
            return;
        }

        // The event-card guide is tried only when the almanac guide did not show; the empty
        // branches exist because only the returned booleans matter.
        if(AlmanacGuideActivity.showGuideIfNeeded(this))
        {
        }
        else if(EventCardMovedGuideActivity.showIfNeeded(this))
        {
        }

        // Marked even when neither guide appeared, so these checks run at most once per instance.
        guideShown = true;
    }

    /**
     * Points a hint at the 养生 tab when that page exists beyond the first position and the
     * persisted flag still allows it.
     */
    public final void showHealthTabHintView()
    {
        AlmanacPage page = pageManager.getPage("养生");
        if(page == null)
        {
            return;
        }

        if(page.position <= 0)
        {
            return;
        }

        boolean needShowHealthTabHint = Setting.getBoolean("NeedShowHealthTabHint", true);;
        if(!needShowHealthTabHint)
        {
            return;
        }


        // Posted so the tab strip has been laid out and the title view's screen location and width
        // are real values.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                // The flag is cleared only if the screen is still resumed when this runs;
                // otherwise the hint shows now and may show again later.
                if(resumed)
                {
                    Setting.putBoolean("NeedShowHealthTabHint", false);
                }

                int[] location = new int[2];
                TextView textView = tabLayout.getTitleView(page.position);
                textView.getLocationOnScreen(location);
                ImageView heathTabHint = findViewById(R.id.heathTabHint);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) heathTabHint.getLayoutParams();
                // The hint's left edge goes to the title's right edge: a title at x 300 with width
                // 80 gives a leftMargin of 380.
                params.leftMargin = location[0] + textView.getWidth();
                heathTabHint.setLayoutParams(params);
                heathTabHint.setVisibility(View.VISIBLE);
                // The hint is hidden only when the 养生 page becomes visible and navigation is
                // bringing it into view, not on every visibility change.
                AlmanacBaseViewProcessor.OnPageShowStateListener listener = new AlmanacBaseViewProcessor.OnPageShowStateListener() {
                    @Override
                    public void onPageShowStateChanged(boolean visibleToUser, boolean navigatingToShow) {
                        if(visibleToUser && navigatingToShow)
                        {
                            heathTabHint.setVisibility(View.GONE);
                        }
                    }
                };

                page.viewProcessor.addPageShowStateListener(listener);
            }
        });
    }

    /**
     * Fills the static HlTableTheme fields that onCreate and the page views read. It must run
     * before pageManager.setup and before any view is colored. Color.parseColor throws
     * IllegalArgumentException on a malformed color string. titleBarBgColor, cardBgColor and
     * tableBgColor always share the same value.
     */
    public final ThemeConfig applyTheme()
    {
        ThemeConfig config = ProjectThemeManager.loadAlmanacThemeConfig(getApplicationContext());

        ThemeConfig.AlmanacPage almanacPage = config.almanacPage;
        ThemeConfig.AlmanacPage.CalendarTable calendarTable = almanacPage.calendarTable;
        HlTableTheme.bgColor = Color.parseColor(almanacPage.bgColor);
        // ResourceUtil turns the drawable names from the theme config into resource ids for the
        // views to use.
        HlTableTheme.titleLeftRes = ResourceUtil.getDrawableId(getApplicationContext(), almanacPage.title.titleLeft);
        HlTableTheme.titleRightColor = Color.parseColor(almanacPage.title.titleRight);
        HlTableTheme.titleRightBgRes = ResourceUtil.getDrawableId(getApplicationContext(), almanacPage.title.titleRightBg);

        // Chained assignment gives the unselected and plain tab text the same parsed color; the
        // selected pair below works the same way.
        HlTableTheme.tabUnselectTextColor = HlTableTheme.tabTextColor = Color.parseColor(almanacPage.title.tabTextColor);
        HlTableTheme.lineColor = Color.parseColor(almanacPage.title.lineColor);
        HlTableTheme.tabSelectTextColor = HlTableTheme.tabTextColorSelected = Color.parseColor(almanacPage.title.tabTextColorSelected);

        HlTableTheme.bgColor = Color.parseColor(almanacPage.bgColor);

        HlTableTheme.pageBgColor = HlTableTheme.bgColor = Color.parseColor(almanacPage.bgColor);
        HlTableTheme.titleBarBgColor = HlTableTheme.cardBgColor = HlTableTheme.tableBgColor = Color.parseColor(almanacPage.cardBgColor);
        HlTableTheme.titleTextColor = HlTableTheme.dateColor = Color.parseColor(calendarTable.dateColor);
        HlTableTheme.dayColorNormal = Color.parseColor(calendarTable.dayColorNormal);
        HlTableTheme.dayColorWeekend = Color.parseColor(calendarTable.dayColorWeekend);
        HlTableTheme.nongliColorNormal = Color.parseColor(calendarTable.nongliColorNormal);
        HlTableTheme.nongliColorJieRi = Color.parseColor(calendarTable.nongliColorJieRi);
        HlTableTheme.nongliColorJieQi = Color.parseColor(calendarTable.nongliColorJieQi);
        HlTableTheme.cellBackgroundToday = ResourceUtil.getDrawableId(getApplicationContext(), calendarTable.cellBackgroundToday);
        HlTableTheme.cellBackgroundSelected = ResourceUtil.getDrawableId(getApplicationContext(), calendarTable.cellBackgroundSelected);

        HlTableTheme.cellFlagWork = ResourceUtil.getDrawableId(getApplicationContext(), calendarTable.cellFlagWork);
        HlTableTheme.cellFlagHoliday = ResourceUtil.getDrawableId(getApplicationContext(), calendarTable.cellFlagHoliday);

        return config;
    }

    /**
     * Extends the title bar under the status bar on supported devices: it adds statusBarHeight to
     * the height and the same amount to the top padding, so a 48 px bar with a 24 px status bar
     * becomes 72 px with its content pushed 24 px down. Each call adds the offset again, so it
     * must run once.
     */
    public final void applyStatusBarOffset()
    {
        if (!ConfigHelper.isSupportedDevice())
        {
            return;
        }
        if (titleBar != null)
        {
            ViewGroup.LayoutParams params = titleBar.getLayoutParams();
            params.height += SystemVal.statusBarHeight;
            titleBar.setLayoutParams(params);
        }
        // Loops over an array of views, skipping nulls; the array holds only the title bar.
        View[] views = new View[]{
                titleBar
        };
        for (View view : views)
        {
            if (view != null)
            {
                view.setPadding(
                        view.getPaddingLeft(),
                        view.getPaddingTop() + SystemVal.statusBarHeight,
                        view.getPaddingRight(),
                        view.getPaddingBottom()
                );
            }
        }
    }


    /**
     * A null date is ignored, and nothing is reloaded when the shown day already matches on year,
     * month and day; otherwise the load is not forced.
     */
    public final void jumpToDate(DateInfo date)
    {
        if(date == null)
        {
            return;
        }

        AlmanacViewProcessor processor = getAlmanacViewProcessor();
        DateInfo currentDate = processor.getCurrentDateInfo();
        if(currentDate.getYear() != date.getYear() || currentDate.getMonth() != date.getMonth() || currentDate.getDay() != date.getDay())
        {
            loadDate(date, false);
        }
    }

    /**
     * Unregisters first so the receiver is never registered twice, then registers the kept
     * instance for date, timezone and holiday-refresh broadcasts.
     */
    public final void registerDateReceiver()
    {
        unregisterDateReceiver();
        if(dateChangeReceiver == null)
        {
            dateChangeReceiver = new BroadcastReceiver()
            {
                @Override
                public void onReceive(Context context, Intent intent)
                {
                    // While resumed the view jumps straight to the new day; while paused, dropping
                    // pausedDate makes onResume compare against null instead of the time before
                    // the change.
                    if(resumed)
                    {
                        resetDateToToday();
                    }
                    else
                    {
                        clearPausedDate();
                    }
                }
            };
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_DATE_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        // Custom action name sent by other parts of the app when holiday data changes.
        filter.addAction("ACTION_HOLIDAY_CHANGE_REFRESH");
        registerReceiver(dateChangeReceiver, filter);
    }

    /**
     * Order matters: tabLayout must be found before its save state is disabled, the theme must be
     * applied before pageManager.setup and before any view is colored, and initTabListener creates
     * the scroll helper that scrollToNews reads.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hl_main);

        FrameLayout topLayout = findViewById(R.id.fl_huangli_top_ad);
        tabLayout = findViewById(R.id.layoutTab);

        // The tab layout's own saved state is disabled; onSaveInstanceState stores the current
        // page title instead, and readSavedState loads it into savedTabIndex.
        disableTabSaveState();
        readSavedState(savedInstanceState);
        huangliBiz = new hl_biz(CalendarInfo.now());
        pageManager = new AlmanacPageManager();
        ThemeConfig config = applyTheme();

        contentView = findViewById(R.id.calenarhuanliInfoId);

        pageManager.setup(contentView, huangliBiz, config, tabLayout);

        contentView.setBackgroundColor(HlTableTheme.bgColor);
        appContext = getApplicationContext();
        titleBar = findViewById(R.id.title_bar);
        titleBar.setBackgroundColor(HlTableTheme.titleBarBgColor);
        findViewById(R.id.vLine).setBackgroundColor(HlTableTheme.lineColor);

        applyStatusBarOffset();
        TextView textView = titleBar.findViewById(R.id.calendar_today);
        // The today button starts invisible; when clicked it jumps to today in the title bar's
        // theme colors.
        textView.setVisibility(View.INVISIBLE);
        textView.setOnClickListener(todayClickListener);
        textView.setTextColor(HlTableTheme.titleRightColor);
        textView.setBackgroundResource(HlTableTheme.titleRightBgRes);

        // The data requests go out before the date receiver is registered; their callbacks set
        // dataLoaded and restore the saved tab.
        requestAlmanacData();

        registerDateReceiver();

        floatAdProcessor = new HlFloatAdProcessor(this);
        initTabListener();
    }



    /**
     * A failure while unregistering or in super.onDestroy is only printed, so the business card
     * and the float ad processor are still released.
     */
    @Override
    public void onDestroy()
    {
        try
        {
            unregisterDateReceiver();

            super.onDestroy();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        releaseBusinessCard();

        floatAdProcessor.destroy();
    }


    /**
     * Static accessors and forwarders called from the anonymous listeners; the two setters return
     * the value they store.
     */
    public static AlmanacPageManager getPageManager(UICalendarHuLiInfoAty huLiInfoAty)
    {
        return huLiInfoAty.pageManager;
    }

    public static boolean setDataLoaded(UICalendarHuLiInfoAty huLiInfoAty, boolean value)
    {
        huLiInfoAty.dataLoaded = value;
        return value;
    }

    public static boolean setPendingHealthCheck(boolean value)
    {
        needsHealthTabCheck = value;
        return value;
    }

    public static ScrollToNewsHelper getScrollHelper(UICalendarHuLiInfoAty huLiInfoAty)
    {
        return huLiInfoAty.scrollToNewsHelper;
    }

    public static boolean isResumed(UICalendarHuLiInfoAty huLiInfoAty)
    {
        return huLiInfoAty.resumed;
    }

    public static CommonTabLayout getTabLayout(UICalendarHuLiInfoAty huLiInfoAty)
    {
        return huLiInfoAty.tabLayout;
    }

    public static Context getAppContext(UICalendarHuLiInfoAty huLiInfoAty)
    {
        return huLiInfoAty.appContext;
    }

    public static void refreshFromGuide(UICalendarHuLiInfoAty huLiInfoAty)
    {
        huLiInfoAty.refreshAlmanac();
    }

    public static void clearLastDate(UICalendarHuLiInfoAty huLiInfoAty)
    {
        huLiInfoAty.clearPausedDate();
    }

    public static void resetToToday(UICalendarHuLiInfoAty huLiInfoAty)
    {
        huLiInfoAty.resetDateToToday();
    }

    public static void restoreSavedTab(UICalendarHuLiInfoAty huLiInfoAty)
    {
        huLiInfoAty.restoreTabFromState();
    }

    public static void scrollToNewsFromTab(UICalendarHuLiInfoAty huLiInfoAty)
    {
        huLiInfoAty.scrollToNews();
    }

    public static void showGuideIfNeeded(UICalendarHuLiInfoAty huLiInfoAty)
    {
        huLiInfoAty.showGuideCard();
    }

    public static void handlePendingActions(UICalendarHuLiInfoAty huLiInfoAty)
    {
        huLiInfoAty.handlePendingFlags();
    }

    public static HlFloatAdProcessor getFloatAdProcessor(UICalendarHuLiInfoAty huLiInfoAty)
    {
        return huLiInfoAty.floatAdProcessor;
    }

    public static void showHealthTabHint(UICalendarHuLiInfoAty huLiInfoAty)
    {
        huLiInfoAty.showHealthTabHintView();
    }

    public static void clearAdSettings(UICalendarHuLiInfoAty huLiInfoAty)
    {
        huLiInfoAty.clearAdSettingsValues();
    }

    /**
     * Called by the date receiver while paused, so the next onResume has no pause time to compare.
     */
    public final void clearPausedDate()
    {
        pausedDate = null;
    }

    /**
     * Empties the two ad keys that a successful almanac request writes.
     */
    public final void clearAdSettingsValues()
    {
        Setting.putString("AD_PAGE_BOTTOM", "");
        Setting.putString("AD_HUANGLI_TOP", "");
    }

    /**
     * Shows a one-time popup under the tab strip, skipped when a guide has already run on this
     * instance or the persisted flag is false.
     */
    public final void showFortuneGuide()
    {
        if (guideShown)
        {
            return;
        }

        boolean needFortuneGuide = Setting.getBoolean("ShowFortuneGuide", true);
        if (!needFortuneGuide )
        {
            return;
        }

        TextView tvGuide = new TextView(this);
        tvGuide.setBackgroundResource(R.drawable.bg_calendar_fortune_guide);
        tvGuide.setTextColor(Color.WHITE);
        tvGuide.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tvGuide.setText("查看个人专属运势");
        // Created focusable, so while it is showing it takes input away from the rest of the
        // screen.
        PopupWindow popupWindow = new PopupWindow(tvGuide, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        Drawable drawable = new ColorDrawable(Color.TRANSPARENT);
        tvGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the popup refreshes the almanac pages through the page manager.
                refreshFromGuide(UICalendarHuLiInfoAty.this);
            }
        });
        popupWindow.setBackgroundDrawable(drawable);
        popupWindow.setContentView(tvGuide);
        popupWindow.setOutsideTouchable(false);
        // Posted so tabLayout has been laid out before it is used as the drop-down anchor.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                popupWindow.showAsDropDown(tabLayout, ScreenUtil.statusBarHeight(30.0F), 0, Gravity.CENTER_HORIZONTAL);
                // The popup closes itself 3.5 seconds after showing if it is still visible.
                tabLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (popupWindow != null && popupWindow.isShowing())
                        {
                            popupWindow.dismiss();
                        };
                    }
                }, 3500);
            }
        });

        // The flag is written before the posted popup appears, so it shows at most once even if
        // the screen leaves in between.
        Setting.putBoolean("ShowFortuneGuide", false);

    }

    /**
     * Records the pause time that onResume compares against, and marks the screen as not resumed
     * for the hint and receiver logic.
     */
    @Override
    public void onPause()
    {
        pausedDate = CalendarInfo.now();
        resumed = false;
        super.onPause();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);
        // Touch handling starts 500 ms after creation completes.
        contentView.postDelayed(this::enableTouch, 500);
    }

    /**
     * Guides and hint checks run first, then the shown day is reloaded when needed, then any
     * pending date and flags are applied.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        resumed = true;
        showFortuneGuide();
        checkHealthTabHint();
        try
        {
            huangliBiz.loadWeekConfig();
            boolean isJieRi = isJieRiDay();

            DateInfo now = CalendarInfo.now();
            // A gap of over an hour or a change of calendar day since the pause each force a
            // reload of the current day.
            boolean dateChanged = hl_biz.isTimeDiffOverHour(now, pausedDate);
            boolean dayChanged = !now.equalByDay(pausedDate);
            if (dayChanged)
            {
                huangliBiz.refreshDate();
            }

            boolean refreshPage = dateChanged || dayChanged;
            if (refreshPage)
            {
                loadDate(now, true);
            }

            // A holiday change forces a reload only when the time check above did not already
            // reload.
            if (isJieRi && !refreshPage)
            {
                loadDate(now, true);
            }

            if(pendingDate != null)
            {
                jumpToDate(pendingDate);
            }

            // Does nothing until a data callback has set dataLoaded; in that case the flags are
            // handled by the callbacks instead.
            handlePendingFlags();
        }
        catch(Exception e)
        {
            Log.e("xxx", "", e);
        }
        finally
        {
            // Cleared even when a step above throws, so a stale pause time or pending date is
            // never reused on the next resume.
            pausedDate = null;
            pendingDate = null;
        }
    }

    /**
     * Saves the current page's title only when the manager, page and page info all exist;
     * otherwise nothing is stored and no tab is restored.
     */
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        //记住当前页面的索引
        if(pageManager != null && pageManager.getCurrentPage() != null && pageManager.getCurrentPage().pageInfo != null)
        {
            outState.putString(SAVE_INSTANCE_STATE_KEY_TAB_INDEX, pageManager.getCurrentPage().pageInfo.title);
        }

        super.onSaveInstanceState(outState);
    }


    /**
     * Schedules hideHealthTabHint a second after resume; if the screen is paused within that
     * second, nothing is persisted.
     */
    public final void checkHealthTabHint()
    {
        ImageView heathTabHint = findViewById(R.id.heathTabHint);

        if(heathTabHint.getVisibility() == View.VISIBLE)
        {
            findViewById(R.id.heathTabHint).postDelayed(() -> hideHealthTabHint(), 1000);
        }
    }

    /**
	 * 释放业务卡片
	 */
	public final void releaseBusinessCard()
	{
		// Clearing the reference after recycling makes repeated calls harmless.
		if (businessCard != null)
		{
			businessCard.recycle();
			businessCard = null;
		}
	}

	/**
	 * Selects the page titled 养生; handlePendingFlags treats a true result as success.
	 */
	public final boolean selectHealthTab()
	{
	    return pageManager.selectPage("养生");
    }

    /**
     * The stored value is a page title, whatever the key name says.
     */
    private static final String SAVE_INSTANCE_STATE_KEY_TAB_INDEX = "SAVE_INSTANCE_STATE_key_TAB_INDEX";
    /**
     * 禁用TabLayout自带的状态保存
     */
    public final void disableTabSaveState()
    {
        tabLayout.setSaveEnabled(false);
    }

    /**
     * Without saved state, savedTabIndex keeps its empty default.
     */
    public final void readSavedState(Bundle savedInstanceState)
    {
        //读取保存的tab状态
        if(savedInstanceState != null)
        {
            savedTabIndex = savedInstanceState.getString(SAVE_INSTANCE_STATE_KEY_TAB_INDEX, "");
        }
    }

    /**
     * A saved tab takes priority; otherwise a pending health-tab request is cleared before
     * selecting, so unlike handlePendingFlags it is not retried when the selection fails.
     */
    public final void restoreTabFromState()
    {
        if(!TextUtils.isEmpty(savedTabIndex))
        {
            selectSavedTab();
        }
        else if(needsHealthTabCheck)
        {
            needsHealthTabCheck = false;
            selectHealthTab();
        }
    }

    /**
     * The saved title is used once and then cleared, so later data loads do not jump back to it.
     */
    public final void selectSavedTab()
    {
        if(!TextUtils.isEmpty(savedTabIndex))
        {
            pageManager.selectPage(savedTabIndex);
            savedTabIndex = "";
        }
    }

    /**
     * Requires the 黄历 page that pageManager.setup builds, and its processor must be an
     * AlmanacViewProcessor for the cast.
     */
    public AlmanacViewProcessor getAlmanacViewProcessor()
    {
        AlmanacPage almanacPage = pageManager.getPage("黄历");
        return (AlmanacViewProcessor) almanacPage.viewProcessor;
    }

    /**
     * The field is kept after unregistering so registerDateReceiver can register the same instance
     * again.
     */
    public final void unregisterDateReceiver()
    {
        if(dateChangeReceiver != null)
        {
            unregisterReceiver(dateChangeReceiver);
        }
    }

    /**
     * 请求黄历和运势数据
     */
    public final void requestAlmanacData()
    {
        // The almanac request is created and sent only on the first call, while the holiday
        // request below is sent on every call.
        if(almanacRequest == null)
        {
            almanacRequest = new AlmanacAndFortuneRequest();
            almanacRequest.requestBackground(new AlmanacAndFortuneRequestParams()
                            .setSupportWellness(true)        // 接入健康Tab
                            .setSupportXmAudio(true)         // 接入喜马拉雅
                            .setCardVer(3),                  // 卡片版本
                    new AlmanacAndFortuneRequest.AlmanacAndFortuneOnResponseListener()
                    {
                        @Override
                        public void onRequestFail(AlmanacAndFortuneResult result)
                        {
                            Log.e("xxx", "onRequestFail !!!");
                            // Even on failure the screen is marked loaded and the pages receive a
                            // null result, so pending flags and guides still run; the health-tab
                            // request is dropped rather than left pending.
                            dataLoaded = true;
                            setPendingHealthCheck(false);
                            getPageManager(UICalendarHuLiInfoAty.this).setResult(null);
                            scrollToNewsFromTab(UICalendarHuLiInfoAty.this);
                            showGuideIfNeeded(UICalendarHuLiInfoAty.this);
                            handlePendingActions(UICalendarHuLiInfoAty.this);
                        }

                        @Override
                        public void onRequestSuccess(AlmanacAndFortuneResult result)
                        {
                            dataLoaded = true;
                            // The pages get the result before the saved tab is restored, so the
                            // page named in saved state can be found.
                            getPageManager(UICalendarHuLiInfoAty.this).setResult(result);

                            restoreSavedTab(UICalendarHuLiInfoAty.this);
                            scrollToNewsFromTab(UICalendarHuLiInfoAty.this);
                            showGuideIfNeeded(UICalendarHuLiInfoAty.this);
                            handlePendingActions(UICalendarHuLiInfoAty.this);

                            // Ad handling needs every level down to adConfig; when any level is
                            // missing, both ad keys are emptied instead.
                            if((result != null)
                                    && (result.response != null)
                                    && (result.response.result != null)
                                    && (result.response.result.adConfig != null))
                            {
                                AlmanacAndFortuneResult.Response.Result.AdConfig.AdPageBottom1 adPageBottom1 = result.response.result.adConfig.adPageBottom1;
                                if(adPageBottom1 != null)
                                {
                                    // Stores the bottom ad pid, or an empty string when the config
                                    // has no bottom ad.
                                    Setting.putString("AD_PAGE_BOTTOM", adPageBottom1.dalnenoAdPid);
                                }
                                else
                                {
                                    Setting.putString("AD_PAGE_BOTTOM", "");
                                }


                                String oldValue = Setting.getString("AD_HUANGLI_TOP", "");
                                String newValue = "";
                                AlmanacAndFortuneResult.Response.Result.AdConfig.AdTopTitleBarIcon adTopTitleBarIcon = result.response.result.adConfig.adTopTitleBarIcon;
                                if(adTopTitleBarIcon != null)
                                {
                                    newValue = adTopTitleBarIcon.dalnenoAdPid;
                                    Setting.putString("AD_HUANGLI_TOP", newValue);
                                }
                                else
                                {
                                    Setting.putString("AD_HUANGLI_TOP", "");
                                }

                                TextUtils.equals(oldValue, newValue);

                                // The float ad processor shows the bottom-right icon and follows
                                // page scrolling through the listener added to the page manager.
                                getFloatAdProcessor(UICalendarHuLiInfoAty.this).showBottomRightIcon(result.response.result.adConfig.adBottomRightIcon);

                                getPageManager(UICalendarHuLiInfoAty.this).addScrollListener(getFloatAdProcessor(UICalendarHuLiInfoAty.this).getScrollListener());

                                // The health tab hint is only tried on this path, where adConfig
                                // is present.
                                showHealthTabHint(UICalendarHuLiInfoAty.this);
                            }
                            else
                            {
                                clearAdSettings(UICalendarHuLiInfoAty.this);
                            }
                        }
                    });
        }

        // 节假日信息
        FestivalInfoRequest request = new FestivalInfoRequest();
        // Holiday results register each holiday's id with its icon; a failure or missing list
        // leaves things unchanged.
        request.requestBackground(new FestivalInfoRequestParams(), new FestivalInfoRequest.FestivalInfoOnResponseListener()
        {
            @Override
            public void onRequestFail(FestivalInfoResult result)
            {

            }

            @Override
            public void onRequestSuccess(FestivalInfoResult result)
            {
                if(result == null || result.response == null || result.response.result == null)
                {
                    return;
                }

                List<FestivalInfoResult.Response.Result.Holidays> list = result.response.result.holidays;
                if(list == null)
                {
                    return;
                }

                for(int i = 0; i < list.size(); i++)
                {
                    FestivalInfoResult.Response.Result.Holidays item = list.get(i);
                    FestivalUtil.putTermName(item.id, item.icon);
                }

                // The shown date is redrawn only when at least one holiday arrived, so it picks up
                // the new icons.
                if(list.size() > 0)
                {
                    AlmanacViewProcessor processor = getAlmanacViewProcessor();
                    if(processor != null)
                    {
                        processor.refreshCurrentDate();
                    }
                }
            }
        });
    }

    /**
     * Logs analytics event 160001, then jumps to today; this does nothing when today is already
     * shown.
     */
    public View.OnClickListener todayClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            Analytics.submitEvent(getAppContext(UICalendarHuLiInfoAty.this), 160001);

            DateInfo today = CalendarInfo.now();
            jumpToDate(today);
        }
    };

    /**
     * Posted so it runs after the current page has settled, then binds the helper to that page's
     * news list.
     */
    public final void scrollToNews()
    {
        postOnTabLayout(new Runnable() {
            @Override
            public void run() {
                AlmanacPage almanacPage = getPageManager(UICalendarHuLiInfoAty.this).getCurrentPage();
                PullRefreshWeatherNewsListView listView = almanacPage.viewProcessor.getNewsCard().getListView();
                ScrollToNewsHelper helper = getScrollHelper(UICalendarHuLiInfoAty.this);
                AlmanacPage.PageInfo pageInfo = almanacPage.pageInfo;
                // The helper is bound to the current page's news list with that page's event ids.
                helper.bind(listView, pageInfo.toHeadEventId, pageInfo.toNewsEventId);
            }
        });
    }

    public final void postOnTabLayout(Runnable runnable)
    {
        tabLayout.post(runnable);
    }

    /**
     * Every tab selection rebinds the news scroll helper and gives showGuideCard another chance;
     * reselecting the same tab does nothing.
     */
    public final void initTabListener()
    {
        scrollToNewsHelper = new ScrollToNewsHelper(findViewById(R.id.layoutToNews));

        pageManager.addTabSelectListener(new OnTabSelectListener()
        {
            @Override
            public void onTabSelect(int position)
            {
                scrollToNewsFromTab(UICalendarHuLiInfoAty.this);
                showGuideIfNeeded(UICalendarHuLiInfoAty.this);
            }

            @Override
            public void onTabReselect(int position)
            {

            }
        });
    }
}
