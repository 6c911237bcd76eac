/*
 * Shows one audio tab of the weather news pager as a paged RecyclerView list, with a sponsor
 * banner header, ad rows filled from an ad helper, and an error panel with an animated retry
 * button. Loading is gated: bindTab, setUserVisibleHint and retryLoad call tryLoadContent, which
 * runs only when the tab is visible, has an audio tab and has needsLoad set, and then clears
 * needsLoad. requestData asks the data loader for the page chosen by nextPageIndex; success goes
 * through applyLoadedData and then an ad request, failure through onLoadError. createView must run
 * before anything touching errorView, recyclerView or rootView, and initAdHelper before the ad
 * methods.
 */
package com.ralrazo.UI.weather;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.UI.audio.XmlyPlayerHelper;
import com.ralrazo.UI.audio.adapter.AudioListAdapter;
import com.ralrazo.UI.audio.bean.AudioAdItem;
import com.ralrazo.UI.audio.bean.AudioItem;
import com.ralrazo.UI.audio.bean.AudioTab;
import com.ralrazo.UI.audio.data.XmlyDataLoaderFactory;
import com.ralrazo.UI.audio.data.loader.BaseXmlyDataLoader;
import com.ralrazo.UI.audio.helper.XmListAdHelper;
import com.ralrazo.UI.audio.listener.XmlyAlbumScrollReportListener;
import com.ralrazo.UI.weather.bean.NewsTab;
import com.ralrazo.UI.weather.view.listener.OnItemAnalyticsObserver;
import com.ralrazo.combase.ColorDividerItemDecoration;
import com.ralrazo.forum.view.RecycleViewLoadMoreView;
import com.ralrazo.scenelib.customeview.RoundRefreshView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalveDex.card.CardFactory;
import com.jalveDex.card.normal.BusinessCardData;
import com.jalveDex.card.normal.card.BusinessCard;

import java.util.ArrayList;
import java.util.List;

public class WeatherNewsXmlyListView implements IWeatherNewsView {
    /**
     * The only message code refreshHandler uses; removing it stops the refresh animation loop.
     */
    private static final int ERROR_REFRESH_MSG = 0;
    private static final int ERROR_REFRESH_DELAY_MS = 3500;
    /**
     * Shown on the error panel when a load fails while the list is empty; loadData treats any
     * non-empty string as an error.
     */
    private static final String NO_NETWORK_MSG = "无网络\n请连接网络再刷新一下试试...";

    public WeatherNewsWebView.LoadingView loadingView;

    public interface WeatherNewsXmlyListViewDelegate {
        void onAudioItemSelected(WeatherNewsXmlyListView weatherNewsXmlyListView, AudioItem audioItem);
    }

    public NewsTab newsTab;
    public AudioTab audioTab;
    public RecyclerView recyclerView;

    /**
     * Last page applied by applyLoadedData; it is 0 until the first page arrives, so the first
     * normal request is page 1.
     */
    public int pageIndex = 0;
    public View rootView;
    public final AudioListAdapter adapter;
    public View errorView;
    /**
     * Starts true so the first time the tab is both bound and visible it loads; tryLoadContent
     * clears it and markNeedsLoad sets it again.
     */
    public boolean needsLoad = true;

    public boolean userVisible;
    public boolean reloading;

    public BaseXmlyDataLoader dataLoader;
    public XmListAdHelper adHelper;
    /**
     * Registered on the RecyclerView in createView; its getItems reads the adapter's current data.
     */
    public XmlyAlbumScrollReportListenerImpl scrollReportListener = new XmlyAlbumScrollReportListenerImpl();

    public WeatherNewsXmlyListViewDelegate delegate;
    public BusinessCard businessCard;

    /**
     * The adapter is built up front so setters such as setLoadMoreEnabled can run before
     * createView; reaching the end of the list calls onShow, which requests the next page.
     */
    public WeatherNewsXmlyListView() {
        adapter = new AudioListAdapter();
        adapter.setOnLoadMoreListener(this::onShow, recyclerView);
        adapter.setLoadMoreView(new RecycleViewLoadMoreView(R.layout.view_weather_home_load_more));
        adapter.setOnItemClickListener(this::onAudioItemClick);
    }

