/*
 * Coordinates three pages, 黄历, 运势 and 养生, shown under a CommonTabLayout. setup builds the pages,
 * registers one shared show listener for analytics, builds tabs holding only 黄历, and selects tab
 * 0. updateData first gives each result list to its page, then rebuilds the tabs. 运势 and 养生 appear
 * only when their lists are non-empty, and each page's position records its tab index, or -1 when
 * it has no tab. Pages are matched to tabs by title text, so a tab title must equal the page's
 * pageInfo.title. Selecting a tab shows the matching page, hides the others, and then tells the
 * tab-select listeners.
 */
package com.ralrazo.model.almanac;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;

import com.ralrazo.UI.R;
import com.ralrazo.UI.huangli.HlTableTheme;
import com.ralrazo.UI.huangli.hl_biz;
import com.ralrazo.UI.theme.ThemeConfig;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.card.BaseCardData;
import com.ralrazo.request.AlmanacAndFortuneRequest.AlmanacAndFortuneResult;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

public class AlmanacPageManager implements OnTabSelectListener {
    /**
     * Index of the selected tab; onTabSelect and updateTabs keep it in step with tabLayout.
     */
    public int currentIndex;
    /**
     * Filled by setup in the order 黄历, 运势, 养生; this order does not change when tabs are added or
     * removed.
     */
    public ArrayList<AlmanacPage> pages = new ArrayList<>();
    public CommonTabLayout tabLayout;

    public AlmanacBaseViewProcessor.OnPageShowStateListener pageShowListener;
    public ArrayList<OnTabSelectListener> tabSelectListeners = new ArrayList<>();


    /**
     * Left empty; selection is handled in onTabSelect.
     */
    @Override
    public void onTabReselect(int position) {
    }

    @Override
    public void onTabSelect(int position) {
        // Also moves the layout's selection, so programmatic calls such as selectTab update the
        // indicator.
        tabLayout.setCurrentTab(position);
        currentIndex = position;

        // 当前被点击的page的title
        String title = tabLayout.getTitleView(currentIndex).getText() + "";
        for (AlmanacPage page : pages) {
            // Each page whose title does not match is hidden, so at most one page is visible.
            page.viewProcessor.setVisible(page.pageInfo.title.equals(title));
        }

        // Listeners run after the pages have switched.
        for (OnTabSelectListener listener : tabSelectListeners) {
            listener.onTabSelect(position);
        }
    }

    /**
     * 添加统一的卡片滚动监听器
     */
    public void addScrollListener(RecyclerView.OnScrollListener listener) {
        if (pages.size() <= 0) {
            return;
        }
        for (AlmanacPage almanacPage : pages) {
            // Each page holds the listener back until its own list helper exists.
            almanacPage.addScrollListener(listener);
        }
    }

    public void addTabSelectListener(OnTabSelectListener listener) {
        if (listener == null) {
            return;
        }

        for (OnTabSelectListener cachedListener : tabSelectListeners) {
            // Compares by identity, like addPageShowStateListener.
            if (cachedListener == listener) {
                return; // 已经存在，不添加
            }
        }
        tabSelectListeners.add(listener);
    }

    /** ============================================== 初始化pages ====================================================== */
    public final AlmanacPage createAlmanacPage(View root, hl_biz bizAlmanac, ThemeConfig config) {
        // 业务view层
        AlmanacViewProcessor almanacViewProcessor = new AlmanacViewProcessor(config);
        // pageTitle and pageInfo.title are set to the same text; lookups in this class use
        // pageInfo.title.
        almanacViewProcessor.pageTitle = "黄历";
        almanacViewProcessor.bindView(root, bizAlmanac);

        // 业务model层
        AlmanacPage result = new AlmanacPage();
        result.viewProcessor = almanacViewProcessor; // 业务主体
        // Only 黄历 starts with a position, because its tab is always present.
        result.position = 0;
        AlmanacPage.PageInfo pageInfo = new AlmanacPage.PageInfo();
        result.pageInfo = pageInfo;
        pageInfo.title = "黄历"; // 对应tab标题
        pageInfo.showEventId = 163013;
        pageInfo.refreshEventId = 163002;
        pageInfo.detailEventId = 163003;
        pageInfo.tabSwitchEventId = 163006;

        return result;
    }

