/*
 * Drives a RecyclerView whose rows are at most one header view followed by a single row holding a
 * sliding tab strip and a ViewPager of news pages. The item count is the header count plus one,
 * unless emptyState is set, in which case the tab row is left out. updateTabs replaces the tab
 * list, destroys the old pager pages, picks the list style on NewsListAdapter, refreshes the one
 * shared TabViewHolder, and updates the empty state. The adapter also listens for ViewPager page
 * changes, keeping currentPage up to date and sending an analytics event. updateTabOffset sets the
 * pager height from the scroll offset.
 */
package com.ralrazo.UI.weather;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrazo.UI.AppConfig;
import com.ralrazo.UI.R;
import com.ralrazo.UI.weather.bean.NewsTab;
import com.ralrazo.UI.weather.view.card.NestScrollHelper;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.utils.ResourceUtil;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalveDex.CUIProxy;
import com.flyco.tablayout.SlidingTabLayout;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.common.SystemVal;

import java.util.ArrayList;
import java.util.List;

public class NewsListTabAdapter extends RecyclerView.Adapter implements ViewPager.OnPageChangeListener {

    /**
     * setHeaderView keeps this at one view at most, and onCreateViewHolder only reads index 0.
     */
    public final List<View> headerViews = new ArrayList<>();
    public NewsListAdapter listAdapter = null;
    public NewsWeatherPagerAdapter pagerAdapter = null;
    public List<NewsTab> tabs = new ArrayList<>();
    public ViewGroup floatTabView;
    public IRefreshView refreshView;
    public int tabOffset = 0;
    /**
     * Starts true, so the tab row stays out of the list until tabs arrive.
     */
    public boolean emptyState = true;
    /**
     * Analytics are sent only once this is set to a positive id.
     */
    public int analyticsEventId = -1;
    public boolean colorOverridden = false;
    public int tabBackgroundColor;
    /**
     * One holder shared by the tab row. It is created on the first updateTabs and returned each
     * time view type 2 is requested.
     */
    public TabViewHolder tabViewHolder;
    public boolean clipHeader = false;
    public RecyclerView recyclerView;
    public int currentPage = 0;
    public boolean webTabsEnabled;

    public NewsListTabAdapter(NewsListAdapter adapter) {
        this.listAdapter = adapter;
    }

    public void setWebTabsEnabled(boolean webTabsEnabled) {
        this.webTabsEnabled = webTabsEnabled;
    }

    public void setClipHeader(boolean clip) {
        this.clipHeader = clip;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is a header and type 2 is the tab row. Every position after the headers maps to
        // the tab row.
        if (position < this.getHeaderCount()) {
            return 0;
        }
        return 2;
    }

    @Override
    public int getItemCount() {
        return this.getHeaderCount() + this.getFooterCount();
    }

    public int getFooterCount() {
        return emptyState ? 0 : 1;
    }

    public void setAnalyticsEventId(int eventId) {
        this.analyticsEventId = eventId;
    }

    public void updateTabs(List<NewsTab> data) {
        // The old size is read before clearing, so each old page index is destroyed in the pager
        // adapter.
        int count = tabs.size();
        tabs.clear();
        if (data != null && !data.isEmpty()) {
            tabs.addAll(data);
        }
        NewsWeatherPagerAdapter adapter = pagerAdapter;
        for (int position = 0; position < count; position++) {
            if (adapter != null) {
                adapter.destroyPage(position);
            }
        }
        if (listAdapter != null) {
            // With web tabs disabled the new style is always chosen. With them enabled, it is
            // chosen only when at least one tab uses a web view.
            boolean useWebViewPage = false;
            if (webTabsEnabled) {
                for (int i = 0; i < tabs.size(); i++) {
                    NewsTab tab = tabs.get(i);
                    if (tab.useWebView) {
                        useWebViewPage = true;
                        break;
                    }
                }
            } else {
                useWebViewPage = true;
            }
            listAdapter.setNewStyle(useWebViewPage);
        }
        if (tabViewHolder == null) {
            // listAdapter must be non-null here, because it supplies the context for inflating the
            // tab row.
            tabViewHolder = new TabViewHolder(listAdapter.getAdapterContext());
        }
        tabViewHolder.refreshTabs();
        // Runs after the holder is refreshed, so the row is inserted or removed with its tabs
        // already bound.
        applyEmptyState(tabs.isEmpty());
    }

    public final void submitPageAnalytics(int position) {
        // Skips negative positions and an unset event id. The position itself is not sent.
        if (position < 0 || analyticsEventId <= 0) {
            return;
        }
        Analytics.submitEvent(CUIProxy.getContext(), analyticsEventId);
    }

