/*
 * Drives one tab page whose layout stays in a ViewStub until the page is first shown. Card data
 * can arrive before that. updateCardData stores it and, while the stub is still pending, only sets
 * pendingRefresh. setVisible(true) inflates the stub once, calls the subclass's initViews (which
 * must assign newsListView), builds the list helper, starts scroll reporting, and then renders any
 * pending data. Every setVisible call shows or hides rootView once it exists and tells each
 * page-show listener whether that call did the inflating. buildNewsTabs turns the last type-702
 * card into news tabs for the list.
 */
package com.ralrazo.model.almanac;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;

import com.ralrazo.UI.audio.XmlyNewsHelper;
import com.ralrazo.UI.huangli.HlTableTheme;
import com.ralrazo.UI.weather.bean.NewsTab;
import com.ralrazo.UI.weather.view.PullRefreshNewsListHelper;
import com.ralrazo.UI.weather.view.PullRefreshWeatherNewsListView;
import com.ralrazo.UI.weather.view.card.TimeSceneFeaturedCard;
import com.ralrazo.card.BaseCardData;
import com.ralrazo.card.CardShowReportHelper;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.common.SystemVal;

import java.util.ArrayList;
import java.util.List;

public abstract class AlmanacBaseViewProcessor {
    /**
     * Non-null means the layout is not inflated yet; setVisible clears it, so it also acts as the
     * inflate-once flag.
     */
    public ViewStub stubView;
    public View rootView; // 页面主体
    public View pageView;

    /**
     * Last list given to updateCardData; it may be null after clearCardData.
     */
    public ArrayList<BaseCardData> cardDataList; // 待显示的卡片数据
    public PullRefreshWeatherNewsListView newsListView;
    public PullRefreshNewsListHelper newsListHelper;

    public String pageTitle;
    /**
     * Set only while the stub is pending; the first inflating setVisible(true) consumes it.
     */
    public boolean pendingRefresh; // 是否有等待刷新的卡片数据
    public View headerView;
    /**
     * Notified in insertion order on every setVisible call, for both showing and hiding.
     */
    public ArrayList<OnPageShowStateListener> pageShowListeners = new ArrayList<>();
    public boolean visible = false;
    public CardShowReportHelper cardShowReporter = new CardShowReportHelper();

    public AlmanacBaseViewProcessor() {

    }

    /**
     * 添加监听器，已存在时不重复添加
     */
    public void addPageShowStateListener(OnPageShowStateListener listener) {
        if (listener == null) {
            return;
        }

        // Compares by identity, so a different but equal listener object is still added.
        for (OnPageShowStateListener cachedListener : pageShowListeners) {
            if (cachedListener == listener) {
                return; // 已经存在，不添加
            }
        }

        pageShowListeners.add(listener);
    }

    /**
     * 设置页面视图，并关联卡片展示统计事件
     */
    public void setPageView(View pageView) {
        this.pageView = pageView;
        // Maps TimeSceneFeaturedCard to its event id on every call to setPageView.
        cardShowReporter.mapCardToEvent(TimeSceneFeaturedCard.class, 163121);
    }

    /**
     * Must assign newsListView, because setVisible builds the list helper and the scroll reporting
     * on it right after this call.
     */
    public abstract void initViews();

