/*
 * Shows a tabbed food screen configured by the query string of a URL passed in the intent extra.
 * The URL is parsed into queryParams, the tab bar is styled, and "cAct" chooses between rank tabs
 * and category tabs. Each choice requests a tab list, stores its items, and builds a ViewPager
 * with one page per item, opening on the tab whose type matches the "type" parameter. Pages fill
 * lazily through FoodPagerAdapter.onItemSelected, and rank pages can also show a left filter list
 * that reloads the right list through loadFoodList. Filter parameters in queryParams apply only to
 * the initially chosen tab, and filterItemId is removed once matched.
 */
package com.dalneno.health.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peltaren.calendar.UI.view.LazyPagerAdapter;
import com.jalveDex.base.UIFontScaleBaseActivity;
import com.dalneno.health.R;
import com.dalneno.health.request.FoodCategoryRequest.FoodCategoryRequest;
import com.dalneno.health.request.FoodCategoryRequest.FoodCategoryRequestParams;
import com.dalneno.health.request.FoodCategoryRequest.FoodCategoryResult;
import com.dalneno.health.request.FoodListByCategoryRequest.FoodListByCategoryRequest;
import com.dalneno.health.request.FoodListByCategoryRequest.FoodListByCategoryRequestParams;
import com.dalneno.health.request.FoodListByCategoryRequest.FoodListByCategoryResult;
import com.dalneno.health.request.FoodRankConfigRequest.FoodRankConfigRequest;
import com.dalneno.health.request.FoodRankConfigRequest.FoodRankConfigRequestParams;
import com.dalneno.health.request.FoodRankConfigRequest.FoodRankConfigResult;
import com.dalneno.health.request.FoodRankInfoRequest.FoodRankInfoRequest;
import com.dalneno.health.request.FoodRankInfoRequest.FoodRankInfoRequestParams;
import com.dalneno.health.request.FoodRankInfoRequest.FoodRankInfoResult;
import com.dalneno.health.request.StringUtil;
import com.dalneno.health.ui.adapter.FoodCategoryAdapter;
import com.dalneno.health.ui.adapter.FoodListRightAdapter;
import com.dalneno.health.ui.adapter.RadioButtonAdapter;
import com.dalneno.health.ui.model.FoodSearchHelper;
import com.flyco.tablayout.SlidingTabLayout;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Map;

public class FoodInfoActivity extends UIFontScaleBaseActivity {

    public FoodRankConfigRequest rankConfigRequest;
    public FoodCategoryRequest categoryRequest;
    /**
     * Query parameters of the intent URL, shared by tab selection and filter setup. The
     * "filterItemId" and "categoryFilterId" entries can be removed after use.
     */
    public Map<String, String> queryParams;
    public SlidingTabLayout tabLayout;
    /**
     * Rank tab configuration, one item per rank page. It is also the list that
     * findSelectedTypeIndex searches, even when category tabs are shown.
     */
    public ArrayList<FoodRankConfigResult.Response.Result.Items> rankConfigItems;
    /**
     * Category tab list, one item per category page, indexed by page position.
     */
    public ArrayList<FoodCategoryResult.Response.Result.Items> categoryItems;

    /**
     * Pager adapter that fills each page on selection rather than on creation. isRank decides
     * whether a page is filled as a rank page or as a category page.
     */
    public class FoodPagerAdapter extends LazyPagerAdapter {

        public final int pageCount;
        public final boolean isRank;
        /**
         * Per-page flag recording that a load was started, sized to pageCount.
         */
        public final boolean[] childPageLoad;
        /**
         * While this is 0 or more, only that page may load. It is set to the initially chosen tab
         * before the pager is attached.
         */
        public int shouldDefaultPosition = -1;

