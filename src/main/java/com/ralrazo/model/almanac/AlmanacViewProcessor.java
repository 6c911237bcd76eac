/*
 * Drives the almanac page: it binds the page view, runs card data through a CardDataManager
 * processor chain, and keeps the day, week and month calendar views on one shared date. The views
 * report changes through one OnDataChangeListener, whose int type decides which views refresh and
 * whether a same-day change still counts; dispatchDateChange, changeDate, showDate and the date
 * popup all lead into it. A floating year-month bar sits over the news list and is moved by
 * changing its top margin as the list scrolls, while a second scroll listener decides when it
 * shows. When scrolling stops, or on a type 3 change, a Handler-based helper smooth-scrolls the
 * list so the month table's bottom lines up under the floating bar. bindView must run before
 * initViews, because it builds the listener and card list that initViews hands to the views.
 */
package com.ralrazo.model.almanac;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrazo.ComFun.ScreenUtil;
import com.ralrazo.ComFun.ToastUtil;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.Ctrl.CustomViewPager;
import com.ralrazo.Ctrl.DateLunarPopupWindow;
import com.ralrazo.UI.R;
import com.ralrazo.UI.customview.InScrollContainerViewPager;
import com.ralrazo.UI.huangli.HlTableTheme;
import com.ralrazo.UI.huangli.hl_biz;
import com.ralrazo.UI.huangli.hl_day;
import com.ralrazo.UI.huangli.hl_month;
import com.ralrazo.UI.huangli.hl_week;
import com.ralrazo.UI.huangli.hl_week_view;
import com.ralrazo.UI.news.DefaultOnItemAnalyticsObserver;
import com.ralrazo.UI.news.NewsOnAudioItemAnalyticsObserver;
import com.ralrazo.UI.news.manager.SohuInformationManager;
import com.ralrazo.UI.news.manager.VideoInformationManager;
import com.ralrazo.UI.theme.ProjectThemeManager;
import com.ralrazo.UI.theme.ThemeConfig;
import com.ralrazo.UI.weather.NewsAdManager;
import com.ralrazo.UI.weather.view.PullRefreshWeatherNewsListView;
import com.ralrazo.UI.weather.view.card.NestScrollHelper;
import com.ralrazo.UI.weather.view.listener.TouchEventObserver;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.card.BaseCardData;
import com.ralrazo.card.dataProcess.AlmanacCardCutAndTransform;
import com.ralrazo.card.dataProcess.AlmanacCardHideProcessor;
import com.ralrazo.card.dataProcess.AlmanacPageDefaultProcessor;
import com.ralrazo.card.dataProcess.AlmanancCardMarginProcessor;
import com.ralrazo.card.dataProcess.TimeSceneFeaturedCardReportInfoProcessor;
import com.ralrazo.card.dataProcess.common.HealthCardTransform;
import com.ralrazo.card.dataProcess.common.HistoryTodayCardTransform;
import com.ralrazo.card.dataProcess.common.SimpleCardTransformProcessor;
import com.ralrazo.card.dataProcess.nice.NiceWeatherAlmanacAppendProcessor;
import com.ralrazo.utils.DateInfoUtil;
import com.ralrazo.utils.image.ImageUtil;
import com.jalveDex.card.CardDataManager;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.common.SystemVal;
import com.nd.calendar.util.CalendarInfo;
import com.nd.calendar.util.ComfunHelp;

import java.util.ArrayList;

/**
 * 皇历视图管理
 */
public class AlmanacViewProcessor extends AlmanacBaseViewProcessor
{
    /**
     * Processed card list shared with the day view; bindView fills it with the chain's output for
     * null input, and renderCards replaces it with the output for real card data.
     */
    public ArrayList<Object> cardList;
    public CardDataManager cardManager;

    public AlmanacCardLoader cardLoader;//皇历卡片加载器