    public void inflateFloatTab(Context context) {
        // Inflated without a parent and kept hidden until something shows it.
        floatTabView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.weather_news_item_tab_float, null);
        floatTabView.setVisibility(View.GONE);
    }

    @Override
    public void onPageScrolled(int position, float offset, int pixels) {
    }

    @Override
    public void onPageSelected(int page) {
        // getCurrentPageView later reads this index.
        this.currentPage = page;
        submitPageAnalytics(page);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Kept so that runOnLayout can tell whether a layout pass is in progress.
        this.recyclerView = recyclerView;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 0:
                // Wraps the single header view, which setHeaderView must have supplied first.
                holder = new HeaderViewHolder(headerViews.get(0));
                break;
            case 2:
                holder = tabViewHolder;
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Passes the detach on to the inner adapter of the selected news page, whose RecyclerView
        // is not this one.
        IWeatherNewsView pageView = getCurrentPageView();
        if (pageView != null) {
            RecyclerView.Adapter adapter = pageView.getAdapter2();
            if (adapter != null) {
                adapter.onDetachedFromRecyclerView(pageView.getRecyclerView());
            }
        }
    }

    public void setTabBackgroundColor(int color) {
        this.tabBackgroundColor = color;
        // Makes applyTheme paint the row with this color instead of the default background.
        this.colorOverridden = true;
    }

    public IWeatherNewsView getCurrentPageView() {
        NewsWeatherPagerAdapter pagerAdapter = this.pagerAdapter;
        return pagerAdapter != null ? pagerAdapter.getPageView(currentPage) : null;
    }

    public void updateTabOffset(int offset) {
        int result;
        // The offset is reduced by the nested-scroll threshold. Only a positive result gets the
        // status bar height added, and only on devices ConfigHelper reports as unsupported. For
        // example, 900 minus a threshold of 100 is 800, which becomes 860 with a 60-pixel status
        // bar.
        offset -= NestScrollHelper.getThreshold();
        result = offset;
        if (result > 0 && !ConfigHelper.isSupportedDevice()) {
            result += SystemVal.statusBarHeight;
        }
        this.tabOffset = result;
        TabViewHolder holder = this.tabViewHolder;
        if (holder != null) {
            holder.setPagerHeight(result);
        }
    }

    public void setHeaderView(View view) {
        // Removes all earlier headers before adding the new one at position 0, so the header count
        // stays at one.
        if (headerViews.size() > 0) {
            int removedCount = headerViews.size();
            headerViews.clear();
            notifyItemRangeRemoved(0, removedCount);
        }
        headerViews.add(view);
        notifyItemInserted(0);
    }

    public ViewGroup getFloatTabView() {
        return floatTabView;
    }

    // posts the work when the RecyclerView is in the middle of a layout pass
    public final void runOnLayout(Runnable runnable) {
        if (recyclerView != null && recyclerView.isComputingLayout()) {
            recyclerView.post(runnable);
        } else {
            runnable.run();
        }
    }

    public void setRefreshView(IRefreshView refreshView) {
        this.refreshView = refreshView;
    }

    public IRefreshView getRefreshView() {
        return refreshView;
    }

    public void ensureFloatTab(Context context) {
        // Inflated only once, however many times it is requested.
        if (this.floatTabView == null) {
            inflateFloatTab(context);
        }
    }

    public boolean isClipHeader() {
        return this.clipHeader;
    }

    public int getHeaderCount() {
        return headerViews.size();
    }

    public class HeaderViewHolder extends BaseViewHolder {
        public HeaderViewHolder(View view) {
            super(view);
        }
    }

    public class TabViewHolder extends BaseViewHolder {
        public SlidingTabLayout tabLayout;
        public ViewPager viewPager;

        public TabViewHolder(Context context) {
            super(View.inflate(context, R.layout.weather_news_item_tab, null));
            // State saving is off, so restoring the view does not override the tab state set in
            // code.
            tabLayout = getView(R.id.layoutTab);
            tabLayout.setSaveEnabled(false);
            viewPager = (ViewPager) itemView.findViewById(R.id.vpWebs);
            // Keeps two pages on each side of the current one alive, so neighboring tabs are not
            // rebuilt on every swipe.
            viewPager.setOffscreenPageLimit(2);
            viewPager.addOnPageChangeListener(NewsListTabAdapter.this);
            // Applies any offset set before this holder existed.
            setPagerHeight(tabOffset);
            NewsListTabAdapter.this.ensureFloatTab(context);
            ViewCompat.setElevation(tabLayout, 10f);
        }

        /**
         * The order matters: the theme reads the style chosen in updateTabs, the tab strip is
         * bound to the adapter, and then the first tab is selected.
         */
        public void refreshTabs() {
            this.updateTabVisibility();
            this.applyTheme();
            this.bindAdapter();
            this.selectFirstTab();
        }

        public final void updateTabVisibility() {
            // A single tab needs no strip, so it is hidden. The strip is also reset to the first
            // tab.
            if (tabs.size() == 1) {
                tabLayout.setVisibility(View.GONE);
            } else {
                tabLayout.setVisibility(View.VISIBLE);
            }
            if (tabLayout.getCurrentTab() > 0) {
                tabLayout.setCurrentTab(0);
            }
        }

        public void setPagerHeight(int tabOffset) {
            ViewGroup.LayoutParams params = this.viewPager.getLayoutParams();
            // Only the layout params are changed, so the new height applies on the next layout
            // pass.
            if (params != null && tabOffset != params.height) {
                params.height = tabOffset;
            }
        }

        public final void applyTheme() {
            // Transparent by default, or translucent black when the app is not the branch version
            // and no color is set. A set color goes on the row itself and leaves this default
            // transparent.
            int defaultBackground = R.drawable.transparent;
            if (colorOverridden) {
                itemView.setBackgroundColor(tabBackgroundColor);
            } else if (!AppConfig.isPackageBranchVer(CUIProxy.getContext())) {
                defaultBackground = R.color.common_20_transparent_black;
            }

            // The old style uses the default background with white text, and the new style uses a
            // white background with blue accents.
            if (listAdapter != null && !listAdapter.isNewStyle()) {
                tabLayout.setBackgroundResource(defaultBackground);
                viewPager.setBackgroundResource(defaultBackground);
                tabLayout.setTextUnselectColor(ResourceUtil.getAppColor(R.color.common_45_transparent_white));
                tabLayout.setTextSelectColor(ResourceUtil.getAppColor(R.color.white));
                tabLayout.setIndicatorColor(ResourceUtil.getAppColor(R.color.white));
            } else {
                tabLayout.setBackgroundResource(R.drawable.white);
                viewPager.setBackgroundResource(R.drawable.white);
                tabLayout.setTextUnselectColor(ResourceUtil.getAppColor(R.color.common_45_transparent_black));
                tabLayout.setTextSelectColor(ResourceUtil.getAppColor(R.color.common_blue_0));
                tabLayout.setIndicatorColor(ResourceUtil.getAppColor(R.color.common_blue_0));
            }
        }

        public final void bindAdapter() {
            if (pagerAdapter == null) {
                // The pager adapter gets the same tabs list object, so later changes to tabs reach
                // it. It is created once and after that cleared and re-notified.
                pagerAdapter = new NewsWeatherPagerAdapter(listAdapter, NewsListTabAdapter.this, tabs);
            } else {
                this.viewPager.removeAllViews();
                pagerAdapter.clearViews();
                pagerAdapter.notifyDataSetChanged();
            }
            this.viewPager.setAdapter(pagerAdapter);
            // The tab titles are bound again, since the adapter was just set again.
            NewsListTabAdapter.this.bindTabLayout(this.tabLayout, this.viewPager);
        }

        public final void selectFirstTab() {
            if (pagerAdapter.getCount() > 0) {
                // Page 0 is built and made the primary item before the pager moves to it.
                Object object = pagerAdapter.instantiateItem(viewPager, 0);
                pagerAdapter.setPrimaryItem(viewPager, 0, object);
            }
            this.viewPager.setCurrentItem(0);
            // When currentPage is already 0, the page is reported directly, so analytics fire for
            // the first tab even if no selection callback comes.
            if (currentPage == 0) {
                NewsListTabAdapter.this.onPageSelected(0);
            }
        }
    }

    public void bindTabLayout(SlidingTabLayout tabLayout, ViewPager viewPager) {
        // Titles follow tab order. With no tabs, the strip is left unbound.
        if (this.tabs != null && this.tabs.size() > 0) {
            String[] arr = new String[tabs.size()];
            for (int i = 0; i < tabs.size(); i++) {
                arr[i] = tabs.get(i).title;
            }
            tabLayout.setViewPager(viewPager, arr);
        }
    }

    public void applyEmptyState(final boolean empty) {
        // Does nothing when the state is unchanged. The flag is changed inside the runnable, so
        // getItemCount changes at the same moment as the notification.
        if (emptyState != empty) {
            runOnLayout(new Runnable() {
                @Override
                public void run() {
                    emptyState = empty;
                    notifyDataSetChanged();
                }
            });
        }
    }
}