        public FoodPagerAdapter(int pageCount, boolean isRank) {
            this.pageCount = pageCount;
            this.isRank = isRank;
            childPageLoad = new boolean[pageCount];
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public View createView(@NonNull ViewGroup container, int position) {
            return LayoutInflater.from(FoodInfoActivity.this).inflate(R.layout.food_list_content, null, false);
        }

        /**
         * Fills the selected page at most once, unless its last request failed.
         */
        @Override
        public void onItemSelected(View view, int position) {
            // Selections of other pages are ignored until the chosen page is reached. For example,
            // if the default is 2, a selection of page 0 returns here, and the selection of page 2
            // goes on.
            if (shouldDefaultPosition >= 0 && position != shouldDefaultPosition) {
                return;
            }
            // Once the default page is reached, the gate is lifted so every later selection is
            // handled.
            shouldDefaultPosition = -1;

            // Load a page only the first time it is shown, or again after its list was hidden by a failed request
            if (childPageLoad[position] && view.findViewById(R.id.food_list_right_recyclerView).getVisibility() != View.GONE) {
                return;
            }

            // The flag is set before the request returns, so a repeat selection during a pending
            // successful load does not start a second request.
            childPageLoad[position] = true;

            if (isRank) {
                loadRankPage(view, position);
            } else {
                loadCategoryPage(view, position);
            }
        }
    }

    public final ViewPager createViewPager(int pageCount, boolean isRank) {
        ViewPager viewPager = (ViewPager) findViewById(R.id.layout_content);
        // Keeps one neighbouring page on each side alive, so a page that was already filled is not
        // recreated by a small swipe.
        viewPager.setOffscreenPageLimit(1);
        FoodPagerAdapter adapter = new FoodPagerAdapter(pageCount, isRank);
        // Must be set before setAdapter, so that selections made while the pager settles are
        // already gated.
        adapter.shouldDefaultPosition = findSelectedTypeIndex();
        viewPager.setAdapter(adapter);
        return viewPager;
    }

    /**
     * Returns the index of the first rank item whose type equals the "type" parameter. It returns
     * 0 when rankConfigItems is null or no item matches, so category tabs always start at 0 unless
     * rank items were loaded earlier.
     */
    public final int findSelectedTypeIndex() {
        if (null != rankConfigItems) {
            for (int i = 0, count = rankConfigItems.size(); i < count; ++i) {
                if (rankConfigItems.get(i).type.equals(queryParams.get("type"))) {
                    return i;
                }
            }
        }
        return 0;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.food_layout);
        String url = getIntent().getStringExtra("INTENT_KEY_FOOD_INF_CACT_URL");
        // A missing URL or one that fails to parse finishes the screen before any view setup or
        // request is made.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }

        try {
            queryParams = StringUtil.splitQuery(url);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            finish();
            return;
        }

        // The tab bar must be styled before loadTabsForAct, because the response callbacks attach
        // the pager to it.
        initTabLayout();
        parseIntentParams();
        loadTabsForAct();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so parseIntentParams reads the new URL instead of the old
        // one.
        setIntent(intent);
        parseIntentParams();
        // parseIntentParams finishes the screen when the new intent has no URL, and then
        // queryParams is stale, so the tabs are not rebuilt.
        if (isFinishing()) {
            return;
        }
        loadTabsForAct();
    }

    public final void initTabLayout() {
        FoodSearchHelper helper = new FoodSearchHelper();
        ViewGroup rootView = (ViewGroup) findViewById(R.id.food_layout_root);
        // Attaches the search helper to the root layout before the tab bar is looked up and
        // styled.
        helper.attach(this, rootView);
        tabLayout = (SlidingTabLayout) findViewById(R.id.layoutTab);
        tabLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        tabLayout.setTextUnselectColor(ContextCompat.getColor(this, R.color.text_normal));
        tabLayout.setTextSelectColor(ContextCompat.getColor(this, R.color.text_selected));
        tabLayout.setIndicatorColor(ContextCompat.getColor(this, R.color.text_selected));
        ViewCompat.setElevation(tabLayout, 0);
    }