    /**
     * Casts the tapped row to AudioItem and starts playback with the tab's back-to-activity flag
     * before telling the delegate; audioTab must already be bound.
     */
    private void onAudioItemClick(BaseQuickAdapter adapter, View adView, int position) {
        AudioItem item = (AudioItem) adapter.getItem(position);
        XmlyPlayerHelper.playAudioWithFlag(adView.getContext(), item, audioTab.backToAudioTabActivity);
        if (delegate != null) {
            delegate.onAudioItemSelected(this, item);
        }
    }

    // Keeps the refresh button animating while the error view is shown
    public Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (errorView == null) {
                return;
            }
            RoundRefreshView refresh_btn = errorView.findViewById(R.id.refresh_btn);
            refresh_btn.restart();
            // Reschedules itself every 3500 ms. The loop ends only when loadData or destroy removes
            // ERROR_REFRESH_MSG, or when errorView is null.
            refreshHandler.sendEmptyMessageDelayed(ERROR_REFRESH_MSG, ERROR_REFRESH_DELAY_MS);
        }
    };

    @Override
    public void reload() {
        // Sets reloading so the next request is page 1 and its result replaces the list.
        reloading = true;
        requestData();
    }

    private void onRefreshClick(View view) {
        retryLoad();
    }

    /**
     * Runs as the ad helper's callback: first hands cached ads to empty ad rows, then, if rows are
     * still empty, asks for more with the tab's ad id. Example: three empty rows and one cached ad
     * leave two empty, and that count of two goes through computeAdsForPosition.
     */
    private void loadAds() {
        fillAdsFrom(adapter, 0);
        if (countUnfilledAds() > 0) {
            adHelper.loadAds(audioTab.dalnenoAdPid, countUnfilledAds());
        }
    }

    /**
     * With no loader it goes straight to the error path. page is captured so the callback applies
     * the page that was actually requested. Each success also triggers an ad request sized by
     * countUnfilledAds, which needs adHelper from initAdHelper.
     */
    public final void requestData() {
        if (dataLoader == null) {
            onNoDataLoader();
            return;
        }
        final int page = nextPageIndex();
        dataLoader.loadDefaultPage(page, new BaseXmlyDataLoader.DataLoadCallBack() {
            @Override
            public void onLoaded(boolean isFinished, @NonNull List<AudioItem> datalist) {
                applyLoadedData(isFinished, page, datalist);
                adHelper.loadAds(audioTab.dalnenoAdPid, countUnfilledAds());
            }

            @Override
            public void onError(int errCode, String errMsg) {
                onLoadError();
            }
        });
    }

    /**
     * The panel counts as showing when it exists and is anything but GONE, so INVISIBLE also
     * counts.
     */
    public final boolean isErrorShowing() {
        return errorView != null && errorView.getVisibility() != View.GONE;
    }

    public final void markNeedsLoad() {
        needsLoad = true;
    }

    /**
     * Passing null to loadData hides the error panel and stops the animation loop; the loading
     * indicator is hidden too.
     */
    public final void hideError() {
        loadData(null);
        if (loadingView != null)
            loadingView.hide();
    }

    /**
     * Despite the name, clears any error and then shows the loading indicator; tryLoadContent
     * calls it as a load begins.
     */
    public final void showLoaded() {
        hideError();
        if (loadingView != null)
            loadingView.show();
    }

    public final void onNoDataLoader() {
        onLoadError();
    }

    /**
     * Marks load-more as failed; the full error panel replaces the list only when nothing has
     * loaded, so a failed later page keeps existing rows. Clearing reloading means that after a
     * failed reload the next request is pageIndex + 1 again.
     */
    public final void onLoadError() {
        adapter.loadMoreFail();
        if (adapter.getData().isEmpty()) {
            loadData(NO_NETWORK_MSG);
        }
        resetReloadFlag();
    }

    /**
     * Records targetPage, then replaces the list on a reload or appends otherwise. isFinished
     * picks loadMoreEnd, which ends paging, over loadMoreComplete, which lets the next scroll to
     * the end load again. Then the error panel and loading indicator are hidden and reloading is
     * cleared.
     */
    public final void applyLoadedData(boolean isFinished, int targetPage, List<AudioItem> datalist) {
        pageIndex = targetPage;
        boolean reloaded = reloading;

        if (reloaded) {
            adapter.setNewData(datalist);
        } else {
            adapter.getData().size();
            adapter.addData(datalist);
        }
        if (!isFinished) {
            adapter.loadMoreComplete();
        } else {
            adapter.loadMoreEnd();
        }

        hideError();
        resetReloadFlag();
    }

    public void setDelegate(WeatherNewsXmlyListViewDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Does nothing until the tab is visible and bound. Clearing needsLoad first means bindTab
     * followed by setUserVisibleHint(true) starts only one load. Helper and header are set up
     * before requestData, whose callback uses adHelper.
     */
    public final void tryLoadContent() {
        if (!userVisible || audioTab == null) {
            return;
        }
        if (needsLoad) {
            needsLoad = false;
            showLoaded();

            scrollReportListener.resetExposure();
            initAdHelper();
            bindBusinessCard();
            requestData();
        }
    }

    /**
     * Used by the refresh button: forces needsLoad so the whole first-load sequence runs again,
     * still only while the tab is visible.
     */
    public final void retryLoad() {
        markNeedsLoad();
        tryLoadContent();
    }

    public final int nextPageIndex() {
        // Pages start at 1. While reloading the request is page 1, and after page
        // 3 has loaded the next request is page 4.
        return reloading ? 1 : pageIndex + 1;
    }

    public final void resetReloadFlag() {
        reloading = false;
    }

    /**
     * Needs errorView, so only valid after createView. The light theme uses main_bg_new with a
     * themed tip color; otherwise the tip is white on a transparent background, and the loading
     * view follows the same flag.
     */
    public final void updateTheme() {
        Context context = errorView.getContext();

        Resources resources = context.getResources();

        if (adapter != null && adapter.getLightTheme()) {
            errorView.setBackgroundResource(R.drawable.main_bg_new);
            TextView refreshTip = errorView.findViewById(R.id.refresh_tip);
            refreshTip.setTextColor(resources.getColor(R.color.news_item_text_color_right_new));
        } else {
            TextView refreshTip = errorView.findViewById(R.id.refresh_tip);
            refreshTip.setTextColor(resources.getColor(R.color.white));
            errorView.setBackgroundResource(R.drawable.transparent);
        }
        if (loadingView != null) {
            loadingView.applyTheme(adapter.getLightTheme());
        }
    }

    /**
     * Creates the helper once, from rootView's context, and wires its callback to loadAds so each
     * batch of ads is placed as it arrives.
     */
    public final void initAdHelper() {
        if (adHelper == null) {
            adHelper = new XmListAdHelper(rootView.getContext());
            adHelper.setCallback(() -> loadAds());
        }
    }

    /**
     * Counts ad rows whose native ad is still null and lets the helper turn that count into the
     * number to request; adHelper must exist.
     */
    public final int countUnfilledAds() {
        int count = 0;
        for (int i = 0; i < adapter.getData().size(); i++) {
            AudioItem listItem = adapter.getItem(i);
            if (listItem instanceof AudioAdItem) {
                if (((AudioAdItem) listItem).nativeAdItem == null) {
                    count++;
                }
            }
        }
        return adHelper.computeAdsForPosition(count);
    }

    /**
     * Walks rows from positionStart, giving each empty ad row the next polled ad and refreshing
     * that row, and stops as soon as the cache is empty; filled ad rows and non-ad rows are
     * skipped.
     */
    public final void fillAdsFrom(BaseQuickAdapter<AudioItem, BaseViewHolder> adapter, int positionStart) {
        for (int i = positionStart; i < adapter.getData().size(); i++) {
            if (adHelper.getCachedAdCount() == 0) {
                return;
            }
            AudioItem listItem = adapter.getItem(i);
            if (listItem instanceof AudioAdItem) {
                AudioAdItem audioAdItem = (AudioAdItem) listItem;
                if (audioAdItem.nativeAdItem == null) {
                    audioAdItem.nativeAdItem = adHelper.pollAd();
                    adapter.notifyItemChanged(i);
                }
            }
        }
    }


    /**
     * Supplies the scroll report listener with the rows in a visible range, keeping only non-null
     * items whose view type is 0.
     */
    public class XmlyAlbumScrollReportListenerImpl extends XmlyAlbumScrollReportListener {
        @Override
        public List<AudioItem> getItems(int first, int last) {
            ArrayList<AudioItem> reportItems = new ArrayList<>();
            List<AudioItem> data = adapter.getData();
            if (data != null) {
                // A range starting past the end gives null, not an empty list.
                if (first >= data.size()) {
                    return null;
                }
                // Clamps the end to the last row. Example: with 5 rows, first 3 and last 10 check
                // rows 3 and 4.
                last = Math.min(data.size() - 1, last);
                for (int i = first; i <= last; i++) {
                    AudioItem item = data.get(i);
                    if (item != null) {
                        if (adapter.getItemViewType(i) == 0) {
                            reportItems.add(item);
                        }
                    }
                }
            }
            return reportItems;
        }
    }

    /**
     * Sets the adapter's light theme flag, read by createView for the divider color and by
     * updateTheme.
     */
    public void setLoadMoreEnabled(boolean enabled) {
        adapter.setLightTheme(enabled);
    }

    /**
     * Passes the flag to the adapter's content-source display setting.
     */
    public void setHeaderEnabled(boolean enabled) {
        adapter.setShowContentSource(enabled);
    }

    @Override
    public RecyclerView.Adapter getAdapter2() {
        return adapter;
    }

    /**
     * Runs only when the tab has a banner ad id. The card is created once against recyclerView, so
     * createView must have run; later calls reuse it, give it fresh data and set its view as the
     * header again.
     */
    public final void bindBusinessCard() {
        if (audioTab != null && !TextUtils.isEmpty(audioTab.dalnenoBusinessBannerAdPid)) {
            BusinessCardData data = new BusinessCardData(audioTab.dalnenoBusinessBannerAdPid);
            data.width = ViewGroup.LayoutParams.MATCH_PARENT;
            data.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            if (businessCard == null) {
                businessCard = (BusinessCard) CardFactory.createCard(recyclerView.getContext(), data, recyclerView);
                businessCard.setPageMarginPx(0);
            }
            // A null card from the factory leaves the list without a header.
            if (businessCard != null) {
                businessCard.setData(data);
                adapter.setHeaderView(businessCard.getView2());
            }
        }
    }

    @Override
    public View createView(ViewGroup parent) {
        Context context = parent.getContext();
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.weather_news_item_vp_list, parent, false);
            recyclerView = rootView.findViewById(R.id.lvNews);
            // ARGB colors: translucent black for the light theme, translucent white otherwise. It
            // is fixed at creation, so a later theme change does not update the divider.
            final int lineColor = adapter.getLightTheme() ? 0x0f000000 : 0x0fffffff;
            ColorDividerItemDecoration divider = new ColorDividerItemDecoration(lineColor);
            recyclerView.addItemDecoration(divider);
            errorView = rootView.findViewById(R.id.layoutError);
            errorView.findViewById(R.id.refresh_btn).setOnClickListener(this::onRefreshClick);
            LinearLayoutManager manager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(manager);
            recyclerView.setHasFixedSize(true);
            if (recyclerView.getAdapter() == null) {
                recyclerView.setAdapter(adapter);
            }
            if (loadingView == null) {
                loadingView = new WeatherNewsWebView.LoadingView((ViewGroup) rootView);
            }
            adapter.bindToRecyclerView(recyclerView);
            recyclerView.addOnScrollListener(scrollReportListener);
        }

        updateTheme();
        return rootView;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        this.userVisible = isVisibleToUser;
        if (isVisibleToUser) {
            tryLoadContent();
        } else if (isErrorShowing()) {
            markNeedsLoad();
        }
        if (isVisibleToUser) {
            scrollReportListener.resumeExposure();
        } else {
            scrollReportListener.flushExposure();
        }
    }

    @Override
    public void bindAnalytics(View itemView, int index, int position, OnItemAnalyticsObserver observer) {

    }

    @Override
    public void destroy() {
        refreshHandler.removeMessages(ERROR_REFRESH_MSG);
        if (businessCard != null) {
            businessCard.recycle();
            businessCard = null;
        }
    }

    @Override
    public NewsTab getData() {
        return newsTab;
    }

    @Override
    public void bindTab(NewsTab newsTab) {
        this.newsTab = newsTab;
        audioTab = newsTab.audioTab;
        dataLoader = XmlyDataLoaderFactory.createLoader(audioTab);
        tryLoadContent();
    }

    @Override
    public View getContentView() {
        return errorView;
    }

    @Override
    public void loadData(String error) {
        if (!TextUtils.isEmpty(error)) {
            updateTheme();
            errorView.setVisibility(View.VISIBLE);
            TextView refresh_tip = errorView.findViewById(R.id.refresh_tip);
            refresh_tip.setText(error);

            refreshHandler.removeMessages(ERROR_REFRESH_MSG);
            refreshHandler.sendEmptyMessage(ERROR_REFRESH_MSG);
            if (loadingView != null) {
                loadingView.hide();
            }
        } else {
            if (isErrorShowing()) {
                refreshHandler.removeMessages(ERROR_REFRESH_MSG);
                errorView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public void onShow() {
        requestData();
    }

}
