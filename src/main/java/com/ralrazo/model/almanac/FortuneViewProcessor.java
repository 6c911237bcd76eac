/*
 * Builds the almanac fortune tab: a pull-refresh news list whose header is a linear container
 * filled with cards. Raw card data passes through a CardDataManager set up with two processor
 * classes. MainCardManager turns the processed data into card views, which renderCards2 adds to
 * that header container and registers with the inherited show reporter. attachViews creates the
 * optional GuideHelper, which setVisible and the scroll listener then share. refreshTodayFortune
 * reaches the fortune card that the last render found.
 */
package com.ralrazo.model.almanac;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;

import com.ralrazo.UI.R;
import com.ralrazo.UI.news.DefaultOnItemAnalyticsObserver;
import com.ralrazo.UI.news.NewsOnAudioItemAnalyticsObserver;
import com.ralrazo.UI.news.manager.SohuInformationManager;
import com.ralrazo.UI.news.manager.VideoInformationManager;
import com.ralrazo.UI.theme.ProjectThemeManager;
import com.ralrazo.UI.theme.ThemeConfig;
import com.ralrazo.UI.weather.NewsAdManager;
import com.ralrazo.UI.weather.view.PullRefreshWeatherNewsListView;
import com.ralrazo.card.BaseCardData;
import com.ralrazo.card.MainCardManager;
import com.ralrazo.card.dataProcess.CommonCardDataManager;
import com.ralrazo.card.dataProcess.FortunePageDefaultProcessor;
import com.ralrazo.card.dataProcess.nice.NiceWeatherHealthAppendProcessor;
import com.ralrazo.model.almanac.fortune.TodayFortuneCardProcessor;
import com.ralrazo.utils.image.ImageUtil;
import com.jalveDex.card.BaseCard;
import com.jalveDex.card.CardDataManager;
import com.jalveDex.card.CardManager;
import com.jalveDex.card.PrepareShowUtil;

import java.util.ArrayList;

public class FortuneViewProcessor extends AlmanacBaseViewProcessor {
    /**
     * Cards from the latest render; they go back to cardManager for recycling before the next
     * render replaces this list.
     */
    public ArrayList<BaseCard> cards = new ArrayList<>();
    public CardManager cardManager;
    public CardDataManager cardDataManager;
    public LinearLayout cardContainer;
    /**
     * Last TodayFortuneCardProcessor found by renderCards2, or null before any render has produced
     * one.
     */
    public TodayFortuneCardProcessor todayFortuneCard;
    /**
     * Null unless attachViews was called with showGuideView true; every use is null-checked.
     */
    public GuideHelper guideHelper;

    /**
     * The processors are registered by class; CardDataManager.process applies them to the data
     * before cards are built.
     */
    public FortuneViewProcessor(ThemeConfig theme) {
        cardManager = new MainCardManager();
        cardManager.setThemeConfig(theme);
        CardDataManager dataManager = new CommonCardDataManager();
        dataManager.addProcessorClass(FortunePageDefaultProcessor.class);
        dataManager.addProcessorClass(NiceWeatherHealthAppendProcessor.class);
        cardDataManager = dataManager;
    }

    @Override
    public void initViews() {
        //create view
        newsListView = (PullRefreshWeatherNewsListView) rootView.findViewById(R.id.pull_refresh_fortune);
        headerView = LayoutInflater.from(pageView.getContext())
                .inflate(R.layout.almanac_fortune_content, null);
        cardContainer = (LinearLayout) headerView.findViewById(R.id.cardContainer);
        //bind view
        newsListView.setPullRefreshEnable(false);
        newsListView.setUsePageDarkTheme(ProjectThemeManager.isAlmanacDark());
        newsListView.setNewsAdManager(new NewsAdManager());
        newsListView.setNewsShowEventId(163090);
        newsListView.setSohuInformationManager(new SohuInformationManager());
        newsListView.setVideoInformationManager(new VideoInformationManager());
        // scrollListener is a field initializer, so it already exists when initViews runs.
        newsListView.addOnScrollListener(scrollListener);
        newsListView.setShowScrollToTopView(true);
        DefaultOnItemAnalyticsObserver observer = new DefaultOnItemAnalyticsObserver();
        observer.setLabelId(160301);
        observer.setNextObserver(new NewsOnAudioItemAnalyticsObserver(pageTitle));
        newsListView.setOnItemAnalyticsObserver(observer);
        //add listview header
        newsListView.addHeader(headerView);
    }

    @Override
    public void clearCardData() {
        super.clearCardData();
    }

    @Override
    public void setVisible(boolean visible) {
        // The base class runs first, then the guide hint follows the page's visibility.
        super.setVisible(visible);
        if (guideHelper != null) {
            guideHelper.showHint(visible);
        }
    }

    @Override
    public void renderCards(ArrayList<BaseCardData> list) {
        // A null list only rebinds the news tabs with null; cardDataList and the cards already
        // shown stay as they were.
        if (list == null) {
            bindNewsTabs(null);
        } else {
            cardDataList = list;
            renderCards2(list);
        }
    }

    /**
     * Steps run in a fixed order. Old views and pending show reports are cleared, and old cards
     * are handed back for reuse. Only then are new cards created, so the container never mixes two
     * renders.
     */
    public final void renderCards2(ArrayList<BaseCardData> dataList) {
        cardContainer.removeAllViews();
        cardShowReporter.clearPendingCards();
        cardManager.addRecycledCards(cards);
        cards.clear();
        cards = cardManager.createCards(pageView.getContext(), cardDataManager.process(dataList), cardContainer);
        for (BaseCard card : cards) {
            // If several cards match, the last one wins.
            if (card instanceof TodayFortuneCardProcessor) {
                todayFortuneCard = (TodayFortuneCardProcessor) card;
            }
            // Cards without a view are neither added nor reported as shown.
            if (card.getView2() != null) {
                // A View can have only one parent, so a recycled view still attached elsewhere
                // must be detached before addView.
                if (card.getView2().getParent() != null) {
                    ((ViewGroup) card.getView2().getParent()).removeView(card.getView2());
                }
                PrepareShowUtil.prepareShow(card);
                Log.e("xxx", "addView !!!");
                cardContainer.addView(card.getView2());
                cardShowReporter.addPendingCard(card);
            }
        }
    }

    public void attachViews(View fortuneRootView, ViewStub view, boolean showGuideView) {
        // Passes the root view to the base class, which initViews later reads for its context.
        super.setPageView(fortuneRootView);
        stubView = view;
        if (showGuideView) {
            // The guide hint is looked up inside fortuneRootView, so this cast needs a ViewGroup
            // root.
            guideHelper = new GuideHelper((ViewGroup) fortuneRootView);
        }
    }

    /**
     * 刷新今日运势卡片
     */
    public void refreshTodayFortune() {
        if (todayFortuneCard != null) {
            todayFortuneCard.refreshCard();
        }
    }

    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        public void checkGuide(RecyclerView recyclerView) {
            if (guideHelper != null) {
                guideHelper.dismissOnScroll(recyclerView);
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // ImageUtil is told of each scroll state change; the guide check runs only on actual
            // scroll movement in onScrolled.
            ImageUtil.updateVisibility(recyclerView, newState);
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            checkGuide(recyclerView);
        }
    };
}