    /**
     * Returns "categoryFilterId" parsed as an integer, but only for the initially chosen tab when
     * that tab has a non-null filter list; otherwise it returns -1. A value that is not a number
     * is removed from queryParams and -1 is returned. For example, "15" on the matching tab gives
     * 15, and "abc" gives -1.
     */
    public final int findCategoryFilterIndex(int position) {
        if (position == findSelectedTypeIndex() && queryParams.get("categoryFilterId") != null && rankConfigItems.get(position).filterItems != null) {
            for (int i = 0; i < rankConfigItems.get(position).filterItems.size(); ++i) {
                try {
                    return Integer.valueOf(queryParams.get("categoryFilterId"));
                } catch (Exception e) {
                    e.printStackTrace();
                    queryParams.remove("categoryFilterId");
                }
            }
        }
        return -1;
    }

    /**
     * Selects the radio item whose id equals "filterItemId", only on the initially chosen tab. The
     * parameter is removed on the first match, so later comparisons see null and only that one
     * item is selected.
     */
    public final void selectInitialFilterItem(int position, RadioButtonAdapter radioButtonAdapter) {
        if (position == findSelectedTypeIndex() && queryParams.get("filterItemId") != null) {
            for (int i = 0; i < rankConfigItems.get(position).filterItems.size(); ++i) {
                if (String.valueOf(rankConfigItems.get(position).filterItems.get(i).id).equals(queryParams.get("filterItemId"))) {
                    radioButtonAdapter.setSelectedPosition(i);
                    queryParams.remove("filterItemId");
                }
            }
        }
    }

    /**
     * Builds a category page as a 3-column grid with no left filter list, then requests the foods
     * of the category at this position by its id.
     */
    public final void loadCategoryPage(final View container, int position) {
        final RecyclerView recyclerView = (RecyclerView) container.findViewById(R.id.food_list_right_recyclerView);
        final FoodCategoryAdapter adapter = new FoodCategoryAdapter();
        recyclerView.setAdapter(adapter);
        // Span sizes come from the adapter, so its rows can span more than one of the three
        // columns.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        gridLayoutManager.setSpanSizeLookup(adapter.getSpanSizeLookup());
        recyclerView.setLayoutManager(gridLayoutManager);

        final RecyclerView recyclerView1 = (RecyclerView) container.findViewById(R.id.food_list_left_recyclerView);
        recyclerView1.setVisibility(View.GONE);

        FoodListByCategoryRequest foodListByCategoryRequest = new FoodListByCategoryRequest();
        FoodListByCategoryRequestParams params = new FoodListByCategoryRequestParams();
        params.setCateId(String.valueOf(categoryItems.get(position).id));
        foodListByCategoryRequest.requestBackground(params, new FoodListByCategoryRequest.FoodListByCategoryOnResponseListener() {
            @Override
            public void onRequestSuccess(FoodListByCategoryResult result) {
                container.findViewById(R.id.food_list_right_recyclerView).setVisibility(View.VISIBLE);
                adapter.setData(result.response.result.items);
                adapter.notifyDataSetChanged();
            }

            // Hiding the list on failure makes onItemSelected load this page again the next time
            // it is selected.
            @Override
            public void onRequestFail(FoodListByCategoryResult result) {
                container.findViewById(R.id.food_list_right_recyclerView).setVisibility(View.GONE);
            }
        });
    }

