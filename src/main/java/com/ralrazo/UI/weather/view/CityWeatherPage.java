/*
 * Builds and drives one city's weather page inside the home activity: the constructor inflates the
 * layout, wires a pull-to-refresh news list and its scroll and refresh listeners, and registers a
 * second-floor ad card. Results arrive through onDataLoaded. A failed load shows the error or
 * loading layout; a successful one stores the page info and calls refreshPage, which recycles the
 * old cards, applies theme backgrounds, runs the card data processors and builds card views into a
 * vertical LinearLayout that is added once as the list header. While the list scrolls, listeners
 * fade the activity's title bar as the card container moves past the header top, prepare pending
 * cards near the viewport, report URL exposures and switch an overlay against the news tabs. The
 * page shares loadState, errorState, ready and savedAlpha across these paths, and renderCards
 * needs the cardDataProcessor that only setCityInfo creates.
 */
package com.ralrazo.UI.weather.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrazo.ComFun.PermissionProcessor;
import com.ralrazo.ComFun.ScreenUtil;
import com.ralrazo.ComFun.ToastUtil;
import com.ralrazo.CommData.ErrorConst;
import com.ralrazo.Control.UpdateWeatherService;
import com.ralrazo.Ctrl.MainScrollView;
import com.ralrazo.UI.AppLoadBusiness;
import com.ralrazo.UI.CommonUI;
import com.ralrazo.UI.R;
import com.ralrazo.UI.news.DefaultOnItemAnalyticsObserver;
import com.ralrazo.UI.news.NewsOnAudioItemAnalyticsObserver;
import com.ralrazo.UI.news.manager.SohuInformationManager;
import com.ralrazo.UI.news.manager.VideoInformationManager;
import com.ralrazo.UI.theme.ProjectThemeManager;
import com.ralrazo.UI.theme.ThemeConfig;
import com.ralrazo.UI.tools.SubmitViewShowHelp;
import com.ralrazo.UI.tools.UrlExposureTool;
import com.ralrazo.UI.weather.MainPageInfo;
import com.ralrazo.UI.weather.NewsAdManager;
import com.ralrazo.UI.weather.Task_210;
import com.ralrazo.UI.weather.UIWeatherHomeAty;
import com.ralrazo.UI.weather.view.card.BaseMainCard;
import com.ralrazo.UI.weather.view.card.MainDaysWeatherCard;
import com.ralrazo.UI.weather.view.card.NestScrollHelper;
import com.ralrazo.UI.weather.view.card.NewWeatherCard;
import com.ralrazo.UI.weather.view.card.ShareViewHider;
import com.ralrazo.UI.weather.view.card.ShareViewKeeper;
import com.ralrazo.UI.weather.view.listener.HostCallBack;
import com.ralrazo.card.BaseCardData;
import com.ralrazo.card.MainCardManager;
import com.ralrazo.card.dataProcess.CommonCardDataManager;
import com.ralrazo.card.dataProcess.DisableWeatherPageBannerAdFirstDay;
import com.ralrazo.card.dataProcess.WeatherCardFilterProcessor;
import com.ralrazo.card.dataProcess.common.WeatherCardDataProcessor;
import com.ralrazo.card.dataProcess.nice.NiceWeatherRainfallProcess;
import com.ralrazo.card.dataProcess.nice.NiceWeatherWeatherHomeAppendProcessor;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult;
import com.ralrazo.scenelib.customeview.RoundLoadView;
import com.ralrazo.scenelib.customeview.RoundRefreshView;
import com.ralrazo.scenelib.thirdparty.pulltorefresh.internal.ViewCompat;
import com.ralrazo.utils.ResourceUtil;
import com.ralrazo.utils.image.ImageOptions;
import com.ralrazo.utils.image.ImageUtil;
import com.ralrazo.utils.image.UnSetTarget;
import com.ralrazo.weather.NewCityInfo;
import com.jalveDex.card.BaseCard;
import com.jalveDex.card.CardDataManager;
import com.jalveDex.card.CardManager;
import com.jalveDex.card.PrepareShowAble;
import com.jalveDex.card.PrepareShowUtil;
import com.jalveDex.card.normal.BusinessCardData;
import com.jalveDex.card.normal.card.BannerAdCard;
import com.jalveDex.card.normal.card.BusinessCard;
import com.jalveDex.card.normal.card.RemoteCardShowListener;
import com.jalveDex.util.MarginUtil;
import com.dalneno.common.test.TestControl;
import com.dalneno.sdk.common.statusbar.StatusBarUtils;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.common.SystemVal;
import com.nd.calendar.communication.http.HttpToolKit;
import com.nd.calendar.module.WeatherModule;
import com.nd.calendar.util.ComfunHelp;
import com.nd.calendar.util.LocationUtil;
import com.nd.calendar.util.ThreadUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnStateChangedListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CityWeatherPage implements MainScrollView.OnScrollChangeListener {
    /**
     * loadState moves to LOADING when a host refresh or onShown starts a refresh, to SUCCESS or
     * FAIL in onDataLoaded, and back to NONE in clearData, setCityInfo, or when refreshOnResume
     * closes a refresh left running.
     */
    private static final int STATE_LOAD_FAIL = 3;
    private static final int STATE_LOAD_SUCCESS = 2;
    private static final int STATE_LOADING = 1;
    private static final int STATE_NONE = 0;
    /**
     * savedAlpha is the last clamped alpha that setTitleAlpha applied, with -1 meaning none is
     * saved; restoreAlpha reapplies it only when it is 0 or more, clearData sets it back to -1 and
     * resetErrorState turns -1 into 0.
     */
    private int savedAlpha = -1;
    private int loadState;
    private View errorLayout;

    /**
     * errorState is ERROR_NORMAL while the error layout is hidden, ERROR_NORMAL_OTHER after
     * showErrorLayout shows the retry button, and ERROR_LOADING after showLoadingState shows the
     * spinner; resetErrorState only acts when it is not ERROR_NORMAL.
     */
    private int errorState;
    private static final int ERROR_NORMAL = 0;
    private static final int ERROR_NORMAL_OTHER = 1;
    private static final int ERROR_LOADING = 2;
    /**
     * isReadyToDisplay needs ready and card data together; onShown, showLoadingLayout and a host
     * refresh clear ready, and markReadyAfterDelay sets it after a render.
     */
    private boolean ready = false;
    private MainPageInfo pageInfo = null;
    /**
     * isPageActive compares pageIndex with the activity's current page, so it decides whether
     * renders prepare cards at once and whether scroll and refresh callbacks act at all; clearData
     * resets it to 0.
     */
    public int pageIndex;

    private NewCityInfo cityInfo;
    private CardManager cardManager;
    /**
     * Maps weakly held views to exposure URLs; reportExposure reports each URL once, when its view
     * rises above the tab bar line, and then drops the entry.
     */
    private Map<WeakReference<View>, String> exposureUrls = new HashMap<>();
    /**
     * Holds cards whose prepareShow is put off until updateTitleAlphaByScroll finds them within
     * one screen height of the scrolled top; it is cleared on every data load, on resetCards and
     * on clearData.
     */
    private List<BaseMainCard> pendingCards = new ArrayList<>();
    /**
     * Filled by collectCardViews during renderCards and cleared on each data load and by
     * clearData; getExtraViews hands out this same list.
     */
    private List<View> extraViews = new ArrayList<>();
    private NewWeatherCard weatherCard;
    private View mainCardView;
    private LinearLayout cardContainer;
    /**
     * Holds the cards built by the last renderCards; refreshPage and resetCards give them back to
     * cardManager as recycled before the next build.
     */
    private ArrayList<BaseCard> cards = new ArrayList<>();
    /**
     * Holds every PrepareShowAble card from the last render, whether or not it was prepared then,
     * so showPendingCards can prepare them all later; refreshPage clears it.
     */
    private final ArrayList<PrepareShowAble> prepareShowCards = new ArrayList<>();
    private CityWeatherPageReportHelper reportHelper = new CityWeatherPageReportHelper();
    /**
     * The first successful load adds cardContainer as the list header, and later loads pass null,
     * so the container is attached to the list only once.
     */
    private boolean newsTabsInitialized = false;
    private UIWeatherHomeAty homeActivity;
    private MainDaysWeatherCard daysWeatherCard;
    private ViewGroup rootView;
    private View overlayView;
    /**
     * Runs on every list scroll while the page is active.
     */
    private RecyclerView.OnScrollListener cardScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            if (!isPageActive()) {
                return;
            }
            // The title alpha only follows scrolling while the content shows, that is while
            // neither the error layout nor the default loading layout is visible.
            if (getErrorLayout().getVisibility() != View.VISIBLE
                    && getRootLayout().findViewById(R.id.weather_default_layout).getVisibility() != View.VISIBLE) {
                updateTitleAlphaByScroll(dy);
            }
            // Exposure reporting is on unless the "card_report" config flag is false; the default
            // is true.
            if (ConfigHelper.getInstance(getPageContext()).getBoolean("card_report", true)) {
                reportExposure();
            }

            getReportHelper().reportVisibleCards();
        }
    };
    /**
     * scrollRangePx is 100 dp in pixels, the scroll distance over which the title bar fades from
     * alpha 0 to 255.
     */
    private int scrollRangePx;
    private PullRefreshWeatherNewsListView refreshListView;
    private Handler refreshHandler;
    {
        // Message 0 restarts the refresh button animation and posts itself again every 3500 ms for
        // as long as getRootLayout() is non-null, until resetErrorState removes it. The Handler
        // uses the looper of the thread that constructs the page.
        refreshHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (getRootLayout() == null) {
                    return;
                }

                RoundRefreshView roundRefreshView = (RoundRefreshView) getRootLayout().findViewById(R.id.refresh_btn);
                roundRefreshView.restart();
                getRefreshHandler().sendEmptyMessageDelayed(0, 3500);
            }
        };
    }

    private OnStateChangedListener refreshStateListener = new OnStateChangedListener() {
        @Override
        public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
            if (!isPageActive()) {
                return;
            }
            // Header states PullDownCanceled, None and TwoLevelReleased make the title bar visible
            // and transparent again, but only when the list sits at its top; RefreshFinish leaves
            // the bar alone and every other header state hides it. A non-header change from
            // RefreshFinish to None at the top also restores the bar.
            if (newState.isHeader) {
                switch (newState.toHeader()) {
                    case PullDownCanceled:
                    case None:
                    case TwoLevelReleased:
                        if (isPageListAtTop()) {
                            showTitleBarFor();
                            setTitleAlphaFor(0);
                        }
                        break;
                    case RefreshFinish:
                        break;
                    default:
                        hideTitleBarFor();
                }

            } else if (oldState == RefreshState.RefreshFinish && newState == RefreshState.None && isPageListAtTop()) {
                showTitleBarFor();
                setTitleAlphaFor(0);
            }
        }
    };

    /**
     * headerTop is -1 until updateTitleAlphaByScroll first finds the title bar's y in the window,
     * or takes 0 on supported devices; once set it is never worked out again.
     */
    private int headerTop = -1;
    private ImageUtil imageUtil;
    /**
     * isUpdateRequested is static, so one flag is shared by every page; a host refresh of a
     * located city sets it to true, and no code here sets it back.
     */
    public static boolean isUpdateRequested = false;

    /**
     * Callbacks from the pull-to-refresh list: selecting the page reloads its ads from pageInfo,
     * and a pull to refresh runs onHostRefresh.
     */
    private HostCallBack hostCallBack = new HostCallBack() {
        @Override
        public void onStateChanged(boolean isSelect) {
            if (isSelect) {
                getNewsAdManager().reloadAds(pageInfo.getAdsList());
            }
        }

        @Override
        public void onHostRefresh() {
            // Clears ready first, so isReadyToDisplay stays false until the next render finishes.
            setReadyFor(false);
            // With no active network the settings dialog opens and loadState is left unchanged;
            // the dialog needs the page context to be an Activity.
            if (HttpToolKit.getActiveNetworkInfo(getPageContext()) == null) {
                CommonUI.showNetworkSettingsDialog((Activity) getPageContext());
                onNetworkUnavailable();
            } else {
                // Only a non-null located city starts the update service, but the forced weather
                // request below runs for every city, with mode 2 for a located city and 0
                // otherwise.
                if (isCityInfoValidFor()) {
                    isUpdateRequested = true;
                    UpdateWeatherService.startUpdateForCity(getPageContext(), getCityInfoFor());
                }

                // Marking LOADING lets refreshOnResume close this refresh if the page resumes
                // before data arrives.
                getHomeActivity().bizManager.requestWeatherForced(getCityInfoFor().getCode(), getCityInfoFor().getName(), getCityInfoFor().isLocateCity() ? 2 : 0);

                loadState = STATE_LOADING;
            }
        }
    };

    /**
     * lastStatusLevel is static, so every page shares it; it keeps the last text and icon level
     * applied to the home bar (0 light, 1 dark), and -1 forces the first setTitleAlpha call to
     * restyle.
     */
    private static int lastStatusLevel = -1;
    private NewsAdManager newsAdManager;
    private VideoInformationManager videoManager;
    private SohuInformationManager sohuManager;
    private CardDataManager cardDataManager;
    private WeatherCardDataProcessor cardDataProcessor;

    /**
     * The three managers are stored before initViews because initViews hands them to the list
     * view. bindListeners needs the views that initViews creates, and scrollRangePx and imageUtil
     * need rootView and refreshListView, so they come last.
     */
    public CityWeatherPage(UIWeatherHomeAty activity, NewsAdManager newsAdMgr, SohuInformationManager sohuMgr, VideoInformationManager videoMgr) {
        int screenHeight = SystemVal.resolution[1];
        ComfunHelp.dip2px(129.0F);
        int screenWidth = SystemVal.resolution[0];
        newsAdManager = newsAdMgr;
        videoManager = videoMgr;
        sohuManager = sohuMgr;
        // cardManager keeps the weather theme loaded from the activity; applyTheme later reads it
        // back with getThemeConfig.
        if (cardManager == null) {
            cardManager = new MainCardManager();
            cardManager.setThemeConfig(ProjectThemeManager.loadWeatherThemeConfig(activity));
        }

        // These processor classes are registered on the data manager, whose process call in
        // renderCards turns the raw card data into the list of cards to build.
        if (cardDataManager == null) {
            cardDataManager = new CommonCardDataManager();
            cardDataManager.addProcessorClass(WeatherCardFilterProcessor.class);
            cardDataManager.addProcessorClass(DisableWeatherPageBannerAdFirstDay.class);
            cardDataManager.addProcessorClass(NiceWeatherWeatherHomeAppendProcessor.class);
            cardDataManager.addProcessorClass(NiceWeatherRainfallProcess.class);
        }

        this.initViews(activity);
        this.bindListeners();

        homeActivity = activity;

        scrollRangePx = ScreenUtil.dip2px(getContext(), 100);
        imageUtil = ImageUtil.withView(refreshListView);
    }

    public PullRefreshWeatherNewsListView getRefreshListView() {
        return refreshListView;
    }


    /**
     * Hides the error or loading layout and stops the retry-button restart loop only when one is
     * showing.
     */
    public void resetErrorState() {
        if (errorState != ERROR_NORMAL) {
            errorLayout.setVisibility(View.GONE);
            refreshHandler.removeMessages(0);
            errorState = ERROR_NORMAL;
        }

        // An unset saved alpha becomes 0, so a later restoreAlpha applies a transparent title bar.
        if (savedAlpha == -1) {
            savedAlpha = 0;
        }
    }


    /**
     * Reports each tracked view's URL once its top on screen is above the screen height minus the
     * tab bar height. For example, with a 1920 px screen and a 150 px tab bar the limit is 1770,
     * so a view at y 1700 is reported and removed, while one at y 1800 waits. An empty URL is
     * removed without a report.
     */
    private void reportExposure() {
        if (exposureUrls == null || exposureUrls.size() == 0) {
            return;
        }
        int[] xy = {0, 0};
        Set<Map.Entry<WeakReference<View>, String>> tmpSet = exposureUrls.entrySet();
        if (tmpSet != null) {
            String url;
            View tmpView;
            Iterator<Map.Entry<WeakReference<View>, String>> it = tmpSet.iterator();

            while (it.hasNext()) {
                Map.Entry<WeakReference<View>, String> tmpEntry = it.next();
                tmpView = tmpEntry.getKey().get();
                tmpView.getLocationOnScreen(xy);
                if (xy[1] < getScrollTopLimit()) {
                    url = tmpEntry.getValue();
                    if (!TextUtils.isEmpty(url)) {
                        UrlExposureTool.report(url);
                    }
                    // Removing through the iterator keeps the loop over the entry set from
                    // throwing ConcurrentModificationException.
                    it.remove();
                }
            }
        }

    }

    /**
     * Shown when a local-mode load fails: the error layout appears with the loading spinner in
     * place of the retry button and tip.
     */
    private void showLoadingState() {
        errorLayout.setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.loading_btn).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.refresh_btn).setVisibility(View.GONE);
        rootView.findViewById(R.id.refresh_tip).setVisibility(View.GONE);
        hideDefaultLayout();
        errorState = ERROR_LOADING;
    }

    public boolean isPageActive() {
        return homeActivity.isCurrentPage(this.pageIndex);
    }

    /**
     * Colours both the list and the card container by one of three routes. A non-URL background
     * takes the solid colour for the weather code and day flag. A URL with a stored palette colour
     * takes that colour. Any other URL is loaded with the card background as placeholder and error
     * image, and palette takes the colour from the image, with the solid colour as fallback.
     */
    private void applyBackground(int todayCode, String bgImg, boolean isDay) {
        int color = WeatherModule.getBackgroundColor(isDay, todayCode);
        if (!WeatherModule.isBackgroundUrl(bgImg)) {
            View[] views = new View[]{refreshListView, cardContainer};
            for (View v : views) {
                v.setBackgroundColor(color);
            }
        } else {
            String paletteColor = WeatherModule.getPaletteColor(bgImg);
            if (!TextUtils.isEmpty(paletteColor)) {
                // Color.parseColor throws IllegalArgumentException on a malformed colour string,
                // and nothing here catches it.
                int colorInt = Color.parseColor(paletteColor);
                refreshListView.setBackgroundColor(colorInt);
                cardContainer.setBackgroundColor(colorInt);
            } else {
                int placeHolder = WeatherModule.getCardBackground(isDay, todayCode);
                ImageOptions opt = new ImageOptions();
                opt.setPlaceholder(placeHolder);
                opt.setErrorImage(placeHolder);
                imageUtil.applyOptions(opt);
                imageUtil.setUrl(bgImg);
                imageUtil.palette(color, refreshListView, cardContainer);
                imageUtil.intoTarget(new UnSetTarget());
            }
        }
    }

    private boolean checkNetworkAvailable() {
        if (HttpToolKit.getActiveNetworkInfo(getContext()) == null) {
            CommonUI.showNetworkSettingsDialog((Activity) getContext());
            return false;
        }
        return true;
    }

    /**
     * In a light theme ready is set at once. In a dark theme a pool thread sleeps 200 ms and then
     * sets it, even if the sleep is interrupted.
     */
    private void markReadyAfterDelay() {
        if (!ProjectThemeManager.isThemeTypeDark()) {
            ready = true;
            return;
        }
        ThreadUtil.executeInPool(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.d("xxx", "wait 200ms");
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                setReadyFor(true);
            }
        });
    }



    /**
     * Resets only the city-bound state; pageInfo and the built cards stay, so hasCardData can
     * still be true afterwards.
     */
    public void clearData() {
        Log.d("QZS", "cleatdata: ");
        loadState = STATE_NONE;
        pageIndex = 0;
        cityInfo = null;
        savedAlpha = -1;
        if (pendingCards != null) {
            pendingCards.clear();
        }
        if (extraViews != null) {
            extraViews.clear();
        }
    }


    /**
     * A refresh still marked LOADING on resume is finished and loadState returns to NONE.
     */
    public void refreshOnResume() {
        if (loadState == STATE_LOADING) {
            refreshListView.finishRefreshing();
            loadState = STATE_NONE;
        }
        // The title goes back to transparent only when content is showing and the list is scrolled
        // fully to its top.
        if (errorLayout.getVisibility() != View.VISIBLE && rootView.findViewById(R.id.weather_default_layout).getVisibility() != View.VISIBLE && isListAtTop()) {
            setTitleAlpha(0);
        }

    }


    /**
     * A ShareViewHider card adds its own list of views, a ShareViewKeeper card adds nothing, and
     * any other card adds its root view.
     */
    private void collectCardViews(BaseCard card) {
        if (card instanceof ShareViewHider) {
            List<View> parts = ((ShareViewHider) card).getShareViews();
            if (parts != null && !parts.isEmpty()) {
                extraViews.addAll(parts);
            }
        } else if (!(card instanceof ShareViewKeeper)) {
            extraViews.add(card.getView2());
        }
    }

    public NewCityInfo getCityInfo() {

        return cityInfo;
    }

    public LinearLayout getCardContainer() {
        return cardContainer;
    }

    private Context getContext() {
        return rootView.getContext();
    }

    public View getMainCardView() {
        return mainCardView;
    }

    /**
     * Returns the first card data of type 111 in the page info, cast to Items_Type_111, or null
     * when the page info, its card list or such an item is absent.
     */
    private CityWeatherPageResult.Response.Result.Items_Type_111 findTodayWeatherItem() {
        if (pageInfo == null || pageInfo.cards == null) {
            return null;
        }
        for (int i = 0; i < pageInfo.cards.size(); ++i) {
            BaseCardData item = pageInfo.cards.get(i);
            if (item != null && item.type == 111) {
                return (CityWeatherPageResult.Response.Result.Items_Type_111) item;
            }
        }
        return null;
    }

    public List<View> getExtraViews() {
        return extraViews;
    }

    /**
     * The screen y below which content counts as hidden behind the bottom tab bar.
     */
    private int getScrollTopLimit() {
        return SystemVal.resolution[1] - SystemVal.tabHeight;
    }

    public View getRootView() {
        return rootView;
    }

    public NewWeatherCard getWeatherCard() {
        return weatherCard;
    }

    public boolean hasCardData() {
        return pageInfo != null && pageInfo.cards != null && !pageInfo.cards.isEmpty();
    }

    /**
     * Hides the default loading layout and stops its frame animation when the loading image is an
     * AnimationDrawable.
     */
    private void hideDefaultLayout() {
        rootView.findViewById(R.id.weather_default_layout).setVisibility(View.GONE);
        Drawable drawable = (((ImageView) rootView.findViewById(R.id.ivLoading)).getDrawable());
        if (drawable != null && drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).stop();
        }
    }

    private void hideTitleBar() {
        if (homeActivity != null && homeActivity.getHomeBar() != null) {
            homeActivity.getHomeBar().setVisibility(View.GONE);
        }
    }

    public void initViews(Context context) {
        // Inflated with no parent, so rootView is detached until a host adds it.
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.city_weather_page, null);
        refreshListView = (PullRefreshWeatherNewsListView) rootView.findViewById(R.id.weather_refresh_root);
        refreshListView.setCallBack(hostCallBack);
        refreshListView.setNewsAdManager(newsAdManager);
        refreshListView.setNewsShowEventId(150504);
        refreshListView.setUsePageDarkTheme(ProjectThemeManager.isThemeTypeDark());
        refreshListView.setSohuInformationManager(sohuManager);
        refreshListView.setVideoInformationManager(videoManager);
        refreshListView.setOnStateChangedListener(refreshStateListener);
        refreshListView.setTwoLevelEnable(false);
        DefaultOnItemAnalyticsObserver observer = new DefaultOnItemAnalyticsObserver();
        NewsOnAudioItemAnalyticsObserver itemAnalyticsObserver = new NewsOnAudioItemAnalyticsObserver("天气");
        observer.setNextObserver(itemAnalyticsObserver);
        refreshListView.setOnItemAnalyticsObserver(observer);
        errorLayout = rootView.findViewById(R.id.error_layout);
        // cardContainer is built in code, becomes the list's header in onDataLoaded, and receives
        // every card view in renderCards.
        cardContainer = new LinearLayout(context);
        cardContainer.setOrientation(LinearLayout.VERTICAL);
        // FOCUS_BLOCK_DESCENDANTS stops card children inside the header from taking focus.
        cardContainer.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // When the constructor calls initViews, weatherCard is still null, so only the default
        // layout's margin is set here.
        adjustTopMargins();
    }

    /**
     * True only for a non-null located city, so onHostRefresh starts the update service just for
     * the located city.
     */
    private boolean isCityInfoValid() {
        return cityInfo != null && cityInfo.isLocateCity();
    }

    /**
     * Drops queued exposures and deferred cards, then gives the current cards back to the manager
     * and recycles everything it holds.
     */
    public void resetCards() {
        if (exposureUrls != null) exposureUrls.clear();
        if (pendingCards != null) pendingCards.clear();
        cardManager.addRecycledCards(cards);
        cardManager.recycleAll();
        reportHelper.clearPendingCards();
    }

    /**
     * Calls prepareShow on every PrepareShowAble card from the last render, including those
     * already prepared when the page was active.
     */
    public void showPendingCards() {
        for (PrepareShowAble item : prepareShowCards) {
            item.prepareShow();
        }
    }

    /**
     * Banner ad cards get a white background whatever the page background is.
     */
    private void setBannerBackground(BaseCard card) {
        if (card instanceof BannerAdCard) {
            card.getView2().setBackgroundColor(Color.WHITE);
        }
    }

    /**
     * When the theme asks for a blurred list background, the list and container take colours from
     * today's weather item. Then, in any non-dark theme, the theme's list colour overrides the
     * container colour, and a bad colour string is caught and printed.
     */
    private void applyThemeBackground(ThemeConfig theme) {
        if (theme == null) {
            return;
        }
        if (theme.getWeatherPage().isListViewBgBlur()) {
            CityWeatherPageResult.Response.Result.Items_Type_111 todayWeatherItem = findTodayWeatherItem();
            if (todayWeatherItem != null) {
                // In test mode a click on the card container cycles through test backgrounds.
                if (TestControl.getInstance().isTestEnabled()) {
                    cardContainer.setOnClickListener(bgClickListener);
                }
                String bgImg = todayWeatherItem.bgImg;
                boolean isDay = !todayWeatherItem.isNight;
                applyBackground(todayWeatherItem.todayCode, bgImg, isDay);
            }
        }
        try {
            if (!ProjectThemeManager.isThemeTypeDark()) {
                int color = Color.parseColor(theme.getWeatherPage().getListViewBgColor());
                cardContainer.setBackgroundColor(color);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Test helper: each click cycles through a set of background images
    View.OnClickListener bgClickListener = new View.OnClickListener() {
        private int clickIndex = -1;

        // Advances clickIndex through 0, 1, 2, 13, 23 and then 1, 2, 13, 23 again. Starting from
        // -1, the first click gives 0 (image 99), steps to 1 and then back to 0; the next click
        // gives 1 (image n-1), steps to 2 and back to 1, and so on. false is passed as the isDay
        // argument.
        @Override
        public void onClick(View view) {
            clickIndex++;
            ToastUtil.makeText(view.getContext().getApplicationContext(), clickIndex + "", Toast.LENGTH_SHORT).show();
            StringBuilder urlBuilder = new StringBuilder("https://images.weather.example/static/images/weather/bg_v6/");
            if (clickIndex != 0) {
                urlBuilder.append("n-");
                urlBuilder.append(clickIndex);
            } else {
                urlBuilder.append(99);
            }

            urlBuilder.append(".jpg");
            String urlStr = urlBuilder.toString();
            int newCode = clickIndex;
            boolean isNight = false;
            applyBackground(newCode, urlStr, isNight);

            // Each branch sets the next code plus one, and the decrement below undoes the extra
            // one so that the next click's increment lands on that code.
            if (clickIndex < 1) {
                clickIndex = 1;
            } else if (clickIndex < 2) {
                clickIndex = 2;
            } else if (clickIndex < 13) {
                clickIndex = 13;
            } else if (clickIndex < 23) {
                clickIndex = 23;
            } else {
                clickIndex = 1;
            }
            clickIndex--;
        }
    };

    /**
     * Needs a non-null pageInfo.cards, which refreshPage checks, and a cardDataProcessor, which
     * setCityInfo creates.
     */
    private void renderCards() {
        cardContainer.removeAllViews();
        daysWeatherCard = null;
        // The data manager returns a separate processed list, and the weather processor runs over
        // both the raw list and that processed list before cards are built from the processed one.
        ArrayList<BaseCardData> processedData = (ArrayList<BaseCardData>) cardDataManager.process(pageInfo.cards);
        cardDataProcessor.process(pageInfo.cards);
        cardDataProcessor.process(processedData);
        cards = cardManager.createCards(getContext(), processedData, cardContainer);

        boolean active = isPageActive();
        for (BaseCard card : cards) {
            if (card.getView2() != null) {
                // A recycled card view can still be attached to a parent, and adding a view that
                // already has a parent throws IllegalStateException, so it is removed first.
                detachFromParent(card.getView2());
                addCardView(cardContainer, card);

                if (card instanceof MainDaysWeatherCard) {
                    mainCardView = card.getView2();
                    daysWeatherCard = (MainDaysWeatherCard) card;
                } else if (card instanceof NewWeatherCard) {
                    weatherCard = (NewWeatherCard) card;
                    // True only when this is page 0 and the activity's target city index is also
                    // 0.
                    boolean isFirstLocalAndCurr = pageIndex == 0 && pageIndex == UIWeatherHomeAty.getTargetCityIndex();
                    weatherCard.onVisibilityChanged(isFirstLocalAndCurr);
                }

                registerPrepareCard(card, active);
                collectCardViews(card);
                setBannerBackground(card);
                reportHelper.addPendingCard(card);
            }
        }
    }

    /**
     * Every PrepareShowAble card is kept for showPendingCards; on the active page it is also
     * prepared at once and pushed down with a top margin based on the status bar height.
     */
    private void registerPrepareCard(BaseCard card, boolean active) {
        if (card instanceof PrepareShowAble) {
            prepareShowCards.add((PrepareShowAble) card);
            if (active) {
                PrepareShowUtil.prepareShow(card);
                MarginUtil.setTopMargin(card.getView2(), ScreenUtil.statusBarHeight(5));
            }
        }
    }


    /**
     * Runs the container background, title bar background and refresh header theme from the card
     * manager's theme config, and each step skips itself when the config is null.
     */
    private void applyTheme() {
        ThemeConfig theme = (ThemeConfig) cardManager.getThemeConfig();
        applyThemeBackground(theme);
        applyTitleBg(theme);
        applyRefreshTheme(theme);
    }

    /**
     * Sets title bar visibility and alpha from how far the card container has moved relative to
     * headerTop, then prepares any deferred cards that have come within one screen height.
     */
    private void updateTitleAlphaByScroll(int dy) {
        int[] xy = {0, 0};

        // On supported devices the header top is taken as 0; otherwise it is the title bar's y in
        // the window, and it stays -1 when there is no title bar.
        if (headerTop == -1) {
            if (ConfigHelper.isSupportedDevice()) {
                headerTop = 0;
            } else if (homeActivity != null && homeActivity.getHomeBar() != null) {
                homeActivity.getHomeBar().getLocationInWindow(xy); //获取在当前窗口内的绝对坐标
                headerTop = xy[1];
            }
        }

        if (cardContainer != null) {
            cardContainer.getLocationInWindow(xy);

            // A window y of 0 falls back to the container's top within its parent.
            int viewTop = xy[1] == 0 ? cardContainer.getTop() : xy[1];

            // With the list hidden, viewTop equals headerTop, which gives alpha 0 when no scroll
            // is under way.
            if (refreshListView.getVisibility() != View.VISIBLE) {
                viewTop = headerTop;
            }

            // Without a header top the method returns before both the alpha update and the
            // deferred-card loop.
            if (headerTop == -1) {
                return;
            }

            // While scrolling with the container below the header, the bar hides once the gap is
            // more than the status bar height, and otherwise sits at alpha 15.
            if (viewTop > headerTop && dy != 0) {
                if (viewTop > headerTop + SystemVal.statusBarHeight) {
                    hideTitleBar();
                } else {
                    setTitleAlpha(15);
                }
            } else {

                // The bar is shown again unless the container has scrolled more than 100 px above
                // the window top.
                if (viewTop > -100) {
                    showTitleBar();
                }

                // alpha = 255 × scrollLen / range, clamped to 0..255. With headerTop 72, range 300
                // and viewTop -78, scrollLen is 150, a2 is 0.5 and alpha is 127. With viewTop
                // equal to headerTop, alpha is 0, and any scrollLen above 300 gives 255.
                int scrollLen = headerTop - viewTop;
                int range = scrollRangePx;
                int alpha;
                if (scrollLen > scrollRangePx) {
                    alpha = 255;
                } else {
                    float a1 = range - scrollLen;
                    float a2 = a1 / range;
                    alpha = (int) (255 * (1 - a2));
                    if (alpha < 0) {
                        alpha = 0;
                    }
                }
                setTitleAlpha(alpha);
            }

            // The loop walks backwards so that remove(i) does not shift a card that has not been
            // checked yet.
            for (int i = pendingCards.size() - 1; i >= 0; --i) {
                BaseMainCard card = pendingCards.get(i);
                if (card != null) {
                    View view = card.getView2();

                    if (view.getTop() <= Math.abs(viewTop) + ScreenUtil.getScreenHeight(view.getContext())) {
                        PrepareShowUtil.prepareShow(card);
                        pendingCards.remove(i);
                    }
                }
            }
        }
    }

    @Override
    public void onScrollChanged(int scrollDistance) {

    }

    @Override
    public void onScrollStopped() {
        if (daysWeatherCard == null) {
        }
    }

    /**
     * The title background is a drawable found by the name the theme gives. It is applied only
     * while this page is active, and restoreAlpha then puts the saved alpha on the new drawable.
     */
    private void applyTitleBg(ThemeConfig theme) {
        if (theme == null) {
            return;
        }
        Drawable dr = ResourceUtil.getDrawableByName(getContext(), theme.getTitleBgColor());
        if (homeActivity.getHomeBar() != null && isPageActive()) {
            homeActivity.getHomeBar().setBackground(dr);
            restoreAlpha();
        }
    }

    /**
     * 添加广告卡片
     */
    private void addBusinessAd() {
        // Builds a one-ad business card into the list's second-floor group using the home
        // drop-down ad pid, with FIT_XY scaling, a transparent background and no padding or page
        // margin.
        BusinessCardData dataEntry = new BusinessCardData();
        dataEntry.dalnenoAdPid = AppLoadBusiness.homeDropDownAdPid;
        dataEntry.scaleType = "FIT_XY";
        dataEntry.requestAdCount = 1;
        final ViewGroup secondFloor = refreshListView.getGroupSecondFloor();
        BusinessCard businessCard = (BusinessCard) this.cardManager.obtainCard(refreshListView.getContext(), dataEntry, secondFloor);
        View view = businessCard.getView2();
        view.setBackgroundResource(R.drawable.transparent);
        view.setPadding(0, 0, 0, 0);
        businessCard.setPageMarginPx(0);
        // Two-level pull is enabled only while the ad reports it is shown; when hidden, the group
        // is emptied and two-level pull is turned off again.
        businessCard.setShowListener(new RemoteCardShowListener() {

            @Override
            public void onShow(BaseCard card) {
                secondFloor.setVisibility(View.INVISIBLE);
                refreshListView.setTwoLevelEnable(true);
                refreshListView.setDefaultRefreshStyle();
            }

            @Override
            public void onHide(BaseCard card) {
                secondFloor.removeAllViews();
                refreshListView.setTwoLevelEnable(false);
            }

        });
        secondFloor.addView(view);
    }

    private void applyRefreshTheme(ThemeConfig theme) {
        if (theme == null) {
            return;
        }
        refreshListView.applyTheme(theme);
    }

    /**
     * Runs only on supported devices. The weather main card's top margin grows by the status bar
     * height on each call, while the default layout's top margin is set to exactly that height.
     */
    private void adjustTopMargins() {
        if (ConfigHelper.isSupportedDevice()) {
            if (this.weatherCard != null) {
                View mainCard = this.weatherCard.getView2().findViewById(R.id.weather_main_card);
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mainCard.getLayoutParams();
                params.topMargin = params.topMargin + SystemVal.statusBarHeight;
                mainCard.setLayoutParams(params);
            }
            View defaultLayout = rootView.findViewById(R.id.weather_default_layout);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) defaultLayout.getLayoutParams();
            params.topMargin = SystemVal.statusBarHeight;
            defaultLayout.setLayoutParams(params);
        }
    }

    /**
     * Old cards go back to the manager before the lists are cleared, so they can be reused by the
     * new render.
     */
    public void refreshPage() {
        cardManager.addRecycledCards(cards);
        reportHelper.clearPendingCards();
        cards.clear();
        prepareShowCards.clear();
        // Without a card list, the page keeps its cleared state: no theme, no render and ready
        // left unchanged.
        if (pageInfo != null && pageInfo.cards != null) {
            applyTheme();
            SubmitViewShowHelp.getInstance().removeSubmitViews(cardContainer);
            renderCards();
            hideDefaultLayout();
            markReadyAfterDelay();
        }
    }

    /**
     * Removes the view from its current parent so that addView can take it; the log notes each
     * time a card arrived still attached.
     */
    private void detachFromParent(View view) {
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
            Log.e("xxx", "view card parent is not null!!!");
        }
    }

    /**
     * Applies the saved title alpha only when one has been recorded (savedAlpha is 0 or more).
     */
    public void restoreAlpha() {
        if (this.savedAlpha >= 0) {
            setTitleAlpha(savedAlpha);
        }
    }

    public void restoreTitleBar() {
        restoreAlpha();
        showTitleBar();
    }

    /**
     * Scrolls the list to its top and records 0 as the saved alpha without applying it;
     * restoreAlpha applies it later.
     */
    public void resetRefreshView() {
        refreshListView.scrollToTop();
        savedAlpha = 0;
    }

    /**
     * Null cities and cities whose toString is empty are ignored. Otherwise loadState resets, and
     * the weather processor is created once and given this city's code and name.
     */
    public void setCityInfo(NewCityInfo city) {
        if (city == null || city.toString().equals("")) {
            return;
        }
        loadState = STATE_NONE;
        cityInfo = city;
        if (cardDataProcessor == null) {
            cardDataProcessor = new WeatherCardDataProcessor();
        }
        cardDataProcessor.setCityInfo(cityInfo.getCode(), cityInfo.getName());
    }

    /**
     * The retry button checks the network first and shows the settings dialog when there is none.
     * Otherwise it swaps the button for a running spinner, forces a weather request and starts the
     * update service for any city.
     */
    private View.OnClickListener refreshClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (!checkNetworkAvailable()) {
                return;
            }

            rootView.findViewById(R.id.refresh_tip).setVisibility(View.GONE);
            rootView.findViewById(R.id.refresh_btn).setVisibility(View.GONE);
            rootView.findViewById(R.id.loading_btn).setVisibility(View.VISIBLE);
            ((RoundLoadView) rootView.findViewById(R.id.loading_btn)).startLoading();

            // cityInfo must be set by now, since its code, name and located flag are read
            // directly.
            homeActivity.bizManager.requestWeatherForced(cityInfo.getCode(), cityInfo.getName(), cityInfo.isLocateCity() ? 2 : 0);
            UpdateWeatherService.startUpdateForCity(homeActivity, cityInfo);

            // Posted so the check runs after this click. A located city whose spinner is still
            // showing prompts for location permission first, or else for turning on the location
            // service.
            rootView.post(new Runnable() {

                @Override
                public void run() {

                    if (cityInfo.isLocateCity() && rootView.findViewById(R.id.loading_btn).getVisibility() == View.VISIBLE) {

                        if (!LocationUtil.hasLocationPermission(getContext())) {
                            PermissionProcessor.getInstance().showLocationPermissionDialog(getContext(), null);
                        } else if (LocationUtil.isLocationDisabled(getContext())) {
                            homeActivity.showLocationServiceDialog();
                        }
                    }
                }
            });
        }
    };

    /**
     * Order of listeners: the header-overlay listener is added first, then cardScrollListener,
     * then the second-floor ad card is created.
     */
    private void bindListeners() {
        rootView.findViewById(R.id.refresh_btn).setOnClickListener(refreshClickListener);
        refreshListView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                if (manager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) manager;
                    //获取可见的最后一个view
                    int lastItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                    //获取第一个可见的view的位置
                    int firstItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                    // 得到可见的item数
                    int count = lastItemPosition - firstItemPosition + 1;
                    // 总个数
                    int itemCount = manager.getItemCount();
                    updateHeaderAlpha(recyclerView, firstItemPosition, count, itemCount);
                }
            }

            // Finds the first list child that contains vpWebs and switches the overlay by that
            // child's y on screen; with no such child, or one below the NestScrollHelper
            // threshold, the overlay is shown.
            private void updateHeaderAlpha(RecyclerView recyclerView, int firstItemPosition, int count, int itemCount) {
                ViewGroup container = getRefreshListView().getListView();
                View headerView = null;
                for (int i = 0; i < container.getChildCount(); i++) {
                    View child = container.getChildAt(i);
                    if (child.findViewById(R.id.vpWebs) != null) {
                        headerView = child;
                        break;
                    }
                }

                if (headerView != null) {
                    ViewGroup group = (ViewGroup) headerView;
                    int[] xy = new int[2];
                    group.getLocationOnScreen(xy);
                    if (xy[1] <= NestScrollHelper.getThreshold()) {
                        int statusBarHeight = SystemVal.statusBarHeight;
                        int titleHeight = ScreenUtil.dip2px(getPageContext().getApplicationContext(), 55);
                        // Between the status bar and the threshold the overlay fades by (y -
                        // statusBar) / titleHeight, where titleHeight is 55 dp: y 155 with a 72 px
                        // bar and a 165 px title gives 0.50. Below 0.1 it is hidden. At or above
                        // the status bar, with headers present, the tabs attach to the root and
                        // the overlay hides.
                        if (xy[1] > statusBarHeight && titleHeight > 0) {
                            float alpha = (xy[1] - statusBarHeight) * 1.0f / titleHeight;
                            // setOverlayVisibleFor(false) makes the overlay visible at alpha 1,
                            // and the lines below then replace that alpha with the faded value.
                            setOverlayVisibleFor(false);
                            if (getOverlayView() != null) {
                                getOverlayView().setAlpha(alpha);
                                if (alpha < 0.1) {
                                    getOverlayView().setVisibility(View.GONE);
                                }
                            }
                        } else if (xy[1] <= statusBarHeight && getRefreshListView().getHeaderViewsCount() != 0) {
                            setOverlayVisibleFor(true);
                        } else {
                            setOverlayVisibleFor(false);
                        }
                    } else {
                        setOverlayVisibleFor(false);
                    }
                } else {
                    setOverlayVisibleFor(false);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                ImageUtil.updateVisibility(recyclerView, newState);
            }
        });
        refreshListView.addOnScrollListener(this.cardScrollListener);
        addBusinessAd();
    }

    /**
     * Clamps alpha to 0..255, saves it as savedAlpha and applies it to the home bar's background,
     * or to a new ColorDrawable of the title colour when the bar has no background.
     */
    private void setTitleAlpha(int alpha) {
        if (alpha < 0) {
            alpha = 0;
        } else if (alpha > 255) {
            alpha = 255;
        }
        if (homeActivity != null && homeActivity.getHomeBar() != null) {
            savedAlpha = alpha;
            Drawable alphaDrawable = homeActivity.getHomeBar().getBackground();
            if (alphaDrawable == null) {
                alphaDrawable = new ColorDrawable(homeActivity.getResources().getColor(R.color.weather_title_bg_color));
            }
            alphaDrawable.setAlpha(alpha);
            ViewCompat.setBackground(homeActivity.getHomeBar(), alphaDrawable);

            // Level 1 (alpha 128 or more) switches to a light status bar with black text; level 0
            // uses white text. For example, alpha 127 gives 0 and alpha 128 gives 1.
            int flag = alpha >= 128 ? 1 : 0;
            // The bar is restyled only when the level changes, or on every fully opaque call, so
            // small alpha changes leave text and icons alone.
            if (flag != lastStatusLevel || alpha == 255) {
                View titleBar = homeActivity.getHomeBar();
                TextView dateTextView = (TextView) titleBar.findViewById(R.id.tvDate);
                TextView lunarDateTextView = (TextView) titleBar.findViewById(R.id.tvDateLunar);
                TextView cityNameTextView = (TextView) titleBar.findViewById(R.id.tv_city_name);
                TextView cityNameTextView2 = (TextView) titleBar.findViewById(R.id.tv_city_name_2);
                ImageView addCityImageView = (ImageView) titleBar.findViewById(R.id.ivAddCity);
                ImageView locationLogoImageView = (ImageView) titleBar.findViewById(R.id.location_logo);
                ImageView shareImageView = (ImageView) titleBar.findViewById(R.id.iv_share);
                ImageView alarmImageView = (ImageView) titleBar.findViewById(R.id.iv_alarm);
                ViewGroup dotLayout = (ViewGroup) titleBar.findViewById(R.id.city_dot_layout);
                if (flag == 0) {
                    StatusBarUtils.setLightStatusBar(homeActivity, false);
                    dateTextView.setTextColor(Color.WHITE);
                    lunarDateTextView.setTextColor(Color.parseColor("#72FFFFFF"));
                    cityNameTextView.setTextColor(Color.WHITE);
                    cityNameTextView2.setTextColor(Color.parseColor("#7FFFFFFF"));
                } else {
                    StatusBarUtils.setLightStatusBar(homeActivity, true);
                    dateTextView.setTextColor(Color.BLACK);
                    lunarDateTextView.setTextColor(Color.parseColor("#72000000"));
                    cityNameTextView.setTextColor(Color.BLACK);
                    cityNameTextView2.setTextColor(Color.parseColor("#7F000000"));
                }

                addCityImageView.setImageLevel(flag);
                locationLogoImageView.setImageLevel(flag);
                shareImageView.setImageLevel(flag);
                alarmImageView.setImageLevel(flag);
                for (int i = 0; i < dotLayout.getChildCount(); i++) {
                    View v = dotLayout.getChildAt(i);
                    if (v instanceof ImageView) {
                        ((ImageView) v).setImageLevel(flag);
                    }
                }
                lastStatusLevel = flag;
            }
        }
    }

    public void onNetworkUnavailable() {

    }

    public void setOverlayView(View overlayView) {
        this.overlayView = overlayView;
    }

    /**
     * Does nothing until setOverlayView is called. true attaches the tab view to rootView and
     * hides the overlay; false shows the overlay at full alpha and hides the tab view.
     */
    private void setOverlayVisible(boolean visible) {
        if (overlayView != null) {
            if (visible) {
                refreshListView.attachTabView(rootView);
                overlayView.setVisibility(View.GONE);
            } else {
                overlayView.setVisibility(View.VISIBLE);
                overlayView.setAlpha(1);
                refreshListView.hideTabView();
            }
        }
    }

    public void onPreload() {

    }


    /**
     * Synchronized, so loads delivered from different threads run one at a time; each load first
     * clears the exposure, deferred-card and extra-view lists.
     */
    public synchronized void onDataLoaded(int resultCode, int type, MainPageInfo pageInfo, String errMsg) {
        exposureUrls.clear();
        pendingCards.clear();
        extraViews.clear();
        // A non-zero result or null page info is a failure and hides the list.
        if (resultCode != 0 || pageInfo == null) {
            loadState = STATE_LOAD_FAIL;
            refreshListView.setVisibility(View.GONE);
            // Auto and network modes show the error with its message, and null page info does too
            // even in local mode. Local mode with data shows the spinner, and any other mode only
            // hides the list.
            if (type == Task_210.MODE_AUTO || type == Task_210.MODE_NETWORK
                    || pageInfo == null) {
                showNetError(errMsg);
            } else if (type == Task_210.MODE_LOCAL) {
                showLoadingState();
            }
        } else {
            refreshListView.setVisibility(View.VISIBLE);
            onPreload();
            this.pageInfo = pageInfo;
            loadState = STATE_LOAD_SUCCESS;
            this.pageInfo.clearLists();

            refreshPage();
            refreshListView.setNewsTabs(this.pageInfo.getNewsTabs());
            // The card container becomes the list header only on the first success; later calls
            // pass null.
            if (newsTabsInitialized) {
                refreshListView.addHeader(null);
            } else {
                refreshListView.addHeader(cardContainer);
            }
            newsTabsInitialized = true;
            // resetErrorState runs before the list refresh so that the error layout and retry loop
            // are gone once content shows.
            resetErrorState();
            refreshListView.refresh();
        }
    }

    /**
     * Starts a list refresh unless one is already marked LOADING, clears ready and reapplies the
     * theme.
     */
    public void onShown() {
        if (loadState != STATE_LOADING) {
            loadState = STATE_LOADING;
            refreshListView.startRefreshing();
        }
        ready = false;
        applyTheme();
    }

    public void showLoadingPage() {
        showLoadingLayout();
    }

    /**
     * The list goes INVISIBLE rather than GONE, so it keeps its layout while the default layout
     * and its loading animation show.
     */
    private void showLoadingLayout() {
        ready = false;
        refreshListView.setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.weather_default_layout).setVisibility(View.VISIBLE);
        Drawable drawable = (((ImageView) rootView.findViewById(R.id.ivLoading)).getDrawable());
        if (drawable != null && drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).start();
        }
    }

    /**
     * Uses the plain network error string when errMsg is empty, and otherwise the string formatted
     * with the message.
     */
    private void showNetError(String errMsg) {
        String msg = TextUtils.isEmpty(errMsg) ? getContext().getString(R.string.net_error) : getContext().getString(R.string.net_error_with_msg, errMsg);
        showErrorLayout(msg);
    }

    private void addCardView(LinearLayout container, BaseCard card) {
        container.addView(card.getView2());
    }

    /**
     * Also finishes any refresh animation still running on the list.
     */
    public void showErrorMessage(String errMsg) {
        showErrorLayout(errMsg);
        refreshListView.finishRefreshing();
    }

    /**
     * True only when the list's first child exists and its top is exactly 0; a null or empty list
     * counts as not at top.
     */
    private boolean isListAtTop() {
        if (refreshListView == null) return false;
        if (refreshListView.getListView() == null) return false;
        ViewGroup listView = refreshListView.getListView();
        if (listView.getChildCount() > 0) {
            View view = listView.getChildAt(0);
            return view != null && (view.getTop() == 0);
        }

        return false;
    }

    /**
     * The …For helpers only forward to the matching private methods and are what the anonymous
     * listeners call.
     */
    private void setTitleAlphaFor(int alpha) {
        setTitleAlpha(alpha);
    }

    private void showTitleBarFor() {
        showTitleBar();
    }

    private void hideTitleBarFor() {
        hideTitleBar();
    }

    /**
     * Shows the error layout with the retry button and tip, hides the list and the default layout,
     * and marks the error state.
     */
    private void showErrorLayout(String errMsg) {
        errorLayout.setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.loading_btn).setVisibility(View.GONE);

        rootView.findViewById(R.id.refresh_btn).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.refresh_tip).setVisibility(View.VISIBLE);

        refreshListView.setVisibility(View.GONE);

        hideDefaultLayout();
        // Clearing pending messages first keeps a single restart loop running, which begins one
        // second later.
        refreshHandler.removeMessages(0);
        refreshHandler.sendEmptyMessageDelayed(0, 1000);

        errorState = ERROR_NORMAL_OTHER;
        showTitleBar();
        // With the list hidden, the title bar is forced visible and fully opaque.
        setTitleAlpha(255);
        // With no active network, the tip shows the no-network message in place of errMsg.
        if (HttpToolKit.getActiveNetworkInfo(getContext()) == null) {
            errMsg = ErrorConst.getMessage(ErrorConst.ERROR_NO_NETWORK);
        }
        ((TextView) rootView.findViewById(R.id.refresh_tip)).setText(errMsg);

    }

    private void setReadyFor(boolean ready) {
        this.ready = ready;
    }

    private boolean isPageListAtTop() {
        return isListAtTop();
    }

    /**
     * True only after a render has marked the page ready and the page info holds at least one
     * card.
     */
    public boolean isReadyToDisplay() {
        return ready && hasCardData();
    }

    /**
     * Changes the home bar's visibility only when it is not already visible.
     */
    private void showTitleBar() {
        if (homeActivity != null && homeActivity.getHomeBar() != null && homeActivity.getHomeBar().getVisibility() != View.VISIBLE) {
            homeActivity.getHomeBar().setVisibility(View.VISIBLE);
        }
    }

    private ViewGroup getRootLayout() {
        return rootView;
    }
    private View getErrorLayout() {
        return errorLayout;
    }

    private CityWeatherPageReportHelper getReportHelper() {
        return reportHelper;
    }

    private Handler getRefreshHandler() {
        return refreshHandler;
    }

    private Context getPageContext() {
        return getContext();
    }

    private boolean isCityInfoValidFor() {
        return isCityInfoValid();
    }

    private NewCityInfo getCityInfoFor() {
        return cityInfo;
    }

    private UIWeatherHomeAty getHomeActivity() {
        return homeActivity;
    }

    private NewsAdManager getNewsAdManager() {
        return newsAdManager;
    }

    private void setOverlayVisibleFor(boolean visible) {
        setOverlayVisible(visible);
    }

    private View getOverlayView() {
        return overlayView;
    }

}