    public void initScrollReport(){
        newsListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Reports on every scroll state change, so visible cards are checked again
                // whenever scrolling starts or stops.
                cardShowReporter.reportVisibleCards();
            }
        });

        // Reports once at startup so cards on the first screen are counted without any scrolling.
        cardShowReporter.reportVisibleCards(); // 启动时首屏上报
    }

    public abstract void renderCards(ArrayList<BaseCardData> data);

    public Context getContext() {
        Context context = null;
        if (newsListView != null) {
            // Returns the application context, and null until initViews has set newsListView.
            context = newsListView.getContext().getApplicationContext();
        }
        return context;
    }

    public PullRefreshNewsListHelper getNewsListHelper() {
        return newsListHelper;
    }

    public PullRefreshNewsListHelper getNewsCard() {
        // Returns the same helper as getNewsListHelper.
        return newsListHelper;
    }

    public final boolean isStubViewNull() {
        return stubView == null;
    }

    public void clearCardData() {
        updateCardData(null);
    }

    /**
     * Both branches hand the list to updateCardData, so null clears the page in the same way as
     * clearCardData.
     */
    public void setCardData(ArrayList<BaseCardData> data) {
        if (data == null) {
            updateCardData(null);
            return;
        }

        updateCardData(data);
    }

    public final void updateCardData(ArrayList<BaseCardData> data) {
        this.cardDataList = data; // 收存数据
        // A null stub means the layout is already inflated, or that no stub was attached, so
        // renderCards runs now and may receive null.
        if (isStubViewNull()) { // 布局完成，直接显示卡片
             renderCards(data);
        } else { // 等待布局完成，再显示卡片
            pendingRefresh = true;
        }
    }

    public void setVisible(boolean visible) {
        boolean inflated = false;
        this.visible = visible;
        if (visible) {
            if (stubView != null) {
                ViewStub stub = stubView;
                // Cleared before inflating, so later calls skip this block.
                stubView = null; // 标记已加载
                rootView = stub.inflate();

                if (ConfigHelper.isSupportedDevice()) {
                    // On supported devices the top padding grows by the status bar height to leave
                    // room for the bar.
                    rootView.setPadding(rootView.getPaddingLeft(), rootView.getPaddingTop() + SystemVal.statusBarHeight,
                            rootView.getPaddingRight(), rootView.getPaddingBottom());
                }
                // True only on the single call that inflates; listeners use it for first-time
                // setup.
                inflated = true;
                initViews();

                // Must come after initViews, because the helper is built from newsListView.
                newsListHelper = new PullRefreshNewsListHelper(newsListView);
                initScrollReport();
            }

            // Only the inflating call can find this flag set, so data that arrived early is
            // rendered exactly once here.
            if (pendingRefresh) {
                pendingRefresh = false;
                renderCards(cardDataList);
            }
        }

        // A page that is hidden before it is ever shown has no rootView yet, so there is nothing
        // to toggle.
        if (rootView != null) {
            if (visible) {
                // Reports visible cards before making the page visible.
                cardShowReporter.reportVisibleCards();
                rootView.setVisibility(View.VISIBLE);
            } else {
                rootView.setVisibility(View.GONE);
            }
        }

        for (OnPageShowStateListener listener : pageShowListeners) {
            // Runs on hide calls too, and on later show calls with inflated set to false.
            listener.onPageShowStateChanged(visible, inflated);
        }
    }

    // 状态回调
    public interface OnPageShowStateListener {
        void onPageShowStateChanged(boolean visible, boolean inflated);
    }

    public List<NewsTab> buildNewsTabs(List<BaseCardData> cardDataList){
        ArrayList<NewsTab> newsTabList = new ArrayList<>();
        if (cardDataList == null || cardDataList.isEmpty()){
            return newsTabList;
        }
        CityWeatherPageResult.Response.Result.Items_Type_702 iteType702 = null;
        // Scans backwards, so the last type-702 item in the list is the one used.
        for (int i = cardDataList.size() - 1; i >= 0; i--) {
            BaseCardData data = cardDataList.get(i);
            if (data.type == 702) {
                // Assumes any item with type 702 is an Items_Type_702; another class with that
                // type throws ClassCastException.
                iteType702 = (CityWeatherPageResult.Response.Result.Items_Type_702) data;
                break;
            }
        }

        if (iteType702 == null || iteType702.newsTab == null) {
            return newsTabList;
        }

        // 新闻
        for (CityWeatherPageResult.Response.Result.Items_Type_702.NewsTab tab : iteType702.newsTab) {
            NewsTab newsTab = new NewsTab();
            newsTab.title = tab.title;
            // Every tab gets the same ad pid, taken from the parent item.
            newsTab.dalnenoAdPid = iteType702.dalnenoAdPid;
            newsTab.adReqCount = tab.adReqCount;
            newsTab.fetchUrl = tab.fetchUrl;
            newsTab.souhuApi = tab.souhuApi;
            newsTab.videoUrl = tab.videoUrl;
            newsTabList.add(newsTab);
            // Changes the tab object after it has been added; the list holds the same object, so
            // it sees the change.
            XmlyNewsHelper.setXmlyParam(newsTab, iteType702.xmApiType, iteType702.xmColumnId, iteType702.calcDimension, iteType702.xmAlbumTitleRule);
        }

        // 有声tab
        XmlyNewsHelper.insertTabsAfterRecommend(newsTabList, XmlyNewsHelper.toNewsTabs(iteType702.xmAudioTab));

        // The list is empty when there is no type-702 item or that item has no newsTab.
        return newsTabList;
    }

    public void bindNewsTabs(List<BaseCardData> cardDataList) {
        List<NewsTab> newsTabList = buildNewsTabs(cardDataList);
        // Needs newsListView, so it can only be called after the page has been inflated.
        newsListView.setBgColor(HlTableTheme.pageBgColor);
        newsListView.setNewsTabs(newsTabList);
    }
}
