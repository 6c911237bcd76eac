/*
 * Shows the explanations for one day's almanac as a vertical tab strip beside a RecyclerView of
 * sections. onCreate reads the date, the yi/ji data and a start position from the intent, sets up
 * the views and hands the data to an ExplainPresenterImpl, which later calls showExplainList. The
 * tabs and the list follow each other: scrolling selects the tab of the first visible section, and
 * selecting a tab scrolls that section to the top. MyTabAdapter reads tabTitleColorElement and
 * tabSelectorElement, so loadAppearance must have set them before showExplainList builds the tabs.
 */
package com.peltaren.calendar.UI.huangli;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.YjcInfo;
import com.peltaren.calendar.UI.huangli.adapter.ExplainAdapter;
import com.peltaren.calendar.UI.theme.ExplainActivityTheme;
import com.peltaren.calendar.base.AbstractActivity;
import com.jalveDex.CUIProxy;
import com.jalveDex.theme.ThemeSafeUtil;
import com.jalveDex.theme.element.ColorElement;
import com.jalveDex.theme.element.ResElement;
import com.jalveDex.util.ResourceUtil;
import com.jalveDex.util.ThemeUtil;
import com.dalneno.calendar.almanac.R;
import com.nd.calendar.util.CalendarInfo;

import java.util.List;

import q.rorbin.verticaltablayout.VerticalTabLayout;
import q.rorbin.verticaltablayout.adapter.TabAdapter;
import q.rorbin.verticaltablayout.widget.ITabView;
import q.rorbin.verticaltablayout.widget.QTabView;
import q.rorbin.verticaltablayout.widget.TabView;

/**
 * 解释界面
 */
public class ExplainActivity extends AbstractActivity<ExplainContract.Presenter> implements ExplainContract.View {

    public LinearLayoutManager layoutManager;
    public RecyclerView recyclerView;
    public VerticalTabLayout tabLayout;
    public ExplainAdapter adapter;
    /**
     * Section index to scroll to once the list is shown; it is 0 when the intent carries none.
     */
    public int order;
    public ViewTreeObserver.OnScrollChangedListener scrollListener;
    public ResElement tabSelectorElement;
    public ColorElement tabTitleColorElement;

    public ExplainActivity() {
        super("APPEARANCE_ALMANC");
    }

    @Override
    public int getLayoutResId() {
        return R.layout.cui_activity_explain;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DateInfo dateInfo = (DateInfo) getIntent().getSerializableExtra("INTENT_KEY_DATE");

        if (dateInfo == null) {
            dateInfo = CalendarInfo.now();
        }

        // Without passed-in yi/ji data, an empty YjcInfo is handed to isYiJiMatch together with
        // the date, and the presenter then reads whatever that call put into it.
        YjcInfo yjcInfo = (YjcInfo) getIntent().getSerializableExtra("INTENT_KEY_YIJI");

        if (yjcInfo == null) {
            yjcInfo = new YjcInfo();
            CUIProxy.getCustoModule().isYiJiMatch(dateInfo, yjcInfo);
        }

        order = getIntent().getIntExtra("INTENT_KEY_ORDER", 0);

        // bindViews must run before initView, which uses recyclerView and tabLayout, and both must
        // run before the presenter delivers a list.
        bindViews();
        initView();
        new ExplainPresenterImpl(this, dateInfo, yjcInfo).loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The scroll listener is registered on the view tree observer rather than on the
        // RecyclerView itself, so it is removed here explicitly.
        recyclerView.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
    }

    public final void bindViews() {
        recyclerView = findViewById(R.id.recycler_view);
        tabLayout = findViewById(R.id.tab_layout);
    }