    public OnDataChangeListener dataChangeListener;
    public LinearLayout cardContainer;//卡片列表布局
    public View floatLayout;
    public View monthTableLayout;
    public ViewPager dayPager;
    public InScrollContainerViewPager monthWeekPager;
    public hl_month monthView;
    public hl_week weekView;
    public hl_day dayView;
    /**
     * Index 0 holds the float layout's copy and index 1 the header's copy, filled in that order by
     * initViews; showDateText writes the same text to both.
     */
    public TextView[] yearMonthTexts = new TextView[2];//年月标题文字
    public ImageView[] arrowImages = new ImageView[2];//年月标题中下拉箭头图标
    public hl_week_view weekLayoutView;//列表头部的星期栏
    public hl_week_view floatWeekView;//悬浮栏中的星期栏
    public TextView todayView;//今日标记
    public ViewGroup adContainer;//顶部广告位
    /**
     * Stays true until the first dispatchDateChange call, which it swallows; initViews only sets
     * up the date text, pagers and adapters while it is still true.
     */
    public boolean firstLoad = true;//判断是否第一次加载
    public volatile Boolean animationPlayed = false;//是否已经执行过初始上滑动画
    /**
     * The same instance is handed to the month and week views and used as the lock in
     * onDataChanged, which updates it through load rather than by assigning the field.
     */
    public volatile DateInfo currentDate = CalendarInfo.now();//当前日期
    /**
     * Non-null only while a popup exists; its dismiss listener sets it back to null, so each
     * opening after a dismiss builds a new popup.
     */
    public DateLunarPopupWindow datePopup = null;//年月选择功能
    public hl_biz bizHelper;

    public DateInfo getCurrentDateInfo()
    {
        return currentDate;
    }

    public final Context getViewContext()
    {
        return pageView.getContext();
    }

    private View getMonthTableLayout()
    {
        return monthTableLayout;
    }

    private View getFloatLayout()
    {
        return floatLayout;
    }

    private InScrollContainerViewPager getMonthWeekPager()
    {
        return monthWeekPager;
    }

    private hl_month getMonthView()
    {
        return monthView;
    }

    private hl_week getWeekView()
    {
        return weekView;
    }

    private hl_day getDayView()
    {
        return dayView;
    }

    /**
     * Single channel through which the day, week and month views report date changes; the type
     * argument selects which views are refreshed and whether an unchanged day still triggers an
     * update.
     */
    public interface OnDataChangeListener
    {
        void onDataChanged(int type, DateInfo date);

        DateInfo getCurrentDate();
    }


    /**
     * The card loader is created with the theme before any view is bound, and it reports shown
     * cards through the inherited reporter.
     */
    public AlmanacViewProcessor(ThemeConfig themeConfig)
    {
        cardLoader = new AlmanacCardLoader(themeConfig);
        cardLoader.setCardShowReporter(cardShowReporter);
    }


    /**
     * Must run before initViews: it creates dataChangeListener, which initViews passes to the day,
     * week and month views, and it creates the card list the day view starts with.
     */
    public void bindView(View pageView, hl_biz bizActionHandler)
    {
        super.setPageView(pageView);
        stubView = (ViewStub) pageView.findViewById(R.id.stubAlmanac);

        this.bizHelper = bizActionHandler;
        // Processor classes are registered in this order; the same manager later reshapes real
        // card data in renderCards.
        CardDataManager dataManager = new CardDataManager();
        dataManager.addProcessorClass(AlmanacPageDefaultProcessor.class);
        dataManager.addProcessorClass(AlmanacCardCutAndTransform.class);
        dataManager.addProcessorClass(TimeSceneFeaturedCardReportInfoProcessor.class);
        dataManager.addProcessorClass(SimpleCardTransformProcessor.class);
        dataManager.addProcessorClass(HealthCardTransform.class);
        dataManager.addProcessorClass(HistoryTodayCardTransform.class);
        dataManager.addProcessorClass(AlmanacCardHideProcessor.class);
        dataManager.addProcessorClass(AlmanancCardMarginProcessor.class);
        dataManager.addProcessorClass(NiceWeatherAlmanacAppendProcessor.class);
        cardManager = dataManager;
        // Running the chain with null input gives the card list used before any data arrives.
        cardList = (ArrayList<Object>) dataManager.process(null);
        currentDate = CalendarInfo.now();

        createDataListener();
    }