    public final AlmanacPage createFortunePage(View root, ThemeConfig config) {
        // 业务view层
        FortuneViewProcessor fortuneViewProcessor = new FortuneViewProcessor(config);
        fortuneViewProcessor.pageTitle = "运势";
        ViewStub fortuneStub = (ViewStub) root.findViewById(R.id.stubFortune);
        fortuneViewProcessor.attachViews(root, fortuneStub, true);

        // 业务model层
        AlmanacPage result = new AlmanacPage();
        result.viewProcessor = fortuneViewProcessor; // 业务主体
        // Stays -1 until updateTabs finds fortune items.
        result.position = -1;
        AlmanacPage.PageInfo pageInfo = new AlmanacPage.PageInfo();
        result.pageInfo = pageInfo;
        pageInfo.title = "运势"; // 对应tab标题
        pageInfo.showEventId = 163001;
        pageInfo.refreshEventId = 163077;
        pageInfo.detailEventId = 163078;
        pageInfo.tabSwitchEventId = 163079;

        return result;
    }


    public final AlmanacPage createHealthPage(View root, ThemeConfig config) {
        FortuneViewProcessor healthViewProcessor = new FortuneViewProcessor(config);
        healthViewProcessor.pageTitle = "养生";
        ViewStub healthStub = (ViewStub) root.findViewById(R.id.stubHealth);
        healthViewProcessor.attachViews(root, healthStub, false);

        // 业务model层
        AlmanacPage result = new AlmanacPage();
        result.viewProcessor = healthViewProcessor; // 业务主体
        // Stays -1 until updateTabs finds wellness items.
        result.position = -1;

        AlmanacPage.PageInfo pageInfo = new AlmanacPage.PageInfo();
        result.pageInfo = pageInfo;
        pageInfo.title = "养生";// 对应tab标题
        pageInfo.showEventId = 163060;
        pageInfo.refreshEventId = 163073;
        pageInfo.detailEventId = 163074;
        pageInfo.tabSwitchEventId = 163075;

        return result;
    }

    /** ============================================== (初始化pages  END) ====================================================== */

    public AlmanacPage findPageByTitle(String title) {
        // Returns null for a null or empty title, and also when no page matches.
        if (TextUtils.isEmpty(title)) {
            return null;
        }

        AlmanacPage result = null;
        for (AlmanacPage page : pages) {
            // Returns the first page with this title; every page must have a non-null
            // pageInfo.title.
            if (page.pageInfo.title.equals(title)) {
                result = page;
                break;
            }
        }

        return result;
    }

    public AlmanacPage getCurrentPage() {
        // 当前被点击的page的title
        String title = tabLayout.getTitleView(currentIndex).getText() + "";

        AlmanacPage result = null;
        for (AlmanacPage page : pages) {
            if (page.pageInfo.title.equals(title)) {
                result = page;
                break;
            }
        }
        return result;
    }

    public void setup(View root, hl_biz bizAlmanac, ThemeConfig config, CommonTabLayout tabLayout) {
        // Assigned first, because updateTabs and onTabSelect both read tabLayout.
        this.tabLayout = tabLayout;
        tabLayout.setTextSelectColor(HlTableTheme.tabSelectTextColor);
        tabLayout.setTextUnselectColor(HlTableTheme.tabUnselectTextColor);

        pages.add(createAlmanacPage(root, bizAlmanac, config));
        pages.add(createFortunePage(root, config));
        pages.add(createHealthPage(root, config));
        // Must run after all three pages exist, since it registers on each of them; updateTabs
        // also calls findPageByTitle for all three.
        initPageShowListener();

        // 初始化tab
        updateTabs(null);

        // 默认选中第一个tab
        onTabSelect(0);
    }

