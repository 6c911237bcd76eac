/*
 * Hosts a pull-to-refresh list that uses the same layout and styling as the news list; callers add
 * whole views to it as header rows instead of supplying data items. Construction inflates the
 * layout, installs loadControl, sets a default footer and a rotating header, then applies the
 * shared header and footer styling. refresh starts the library's pull refresh from code.
 */
package com.ralrazo.UI.weather.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ralrazo.ComFun.ScreenUtil;
import com.ralrazo.UI.R;
import com.pullrefresh.lib.PullRefreshBase.LoadingStyle.DefaultFooterLoadingLayout;
import com.pullrefresh.lib.PullRefreshBase.LoadingStyle.RotateHeaderLoadingLayout;
import com.pullrefresh.lib.Widget.PullRefreshLibListView;

public class PullRefreshSceneListView extends LinearLayout {

    public View rootView;
    public PullRefreshLibListView refreshList;
    public ListView listView;
    public ListAdapter adapter;

    /**
     * 底部加载控制
     */
    public PullRefreshLibListView.LoadControlInterface loadControl = new PullRefreshLibListView.LoadControlInterface() {
        @Override
        public boolean shouldLoadMore() {
            // The adapter is read from the list on every check rather than kept from setup; with
            // none set, loading is never requested.
            adapter = listView.getAdapter();
            if (adapter == null) {
                return false;
            }
            int count = adapter.getCount();
            if (count == 0) {
                int position = refreshList.getHeaderLoadingLayout().getTop();
                if (position < ScreenUtil.dpToPx(getContext(), 30)) {
                    return true;
                } else {
                    return false;
                }
            } else {
                // Same rules as the news list but with a margin of 5: with 8 items, a last visible
                // position of 4 triggers loading (4 > 3) and 3 does not.
                int lastVisibleItemPosition = listView.getLastVisiblePosition();
                if (lastVisibleItemPosition > count - 5) {
                    return true;
                } else {
                    return false;
                }
            }
        }
    };

    public PullRefreshSceneListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRootView(context);

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {


        return super.dispatchTouchEvent(ev);
    }

    public final void initRootView(Context context) {
        rootView = LinearLayout.inflate(context, R.layout.pull_refresh_news_list_view, this);
        refreshList = (PullRefreshLibListView) rootView.findViewById(R.id.pullRefreshListView);

        refreshList.setLoadControlInterface(loadControl);
        initRefreshLayouts(context);
    }

    public final void initRefreshLayouts(Context context) {
        // With an explicit default footer, the shared styling below always finds that footer type
        // and colours its progress bar.
        DefaultFooterLoadingLayout madeFoot = new DefaultFooterLoadingLayout(context);
        refreshList.setFooterLayout(madeFoot);
        refreshList.setPullLoadEnabled(false);
        refreshList.setScrollLoadEnabled(true);
        initListView();
        refreshList.setHeaderLayout(new RotateHeaderLoadingLayout(context));
        refreshList.setFriendlyTime(true);
        refreshList.setIconVisibility(false);

        PullRefreshNewsListView.styleRefreshLayouts(refreshList.getHeaderLoadingLayout(),
                refreshList.getFooterLoadingLayout());
    }


    public final void initListView() {
        listView = refreshList.getRefreshableView();
        listView.setDivider(new ColorDrawable(getResources().getColor(R.color.transparent)));
        listView.setDividerHeight(0);
        listView.setCacheColorHint(1);
        listView.setVerticalScrollBarEnabled(false);
    }

    /**
     * Null views are ignored.
     */
    public void addItem(View view) {
        if (view != null) {
            addItemView(view);
        }
    }

    public ListView getListView() {
        return listView;
    }


    public final View addItemView(View view) {
        // List-item layout params fill the width and wrap the height. Each view is added as a
        // header of the refresh list, after any earlier ones.
        view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        refreshList.addHeaderView(view);
        return view;

    }

    public void refresh() {
        // Starts a pull-down refresh from code through the library.
        refreshList.doPullRefreshing(true, 0);
    }


    public PullRefreshLibListView getPullListView() {
       return  refreshList;
    }
}