    /**
     * 初始化数据监听
     */
    public final void createDataListener()
    {
        dataChangeListener = new OnDataChangeListener()
        {

            @Override
            public void onDataChanged(int type, DateInfo date)
            {
                // Invalid dates are dropped before anything else, including the scroll to head.
                if (!DateInfoUtil.isValidDate(date)) return;
                // Type 3 snaps the list when the month table's bottom, shifted by the list offset,
                // is still below the float layout's height; for example, bottom 600, offset -200
                // and float height 150 give 400 > 150, so it scrolls.
                if (3 == type && (getMonthTableLayout().getBottom() + getListScrollOffset()) > getFloatLayout().getHeight())
                    scrollToHeadHelper.scrollToHead(true);
                synchronized (currentDate)
                {
                    // Same-day changes are ignored unless type is 5, which forces every permitted
                    // view to redraw; the month and week views also receive 5 == type as a flag.
                    if (!currentDate.equalByDay(date)|| 5 == type)
                    {
                        showDateText(date);
                        // Loaded before the views are told to update, so setDate, setSelectedDate
                        // and refresh all read the new day.
                        currentDate.load(date);

                        // Each type code skips one view: 2 skips the month view, 1 skips the week
                        // view and 0 skips the day view; other codes such as 3, 4 and 5 update all
                        // three.
                        if (2 != type)
                        {
                            getMonthView().updateSelection(5 == type);
                            getMonthView().setDate(currentDate);
                        }
                        if (1 != type)
                        {
                            getWeekView().setSelectedDate(currentDate);
                            getWeekView().updateCurrentWeek(5 == type);
                        }
                        if (0 != type)
                        {
                            getDayView().refresh(false);
                        }
                    }
                }
            }

            @Override
            public DateInfo getCurrentDate()
            {
                return currentDate;
            }

        };
    }

    /**
     * The first call after construction never reaches the listener and only clears firstLoad;
     * later calls send type 5 for clicks, which redraws even on the same day, and type 4
     * otherwise.
     */
    public void dispatchDateChange(DateInfo dateInfo, boolean isClicked)
    {
        if (!firstLoad)
        {
            if (isClicked)
                dataChangeListener.onDataChanged(5, dateInfo);
            else
                dataChangeListener.onDataChanged(4, dateInfo);
        }
        firstLoad = false;
    }

    // 载入页面时的日期(今天)，跨天后需要重新载入
    public DateInfo loadedDay = CalendarInfo.now();

    /**
     * Returns true once per calendar-day change and records the new day, so a second call on the
     * same day returns false.
     */
    public boolean needsReload()
    {
        DateInfo today = CalendarInfo.now();
        if (loadedDay.equalByDay(today))
            return false;
        loadedDay = today;
        return true;
    }

    // 回到页面顶部
    public void resetView()
    {
        scrollToHeadHelper.scrollToHead(false);
    }

    // forceLoad 时总是重新载入，否则日期变了才载入
    public void showDate(DateInfo date, boolean forceLoad)
    {
        // forceLoad takes the click path (type 5), so the views redraw even when date is the
        // current day; otherwise changeDate filters out same-day requests.
        if (forceLoad)
            dispatchDateChange(date, true);
        else
            changeDate(date);
    }

    public void refreshCurrentDate()
    {
        // Type 5 forces a redraw of all views for the date already shown.
        dataChangeListener.onDataChanged(5, getCurrentDateInfo());
    }

    public final void changeDate(DateInfo dateInfo)
    {
        // A null date, such as a popup with no selection, is ignored.
        if(dateInfo == null)
            return;
        DateInfo currDateInfo = getCurrentDateInfo();
        // Compared field by field; only a different year, month or day dispatches, as a non-click
        // type 4 change.
        if (currDateInfo.getYear() != dateInfo.getYear() || currDateInfo.getMonth() != dateInfo.getMonth() ||
            currDateInfo.getDay() != dateInfo.getDay())
        {
            dispatchDateChange(dateInfo, false);
        }
    }

    public final int getListScrollOffset()
    {
        // Top of the first visible row, which is zero or negative once the list is scrolled: a
        // header scrolled 120 px up gives -120, and an empty list gives 0.
        View child = newsListView.getListView().getChildAt(0);
        if (child != null)
            return child.getTop();
        return 0;
    }