    public void selectFortuneTab() {
        // Looks for 運势 by the tab's text and stops at the first match.
        for(int i = 0; i < tabLayout.getTabCount(); i++){
            String title = tabLayout.getTitleView(i).getText() + "";
            if("运势".equals(title)) {
                onTabSelect(i);
                // Runs after onTabSelect(i) so the fortune page is visible and inflated first. Nothing
                // happens when there is no 运势 tab, that is when there are no fortune items.
                FortuneViewProcessor fortuneViewProcessor = (FortuneViewProcessor) findPageByTitle("运势").viewProcessor;
                fortuneViewProcessor.refreshTodayFortune();
                break;
            }
        }
    }

    // 以下为调用处使用的其他名称
    public AlmanacPage getPage(String title) {
        return findPageByTitle(title);
    }

    public boolean selectPage(String title) {
        return selectPageByTitle(title);
    }

    public void setCurrentTab(int tabIndex) {
        selectTab(tabIndex);
    }

    public void setResult(AlmanacAndFortuneResult result) {
        updateData(result);
    }

    // 黄历页重新载入当前日期
    public void refresh() {
        for (AlmanacPage page : pages) {
            // Only pages whose processor is an AlmanacViewProcessor reload the date; the other
            // pages are skipped.
            if (page.viewProcessor instanceof AlmanacViewProcessor) {
                ((AlmanacViewProcessor) page.viewProcessor).refreshCurrentDate();
            }
        }
    }

    public void updateData(AlmanacAndFortuneResult result) {
        // Data goes to the pages before the tabs are rebuilt. A page that updateTabs then shows
        // already holds the new cards, and a page not yet inflated renders them when it inflates.
        dispatchPageData(result);
        updateTabs(result);
    }

    public final void initPageShowListener() {
        // One listener object is shared by all pages.
        pageShowListener = new AlmanacBaseViewProcessor.OnPageShowStateListener() {
            @Override
            public void onPageShowStateChanged(boolean visible, boolean inflated) {
                if (visible) {
                    // 展示统计
                    AlmanacPage currentPage = getCurrentPage();

                    if (currentPage.pageInfo.showEventId > 0) {
                        Analytics.submitEvent(tabLayout.getContext(), currentPage.pageInfo.showEventId);
                    }

                    // tab切换埋点，仅在首次加载时设置
                    if (inflated) {
                        int tabSwitchEventId = currentPage.pageInfo.tabSwitchEventId;
                        if (tabSwitchEventId > 0) {
                            currentPage.viewProcessor.newsListView.setTabSwitchEventId(tabSwitchEventId);
                        }
                    }
                }
            }
        };

        for (AlmanacPage almanacPage : pages) {
            almanacPage.viewProcessor.addPageShowStateListener(pageShowListener);
        }
    }