    /**
     * Builds a rank page. When the rank item has filter items, a left radio list of them is shown,
     * and the right grid is loaded for the selected filter item; otherwise the right grid is
     * loaded for the rank type alone.
     */
    public final void loadRankPage(final View container, final int position) {
        final RecyclerView recyclerView = container.findViewById(R.id.food_list_right_recyclerView);
        final FoodListRightAdapter adapter = new FoodListRightAdapter();
        recyclerView.setAdapter(adapter);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        gridLayoutManager.setSpanSizeLookup(adapter.createSpanSizeLookup());
        recyclerView.setLayoutManager(gridLayoutManager);

        // Uses the tab shown at click time rather than this page's position, together with the
        // left and right values the adapter reports.
        adapter.setFilterClickListener(new FoodListRightAdapter.OnFilterCategoryItemClickListener() {
            @Override
            public void onCategoryItemClick(int posLeft, int posRight) {
                loadFoodList(tabLayout.getCurrentTab(), posLeft, posRight, recyclerView);
            }
        });

        final RecyclerView recyclerView1 = container.findViewById(R.id.food_list_left_recyclerView);
        // A category filter from the URL, or -1. It is first marked as selected and then sent with
        // the first request.
        final int categoryFilterIndex = findCategoryFilterIndex(position);
        adapter.setSelectedCategory(categoryFilterIndex);

        // With a null or empty filter list there is no left column, and -1 keeps a filter item id
        // out of the request.
        if (null == rankConfigItems.get(position).filterItems || rankConfigItems.get(position).filterItems.size() == 0) {
            recyclerView1.setVisibility(View.GONE);
            adapter.setUseThreeColumns(false);
            loadFoodList(position, -1, categoryFilterIndex, recyclerView);
        } else {
            adapter.setUseThreeColumns(true);
            final RadioButtonAdapter radioButtonAdapter = new RadioButtonAdapter();
            radioButtonAdapter.setItems(rankConfigItems.get(position).filterItems);
            radioButtonAdapter.setLayoutResId(R.layout.radio_buton_type1);
            recyclerView1.setLayoutManager(new LinearLayoutManager(this));

            // Must run before the selected position is read on the next line, so a filterItemId
            // from the URL decides which item is first loaded.
            selectInitialFilterItem(position, radioButtonAdapter);
            // A category tapped in the right list is asked for under the left list's chosen item.
            int filterItemId = rankConfigItems.get(position).filterItems.get(radioButtonAdapter.getSelectedPosition()).id;
            // Overrides the category filter index set earlier, so the right adapter marks the
            // filter item id instead.
            adapter.setSelectedCategory(filterItemId);

            recyclerView1.setAdapter(radioButtonAdapter);

            loadFoodList(position, filterItemId, categoryFilterIndex, recyclerView);

            // Picking a left item sends that item's value as the filter item id and passes -1 for
            // the category filter, so any URL category filter is dropped from the request.
            radioButtonAdapter.setOnItemClickListener(new RadioButtonAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int categoryPos) {
                    adapter.setSelectedCategory(categoryPos);
                    loadFoodList(tabLayout.getCurrentTab(), categoryPos, -1, recyclerView);
                }
            });
        }
    }

    /**
     * Requests the rank list and shows it in the given grid. Each argument equal to -1 leaves its
     * parameter unset. For example, (0, -1, 15) sends the type of rank item 0 and filter category
     * 15, but no filter item id.
     */
    public final void loadFoodList(int position, int categoryPos, int filterCategoryPos, final RecyclerView recyclerView) {
        FoodRankInfoRequest foodRankInfoRequest = new FoodRankInfoRequest();
        FoodRankInfoRequestParams params = new FoodRankInfoRequestParams();
        if (categoryPos != -1) {
            params.setFilterItemId(categoryPos);
        }
        if (filterCategoryPos != -1) {
            params.setFilterCateId(filterCategoryPos);
        }
        if (position != -1) {
            params.setType(rankConfigItems.get(position).type);
        }

        foodRankInfoRequest.requestBackground(params, new FoodRankInfoRequest.FoodRankInfoOnResponseListener() {
            @Override
            public void onRequestSuccess(FoodRankInfoResult result) {
                recyclerView.setVisibility(View.VISIBLE);
                // The cast holds because loadRankPage is the only caller, and it gives this grid a
                // FoodListRightAdapter.
                FoodListRightAdapter adapter = (FoodListRightAdapter) recyclerView.getAdapter();
                adapter.setRankResult(result.response.result);
                adapter.notifyDataSetChanged();
            }

            // A hidden list marks the page for reloading in onItemSelected.
            @Override
            public void onRequestFail(FoodRankInfoResult result) {
                recyclerView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Re-reads the URL extra and replaces queryParams with its parsed query. Without the extra
     * it finishes the screen and keeps queryParams as they were.
     */
    public final void parseIntentParams() {
        String url = getIntent().getStringExtra("INTENT_KEY_FOOD_INF_CACT_URL");

        if (TextUtils.isEmpty(url)) {

            finish();
            return;
        }

        try {
            queryParams = StringUtil.splitQuery(url);
        } catch (UnsupportedEncodingException e) {
            // When the URL fails to parse, the screen finishes but queryParams keeps its earlier
            // value.
            e.printStackTrace();
            finish();
        }
    }

    /**
     * An empty "cAct" or "271" loads rank tabs, "270" loads category tabs, and any other value
     * loads nothing.
     */
    public final void loadTabsForAct() {
        if (!TextUtils.isEmpty(queryParams.get("cAct")) && !queryParams.get("cAct").equals("271")) {
            if (TextUtils.isEmpty(queryParams.get("cAct")) || queryParams.get("cAct").equals("270")) {
                loadCategoryTabs();
            }
        } else {
            loadRankTabs();
        }
    }

    /**
     * Hides the pager when the tab list cannot be fetched, leaving the tab bar empty.
     */
    public final void hideContentView() {
        View contentView = findViewById(R.id.layout_content);
        contentView.setVisibility(View.GONE);
    }

    public final void loadCategoryTabs() {
        categoryRequest = new FoodCategoryRequest();
        FoodCategoryRequestParams params = new FoodCategoryRequestParams();
        categoryRequest.requestBackground(params, new FoodCategoryRequest.FoodCategoryOnResponseListener() {

            @Override
            public void onRequestFail(FoodCategoryResult result) {
                hideContentView();
            }

            @Override
            public void onRequestSuccess(FoodCategoryResult result) {
                // A response without a result hides the content. A result with no items shows
                // nothing, but the content view stays visible.
                if (null != result.response && null != result.response.result) {
                    categoryItems = result.response.result.items;

                    if (null != categoryItems && categoryItems.size() > 0) {
                        int size = categoryItems.size();
                        String[] strings = new String[size];
                        for (int i = 0; i < size; i++) {
                            strings[i] = categoryItems.get(i).name;
                        }

                        ViewPager viewPager = createViewPager(size, false);
                        tabLayout.setViewPager(viewPager, strings);
                        // Opens without animation on the matching tab. Because the adapter's gate
                        // already holds this index, only this page loads first.
                        tabLayout.setCurrentTab(findSelectedTypeIndex(), false);
                    }
                } else {
                    hideContentView();
                }
            }
        });
    }

    public final void loadRankTabs() {
        rankConfigRequest = new FoodRankConfigRequest();
        FoodRankConfigRequestParams params = new FoodRankConfigRequestParams();
        rankConfigRequest.requestBackground(params, new FoodRankConfigRequest.FoodRankConfigOnResponseListener() {
            @Override
            public void onRequestSuccess(FoodRankConfigResult result) {
                // Same flow as loadCategoryTabs, but the stored items drive rank pages and the tab
                // selection through the "type" parameter.
                if (null != result.response && null != result.response.result) {
                    rankConfigItems = result.response.result.items;

                    if (null != rankConfigItems && rankConfigItems.size() > 0) {
                        int size = result.response.result.items.size();
                        String[] strings = new String[size];
                        for (int i = 0; i < size; i++) {
                            strings[i] = rankConfigItems.get(i).name;
                        }

                        ViewPager viewPager = createViewPager(size, true);
                        tabLayout.setViewPager(viewPager, strings);
                        tabLayout.setCurrentTab(findSelectedTypeIndex(), false);
                    }
                } else {
                    hideContentView();
                }
            }

            @Override
            public void onRequestFail(FoodRankConfigResult result) {
                hideContentView();
            }
        });
    }
}