    public void setFloatVisible(boolean visible)
    {
        // Before initViews the float layout is null, and this call does nothing.
        if (floatLayout == null) return;

        // true makes the float layout INVISIBLE, keeping its space; false makes it VISIBLE, but
        // only after the initial scroll animation has started, so it stays hidden until then.
        if (visible)
            floatLayout.setVisibility(View.INVISIBLE);
        else {
            if (animationPlayed)
                floatLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 当前日期显示
     *
     * @param date
     */
    public void showDateText(DateInfo date)
    {
        // Marker and ad visibility are decided first, from the same date.
        updateTodayVisibility(date);
        // Numbers are appended without padding, and the full year-month-day string goes to both
        // title texts.
        String yearText = date.year + "\u5E74";//"年"
        String monthText = date.month + "\u6708";//"月"
        String dayText = date.day + "\u65E5";//"日"
        String ymdStr = yearText + monthText + dayText;
        for (TextView tv : yearMonthTexts
                )
        {
            tv.setText(ymdStr);
        }
    }

    public boolean refreshWeekViews()
    {
        // Both week headers are refreshed, but only the header-list view's result is returned.
        floatWeekView.refreshWeekHeader();
        return weekLayoutView.refreshWeekHeader();
    }

    public void refreshDayView()
    {
        dayView.refreshCurrentItem();
    }

    /**
     * 所选日期不是今天时显示今日标记并隐藏顶部广告，否则相反
     *
     * @param date
     */
    public void updateTodayVisibility(DateInfo date)
    {
        DateInfo today = CalendarInfo.now();
        // The marker appears only when the page is visible and the date differs from today in
        // year, month or day; in every other case it is hidden.
        if (visible && (date.day != today.day || date.year != today.year || date.month != today.month))
        {
            todayView.setVisibility(View.VISIBLE);
            // An empty ad container keeps whatever visibility it had; only a container holding an
            // ad is toggled, opposite to the marker.
            if (adContainer.getChildCount() > 0) adContainer.setVisibility(View.GONE);
        } else
        {
            todayView.setVisibility(View.GONE);
            if (adContainer.getChildCount() > 0) adContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setVisible(boolean visible)
    {
        super.setVisible(visible);
        // Visibility feeds into the today-marker decision, so that decision is re-run after the
        // base class updates it.
        updateTodayVisibility(currentDate);
    }

    @Override
    public void renderCards(ArrayList<BaseCardData> calendarCardDatas)
    {
        // Null data only rebinds the news tabs with null; the card list, day view and card
        // container keep their previous state.
        if (calendarCardDatas == null)
        {
            bindNewsTabs(null);
            return;
        }

        // Real data passes through the same processor chain as in bindView; the day view gets the
        // processed list, while the card loader renders the raw list into the container.
        ArrayList<Object> arrayList = (ArrayList<Object>) cardManager.process(calendarCardDatas);
        cardList = arrayList;
        dayView.setItems(cardList);
        dayView.refresh(true);
        cardLoader.renderCards(cardContainer, calendarCardDatas,getViewContext());
        cardContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void initViews()
    {
        // Inflated without a parent; it becomes part of the page only when added as the news list
        // header below.
        headerView = LayoutInflater.from(pageView.getContext()).inflate(R.layout.almanac_content, null);

        cardContainer = (LinearLayout) headerView.findViewById(R.id.hl_card_container);

        dayPager = (ViewPager) headerView.findViewById(R.id.vf_day);
        // The day, month and week views all get the same dataChangeListener, so it must already
        // exist; the day view also gets the scroll helper so it can trigger snapping.
        dayView = new hl_day(headerView.getContext(), dayPager, dataChangeListener);
        dayView.setScrollCallback(scrollToHeadHelper);
        monthTableLayout = headerView.findViewById(R.id.layoutMonthTable);
        monthTableLayout.setBackgroundColor(HlTableTheme.tableBgColor);

        monthWeekPager = (InScrollContainerViewPager) headerView.findViewById(R.id.vf_month_week);
        monthView = new hl_month(bizHelper, monthWeekPager, dataChangeListener);

        floatLayout = pageView.findViewById(R.id.almanac_float_layout);
        CustomViewPager weekPager = (CustomViewPager) floatLayout.findViewById(R.id.vf_week);
        // The week view receives the month view, so the month view must be created first.
        weekView = new hl_week(bizHelper, weekPager, monthView, dataChangeListener);

        // This index order fixes slot 0 of yearMonthTexts and arrowImages as the float layout and
        // slot 1 as the header.
        View[] layouts = new View[]{floatLayout, headerView};
        for (int i = 0; i < 2; i++)
        {
            View layout = layouts[i];
            yearMonthTexts[i] = (TextView) layout.findViewById(R.id.calendar_year_month);
            yearMonthTexts[i].setTextColor(HlTableTheme.titleTextColor);

            arrowImages[i] = (ImageView) layout.findViewById(R.id.ivYearMonth);
        }

        // Both year-month titles open the same date popup.
        View floatYearMonthLay = floatLayout.findViewById(R.id.ly_calendar_year_month);
        floatYearMonthLay.setOnClickListener(yearMonthClickListener);

        View yearMonthLay = headerView.findViewById(R.id.ly_calendar_year_month);
        yearMonthLay.setOnClickListener(yearMonthClickListener);

        todayView = (TextView) pageView.findViewById(R.id.calendar_today);
        adContainer = (ViewGroup) pageView.findViewById(R.id.fl_huangli_top_ad);

        weekLayoutView = new hl_week_view(headerView.findViewById(R.id.week_layout));
        weekLayoutView.refreshWeekHeader();

        floatWeekView = new hl_week_view(pageView.findViewById(R.id.float_week_view));
        floatWeekView.refreshWeekHeader();

        // Starts INVISIBLE; the scroll listener, the visibility check or the scroll handler makes
        // it VISIBLE later.
        floatLayout.setVisibility(View.INVISIBLE);
        floatLayout.setBackgroundColor(HlTableTheme.tableBgColor);

        this.newsListView = (PullRefreshWeatherNewsListView) pageView.findViewById(R.id.pull_refresh_almanac);
        this.newsListView.setPullRefreshEnable(false);
        this.newsListView.setUsePageDarkTheme(ProjectThemeManager.isAlmanacDark());
        this.newsListView.setNewsAdManager(new NewsAdManager());
        this.newsListView.setNewsShowEventId(163090);
        this.newsListView.setSohuInformationManager(new SohuInformationManager());
        this.newsListView.setVideoInformationManager(new VideoInformationManager());
        // Both listeners drive the float layout: the header listener moves it by margin, and the
        // card listener decides whether it shows.
        this.newsListView.addOnScrollListener(headerScrollListener);
        this.newsListView.addOnScrollListener(cardScrollListener);
        this.newsListView.setTouchEventObserver(touchObserver);
        this.newsListView.setShowScrollToTopView(true);

        DefaultOnItemAnalyticsObserver itemObserver = new DefaultOnItemAnalyticsObserver();
        itemObserver.setLabelId(160301);
        NewsOnAudioItemAnalyticsObserver audioObserver = new NewsOnAudioItemAnalyticsObserver(pageTitle);
        itemObserver.setNextObserver(audioObserver);
        this.newsListView.setOnItemAnalyticsObserver(itemObserver);
        // headerView becomes the list's first row, which the header listener compares against
        // getChildAt(0).
        this.newsListView.addHeader(headerView);

        // 首次加载时初始化日期显示与日/周/月视图
        if (firstLoad)
        {
            // Runs only while firstLoad is true, so a dispatchDateChange call made before
            // initViews skips this setup.
            showDateText(currentDate);
            dayView.setItems(cardList);
            dayView.setupPager();
            weekView.initAdapter();
            weekView.setSelectedDate(currentDate);
            monthView.initPager();
            monthView.setDate(currentDate);
        }
    }

    /**
     * 月历区域是否处于展开显示状态
     */
    public boolean isHeaderShown;

    /**
     * Analytics fire only on a change from collapsed to shown; repeated calls with the same value
     * do nothing.
     */
    public void setHeaderShown(boolean shown)
    {
        if (isHeaderShown != shown)
        {
            isHeaderShown = shown;
            if (shown){
                Analytics.submitEvent(getViewContext(),170004);
            }
        }
    }


    /**
     * 皇历滚动逻辑
     */
    public RecyclerView.OnScrollListener headerScrollListener = new RecyclerView.OnScrollListener()
    {
        public int lastTop = 0;
        // 400 dp converted to pixels; once the header has scrolled past this, the float layout
        // follows the list by delta instead of being pinned fully shown.
        public int threshold = ComfunHelp.dipToPx(400.0f);
        public View lastChild = null;

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy)
        {
            // 第一个孩子，即header
            if (newsListView.getListView().getChildCount() == 0)
                return;
            // The first scroll event after the list is laid out starts the intro scroll and is
            // consumed without moving the float layout.
            if (tryStartAnimation())
                return;

            View firstChild = newsListView.getListView().getChildAt(0);
            // 移动距离单位：px
            int top = firstChild.getTop();
            // 对float view的滚动是通过改变float view在FrameLayout中的margin实现
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) floatLayout.getLayoutParams();

            // When the first visible row changes, lastTop is reset to its current top, so the
            // delta for this event is zero rather than a jump between rows.
            if (null == lastChild || lastChild != firstChild)
            {
                lastChild = firstChild;
                lastTop = firstChild.getTop();
            }

            int margin = lp.topMargin;

            boolean readyToCollapse = false;
            if (lastChild != headerView)
            {
                // Below the header, the float layout moves with the scroll delta: scrolling up 30
                // px (top - lastTop = -30) lowers the margin by 30.
                margin += (top - lastTop);
            } else
            {
                // While the header is in view, the margin comes from how far it has scrolled: with
                // float height 150 and top -50 the margin is 50 - 150 = -100; with top -200 and a
                // threshold above 200 the margin is 0, fully shown.
                if (-top < floatLayout.getHeight())
                {
                    margin = -top - floatLayout.getHeight();
                } else if (-top < threshold)
                    margin = 0;
                else
                {
                    // Past the threshold the header behaves like other rows and uses the delta.
                    margin += (top - lastTop);
                }
            }
            // 悬停区处理，避免沉入顶部
            if (margin > 0)
                margin = 0;
            else if (margin < -floatLayout.getHeight())
                margin = -floatLayout.getHeight();

            // The margin was clamped just above to between minus the float height (fully hidden)
            // and 0 (fully shown); layout is requested only when the margin changed, and that is
            // also when the float layout becomes VISIBLE.
            if (margin != lp.topMargin)
            {
                lp.topMargin = margin;
                floatLayout.setLayoutParams(lp);
                if (floatLayout.getVisibility() != View.VISIBLE)
                    floatLayout.setVisibility(View.VISIBLE);
            }

            // Saved for the next event's delta.
            lastTop = top;
            if (lastChild == firstChild && top > -threshold)
                readyToCollapse = true;
        }

        /**
         * 试图开始上滑动画
         */
        public final boolean tryStartAnimation()
        {
            synchronized (animationPlayed)
            {
                // Runs at most once: the flag flips under the lock, and a list height above 100 px
                // is taken as a sign that the list has been laid out.
                if (!animationPlayed && newsListView.getListView().getHeight() > 100)
                {
                    animationPlayed = true;
                    // The stored flag is true until this path first runs and then is stored as
                    // false, so the 1000 ms delay applies once; later pages scroll with no delay.
                    if (ConfigHelper.getInstance(getContext()).getBoolean("almanac_first_animation", true))
                    {
                        // 首次动画延迟更长
                        ConfigHelper.getInstance(getContext()).putBoolean("almanac_first_animation", false);
                        scrollToHeadHelper.scrollToHeadDelayed(true, 1000);
                    } else
                    {
                        scrollToHeadHelper.scrollToHeadDelayed(false, 0);
                    }
                    return true;
                }
                return false;
            }
        }
    };
    /**
     * 皇历卡片滚动逻辑
     */
    public RecyclerView.OnScrollListener cardScrollListener = new RecyclerView.OnScrollListener()
    {

        /**
         * 上次滚动距离
         */
        public int dragStartOffset = 0;

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy)
        {
            super.onScrolled(recyclerView, dx, dy);
            int lastVisibleItem = 0;
            int firstVisibleItem = 0;
            int visibleItemCount = 1;
            int totalItemCount = 1;
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // Positions are computed only for a LinearLayoutManager; with any other manager no
            // visibility check runs.
            if (layoutManager instanceof LinearLayoutManager)
            {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                visibleItemCount = lastVisibleItem - firstVisibleItem + 1;
                totalItemCount = layoutManager.getItemCount();
                checkYearMonthVisibility(recyclerView,firstVisibleItem,visibleItemCount,totalItemCount);
            }
        }

        // Finds the first attached list row containing the vpWebs view and uses its screen y to
        // decide float visibility; if no such row is attached, nothing changes.
        public void checkYearMonthVisibility(RecyclerView recyclerView, int firstVisibleItemPosition, int visibleItemCount, int totalItemCount){
            ViewGroup root = newsListView.getListView();

            View targetView = null;
            int count = root.getChildCount();
            ViewGroup target = null;
            for(int i=0;i<count;i++){
                final View child = root.getChildAt(i);
                if(child.findViewById(R.id.vpWebs) != null){
                    targetView = child;
                    break;
                }
            }
            if(targetView != null){
                target = (ViewGroup) targetView;
                int[] lt = new int[2];
                target.getLocationOnScreen(lt);

                int threshold = NestScrollHelper.getThreshold();
                int y = lt[1];
                // Below the nest-scroll threshold setFloatVisible(false) is called, which shows
                // the float layout once the animation has run.
                if (y>threshold){
                    setFloatVisible(false);
                }else{
                    int screenH = SystemVal.resolution[1];
                    int tabHeight = ScreenUtil.dipToPx(getContext(),55.0F);
                    // tabHeight is 55 dp in pixels and is positive on any screen with positive
                    // density, so here a y beyond the screen height passes true.
                    if(y>screenH && tabHeight>0){
                        setFloatVisible(true);
                    }else if(y<=screenH){
                        // On screen, the result depends on the list's header views: with at least
                        // one, true is passed, otherwise false.
                        if(newsListView.getHeaderViewsCount() != 0){
                            setFloatVisible(true);
                        }else{
                            setFloatVisible(false);
                        }
                    }else{
                        setFloatVisible(false);
                    }

                }
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState)
        {
            // 滚动结束，收起日历或者头
            if (newState == RecyclerView.SCROLL_STATE_SETTLING)
            {
                // Offset at the start of a fling; it is cleared again on idle.
                dragStartOffset = getListScrollOffset();
            } else if (newState == RecyclerView.SCROLL_STATE_IDLE)
            {
                // Snapping waits until the finger is up, so an idle state reached while still
                // touching leaves the list where it is.
                if (!touchDown)
                {
                    int currentOffset = getListScrollOffset();

                    if (dragStartOffset != 0)
                    {
                        dragStartOffset = 0;
                    }
                    // 如果滚动不超过 float banner 高度，自动释放到底
                    if (getMonthTableLayout().getBottom() + currentOffset > getFloatLayout().getHeight() && currentOffset != 0)
                    {
                        // Snaps when the month table still shows below the float layout and the
                        // list is not at its very top: bottom 600, offset -300 and float height
                        // 150 give 300 > 150, so it scrolls; offset 0 is left alone.
                        scrollToHeadHelper.scrollToHead(true);
                    }
                    // 月历是否收起
                    if ((getMonthTableLayout().getBottom() + currentOffset) > getFloatLayout().getHeight())
                    {
                        // Judged from the offset before the 50 ms delayed snap runs, so a list
                        // that is about to snap is reported as shown.
                        setHeaderShown(true);
                    }else{
                        setHeaderShown(false);
                    }
                }
            }
            // Called on every state change, not only on idle.
            ImageUtil.updateVisibility(recyclerView, newState);
        }
    };
    //记录列表是否处于触摸按下状态
    public boolean touchDown = false;
    public TouchEventObserver touchObserver = new TouchEventObserver()
    {
        @Override
        public void onTouchEvent(MotionEvent ev)
        {
            // Only down, up and cancel change the flag; move events leave it as it is.
            if (ev.getAction() == MotionEvent.ACTION_DOWN)
            {
                touchDown = true;
            } else if (ev.getAction() == MotionEvent.ACTION_CANCEL || ev.getAction() == MotionEvent.ACTION_UP)
            {
                touchDown = false;
            }
        }
    };

    public View.OnClickListener yearMonthClickListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            Analytics.submitEvent(v.getContext(),160003);
            showDatePopup(v);
        }
    };

    public final void showDatePopup(View anchor)
    {
        if (datePopup == null)
        {
            // Built on the first open after a dismiss; the listeners below are attached once per
            // popup instance.
            datePopup = DateLunarPopupWindow.create(anchor.getContext(), R.layout.datectrl, 2100);
            datePopup.applyThemeFromContext();
            View contentView = datePopup.getContentView();
            datePopup.setOnDismissListener(new PopupWindow.OnDismissListener()
            {
                @Override
                public void onDismiss()
                {
                    // Clearing the field makes the next showDatePopup call build a new popup, and
                    // the arrows return to the down icon.
                    datePopup = null;
                    for (ImageView iv : arrowImages)
                    {
                        iv.setImageResource(R.drawable.icon_calendar_huangli_down);
                    }
                }
            });

            View completeView = contentView.findViewById(R.id.setdateId);
            completeView.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    DateInfo dateInfo = datePopup.getSelectedDate();
                    // A null selection skips the toast and reaches changeDate, which ignores it,
                    // and then the popup is dismissed; an invalid date keeps the popup open.
                    if (dateInfo != null && !DateInfoUtil.isValidDate(dateInfo))
                    {
                        ToastUtil.makeText(v.getContext().getApplicationContext(), "对不起，不支持该日期查询！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    changeDate(dateInfo);
                    datePopup.dismiss();
                }
            });
        }
        // A separate DateInfo with only year, month and day copied is given to the popup, so the
        // popup is never handed currentDate itself.
        DateInfo popupDate = new DateInfo();
        DateInfo shownDate = getCurrentDateInfo();
        popupDate.year = shownDate.year;
        popupDate.month = shownDate.month;
        popupDate.day = shownDate.day;
        datePopup.setDate(popupDate);
        datePopup.showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Arrows flip up while the popup is showing; the dismiss listener flips them back.
        for (ImageView iv : arrowImages)
        {
            iv.setImageResource(R.drawable.icon_calendar_huangli_up);
        }
    }