    public final void updateTabs(AlmanacAndFortuneResult result) {
        // The page shown before this update; null before setup's first tabs.
        String shownTitle = tabLayout.getTabCount() > 0 ? tabLayout.getTitleView(tabLayout.getCurrentTab()).getText() + "" : null;
        String orgTitle = null;
        // 记录原有的选中tab
        if (result != null) {
            // With a null result, as in setup, the previous selection is ignored and tab 0 is
            // selected.
            orgTitle = shownTitle;
        }

        ArrayList<CustomTabEntity> entities = new ArrayList<>();
        // 更新tab标签, 顺序:黄历、运势、养生
        entities.add(new TabEntity("黄历"));
        AlmanacPage almanacPage = findPageByTitle("黄历");
        // All positions are reset first, so a page whose tab disappears gets -1, and
        // selectPageByTitle then rejects it.
        almanacPage.position = 0;
        findPageByTitle("运势").position = -1;
        findPageByTitle("养生").position = -1;
        if (result != null && result.response != null && result.response.result != null) {
            ArrayList<BaseCardData> fortuneItemsList = result.response.result.fortuneItemsList;
            if (fortuneItemsList != null && fortuneItemsList.size() > 0) {
                entities.add(new TabEntity("运势"));
                AlmanacPage fortunePage = findPageByTitle("运势");
                // 運势 is always at index 1 when present.
                fortunePage.position = 1;
            }

            ArrayList<BaseCardData> wellnessItemsList = result.response.result.wellnessItemsList;
            if (wellnessItemsList != null && wellnessItemsList.size() > 0) {
                entities.add(new TabEntity("养生"));
                AlmanacPage healthPage = findPageByTitle("养生");
                // 养生 is at index 1 or 2. For example, with no fortune items the entities are 黄历
                // and 养生, so its position is 1.
                healthPage.position = entities.size() - 1;
            }
        }

        // 使用原有的选中状态，无原有选中状态时默认选中第一个
        int selectIndex = 0;
        // 有原有选中标签时使用原有的
        if (orgTitle != null) {
            for (int i = 0; i < entities.size(); i++) {
                String title = entities.get(i).getTabTitle();
                // If the previous title is no longer a tab, selectIndex stays 0, which selects 黄历.
                if (orgTitle.equals(title)) {
                    selectIndex = i;
                    break;
                }
            }
        }

        int newTabCount = entities.size();
        tabLayout.setIndicatorAnimEnable(false);
        // A single tab gets an indicator width of 0; two or more tabs get a width of 16.
        if (newTabCount <= 1) {
            tabLayout.setIndicatorWidth(0);
        } else {
            tabLayout.setIndicatorWidth(16);
        }
        tabLayout.setTabData(entities);
        // The listener is registered again after every setTabData call.
        tabLayout.setOnTabSelectListener(this);
        tabLayout.setCurrentTab(selectIndex);
        // Set before the visibility loop, so the shared show listener reads the new tab through
        // getCurrentPage.
        currentIndex = selectIndex;
        String selectTitle = entities.get(selectIndex).getTabTitle();
        // Pages switch only when the selected title changes, so an update that keeps it reports
        // no new page show; setup's onTabSelect(0) shows the first page.
        if (shownTitle != null && !shownTitle.equals(selectTitle)) {
            for (AlmanacPage page : pages) {
                page.viewProcessor.setVisible(page.pageInfo.title.equals(selectTitle));
            }
        }
    }

    public void selectTab(int tabIndex) {
        // An out-of-range index, including the -1 position of a page with no tab, is ignored.
        if (tabIndex > -1 && tabIndex < tabLayout.getTabCount()) {
            onTabSelect(tabIndex);
        }
    }

    public boolean selectPageByTitle(String title) {
        AlmanacPage almanacPage = findPageByTitle(title);
        // A page with position -1 has no tab, so the method returns false without changing the
        // selection.
        if (almanacPage != null && almanacPage.position >= 0) {
            int tabIndex = almanacPage.position;
            selectTab(tabIndex);
            return true;
        }

        return false;
    }

    public final void dispatchPageData(AlmanacAndFortuneResult result) {
        // A missing response clears the cards on every page, and each page's renderCards may then
        // receive null.
        if (result == null || result.response == null || result.response.result == null) {
            // 无数据时清空所有页面的卡片
            for (AlmanacPage page : pages) {
                page.viewProcessor.clearCardData();
            }
            return;
        }

        for (AlmanacPage page : pages) {
            // A list may be null here; setCardData passes it on as a clear.
            if (page.pageInfo.title.equals("黄历")) {
                page.viewProcessor.setCardData(result.response.result.almanacItemsList);
            } else if (page.pageInfo.title.equals("运势")) {
                page.viewProcessor.setCardData(result.response.result.fortuneItemsList);
            } else if (page.pageInfo.title.equals("养生")) {
                page.viewProcessor.setCardData(result.response.result.wellnessItemsList);
            }
        }
    }

    /**
     * Tab entries carry only a title; both icon ids are 0.
     */
    public static class TabEntity implements CustomTabEntity {
        public String title;

        public TabEntity(String title) {
            this.title = title;
        }

        @Override
        public String getTabTitle() {
            return title;
        }

        @Override
        public int getTabSelectedIcon() {
            return 0;
        }

        @Override
        public int getTabUnselectedIcon() {
            return 0;
        }
    }
}