    public final void initView() {
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // The first visible item's index is also its tab index, because the presenter's
                // list and tabNames follow the same ten-section order. This listener fires on any
                // scroll in the view tree, not only the list's.
                int firstPosition = layoutManager.findFirstVisibleItemPosition();

                if (firstPosition != tabLayout.getSelectedTabPosition()) {
                    // Skips positions that have no tab, so a list longer than the tab strip leaves
                    // the selection unchanged.
                    if (firstPosition < tabLayout.getTabCount() && tabLayout.getTabAt(firstPosition) != null) {
                        tabLayout.setTabSelected(firstPosition, false);
                    }
                }
            }
        };

        recyclerView.getViewTreeObserver().addOnScrollChangedListener(scrollListener);
        tabLayout.addOnTabSelectedListener(new VerticalTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabView tab, int position) {
                // An offset of 0 puts the chosen section at the top of the list. For example, tab
                // 2 brings the third section to the top.
                layoutManager.scrollToPositionWithOffset(position, 0);
                CUIProxy.showMessageResId(ExplainActivity.this, 10006);
            }

            @Override
            public void onTabReselected(TabView tab, int position) {

            }
        });
    }

    @Override
    public void applyTheme(Context context) {
        super.applyTheme(context);
        ThemeUtil.applyGradientColor(recyclerView, ThemeSafeUtil.getAppearance(this).getMainColor());
    }

    @Override
    public void loadAppearance(Context context) {
        super.loadAppearance(context);

        ExplainActivityTheme theme = (ExplainActivityTheme) CUIProxy.getTheme().getThemeItem("EXPLAIN_ACTIVITY");

        // Without an EXPLAIN_ACTIVITY theme item, tab titles are white on the default selector.
        // With one, the same values serve as fallbacks when the theme's entries can't be resolved.
        if (theme == null) {
            tabTitleColorElement = new ColorElement(Color.WHITE);
            tabSelectorElement = new ResElement(R.drawable.cui_yiji_tabitem_selector);
        } else {
            tabSelectorElement = ResourceUtil.getDrawableElementOrDefault(
                    context, theme.getTabSelectorDrawableId(), R.drawable.cui_yiji_tabitem_selector);

            tabTitleColorElement = ResourceUtil.toColorElementOrDefault(theme.getTabTitleColor(), Color.WHITE);
        }
    }

    @Override
    public void showExplainList(List<Pair<Pair<String, String>, Object>> explainList) {
        // The order must match the sections built by the presenter: its combined yi/ji item comes
        // first, then the nine single sections, ten in all.
        int[] tabNames = new int[]{
                R.string.cui_explain_yiji,
                R.string.cui_explain_wuxing,
                R.string.cui_explain_zhishen,
                R.string.cui_explain_xingsu,
                R.string.cui_explain_chongsa,
                R.string.cui_explain_jianchu,
                R.string.cui_explain_jishen,
                R.string.cui_explain_taishen,
                R.string.cui_explain_xiongshen,
                R.string.cui_explain_pengzu,
        };

        String[] tabNamesStr = new String[tabNames.length];

        for (int i = 0; i < tabNames.length; i++) {
            tabNamesStr[i] = getString(tabNames[i]);
        }

        tabLayout.setTabAdapter(new MyTabAdapter(tabNamesStr));

        try {
            // Expects the tab layout's first child to hold the QTabView items. setEms(1) makes
            // each title one em wide, so its characters wrap onto separate lines. Any other
            // structure throws; the exception is caught and only logged, and the tabs keep their
            // default widths.
            ViewGroup count = (ViewGroup) tabLayout.getChildAt(0);

            for (int i = 0; i < count.getChildCount(); i++) {
                ((TextView) ((QTabView) count.getChildAt(i)).getChildAt(0)).setEms(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        adapter = new ExplainAdapter(this, explainList, true);
        recyclerView.setAdapter(adapter);
        recyclerView.scrollToPosition(order);
    }

    public class MyTabAdapter implements TabAdapter {

        public String[] titles;

        public MyTabAdapter(String[] titles) {
            this.titles = titles;
        }

        @Override
        public ITabView.TabIcon getIcon(int position) {
            return null;
        }

        @Override
        public ITabView.TabTitle getTitle(int position) {
            ITabView.TabTitle.Builder builder = new ITabView.TabTitle.Builder();
            builder.setContent(titles[position]);
            // The same color is used for the selected and unselected states, so only the
            // background selector marks the chosen tab.
            builder.setTextColor(tabTitleColorElement.getValue(), tabTitleColorElement.getValue());
            builder.setTextSize(14);
            return builder.build();
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public ITabView.TabBadge getBadge(int position) {
            return null;
        }

        @Override
        public int getBackground(int index) {
            return tabSelectorElement.getResId();
        }
    }
}