    public ScrollToAlmanacCardHead scrollToHeadHelper = new ScrollToAlmanacCardHead() {
        // A 50 ms delay lets layout settle before the offset is measured.
        @Override
        public void scrollToHead(boolean withAnimation)
        {
            // 短暂延迟后滚动
            scrollToHeadDelayed(withAnimation, 50);
        }

        // Each call queues its own message with arg1 0, and separate calls are not merged into
        // one.
        @Override
        public void scrollToHeadDelayed(boolean withAnimation, int milliSeconds)
        {
            // 延迟操作
            scrollHandler.sendEmptyMessageDelayed(0, milliSeconds);
        }

        /**
         * 滚动头部操作
         */
        @SuppressLint("HandlerLeak")
        public Handler scrollHandler = new Handler(){

            // Waits for measurement first: while the month-week pager has height 0, the message is
            // copied and re-sent every 16 ms, with no limit on attempts.
            @Override
            public void handleMessage(final Message msg) {
                // 尚未测量完成时稍后重试
                if(getMonthWeekPager().getMeasuredHeight() ==0){
                    Message message=obtainMessage();
                    message.copyFrom(msg);
                    sendMessageDelayed(message, 16L);
                    return;
                }

                if (getFloatLayout().getVisibility() != View.VISIBLE)
                    getFloatLayout().setVisibility(View.VISIBLE);

                // 判断滑动距离是否合适
                int offset = getListScrollOffset();
                // Scrolling by table bottom - float height + offset lines up the month table's
                // bottom with the float layout's bottom; bottom 600, float 150 and offset -100
                // give 350 px.
                int dis = (getMonthTableLayout().getBottom()
                        - getFloatLayout().getHeight())
                        + offset;
                newsListView.smoothScrollBy(0, dis);
                final int attempt = msg.arg1;
                // arg1 counts attempts: attempts 0 and 1 each schedule a check 16 ms later, so one
                // message scrolls at most three times.
                if(attempt<2){
                    newsListView.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            // 未滚动到位时重试
                            if ((getMonthTableLayout().getBottom()
                                    + getListScrollOffset()-getFloatLayout().getHeight())<5) {
                            }else{
                                // A remaining gap of 5 px or more re-runs the handler with the
                                // next attempt number; anything under 5 px counts as arrived.
                                Message message=Message.obtain();
                                message.copyFrom(msg);
                                message.arg1=attempt+1;
                                handleMessage(message);
                            }
                        }
                    }, 16L);
                }
            }
        };
    };

    /**
     * Callback that the day view and the scroll listeners use to ask the list to snap the month
     * table under the float layout; the implementation in this class posts to a handler.
     */
    public interface ScrollToAlmanacCardHead{

        public void scrollToHead(boolean withAnimation);

        public void scrollToHeadDelayed(boolean withAnimation, int milliSeconds);
    }
}
