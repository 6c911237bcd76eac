/*
 * Drives one floating button over the news list that switches between a to-news icon and a to-head
 * text. bind must be called first; it stores the list and event ids, checks whether a daily news
 * update dot is due and attaches scrollListener. Scrolling posts scrollCheckRunnable, which
 * compares the news card's screen position with the sticky top line and flips the button. Clicks
 * pick a scroll action from whichever view is showing.
 */
package com.ralrazo.model.almanac;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.UI.R;
import com.ralrazo.UI.huangli.HlTableTheme;
import com.ralrazo.UI.weather.view.PullRefreshWeatherNewsListView;
import com.ralrazo.UI.weather.view.card.NestScrollHelper;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.utils.DateInfoFormatterUtil;
import com.nd.calendar.common.ConfigHelper;

import java.util.Date;

/**
 * 回到顶部收起与回到新闻页处理器
 */

public class ScrollToNewsHelper {

    public ViewGroup container;
    public PullRefreshWeatherNewsListView newsListView;
    public ImageView toNewsIcon;
    public TextView toHeadText;
    /**
     * Values of 0 or less mean no analytics event is sent.
     */
    public int toHeadEventId = -1, toNewsEventId = -1;
    public View updateNewsView;

    public boolean hasNewsUpdate;
    /**
     * Formatted date of the last recorded update, persisted under "updateNewsDate"; an empty
     * string means none was ever recorded.
     */
    public String lastUpdateDate;

    public ScrollToNewsHelper(ViewGroup container) {
        this.container = container;

        updateNewsView = container.findViewById(R.id.ivUpdateNews);
        toHeadText = (TextView) container.findViewById(R.id.tvToHead);
        toNewsIcon = (ImageView) container.findViewById(R.id.ivToNews);

        lastUpdateDate = ConfigHelper.getInstance(getContext()).getString("updateNewsDate", "");

        container.setOnClickListener(clickListener);
        // Hidden until showToHeadText or showToNewsIcon makes it visible.
        container.setVisibility(View.GONE);

        applyTheme();
    }

    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // While the container is GONE no checks are scheduled, so only bind's initial check
            // can reveal it.
            if (container.getVisibility() == View.VISIBLE) {
                scheduleScrollCheck(recyclerView);
            }
        }
    };

    public Runnable scrollCheckRunnable = new Runnable() {
        @Override
        public void run() {
            // Reads newsListView, so it must not run before bind has set it.
            if (isNewsCardOnScreen(newsListView.getListView())) {
                showToHeadText();
            } else {
                showToNewsIcon();
            }
        }
    };

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The icon is tested first; when neither view is visible a click does nothing.
            if (toNewsIcon.getVisibility() == View.VISIBLE) {
                scrollToHead();
            } else if (toHeadText.getVisibility() == View.VISIBLE) {
                scrollToNews();
            }
        }
    };

    public final Context getContext() {
        return container.getContext();
    }

    /**
     * Only children currently laid out are searched; the news card is recognised by containing
     * R.id.vpWebs.
     */
    public final ViewGroup findNewsCard(RecyclerView recyclerView) {
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            View tabsContainer = child.findViewById(R.id.vpWebs);
            if (tabsContainer != null) {
                return (ViewGroup) child;
            }
        }
        return null;
    }

    /**
     * 计算新闻卡片是否在屏幕上可见
     */
    public final boolean isNewsCardOnScreen(RecyclerView recyclerView) {
        ViewGroup newsCard = findNewsCard(recyclerView);
        if (newsCard == null) {
            return false;
        }

        int[] location = new int[2];
        newsCard.getLocationOnScreen(location);

        // Screen y grows downward. With a sticky top of 200 and a card top of 180 this returns
        // true; a card that is not laid out counts as off screen.
        return location[1] <= NestScrollHelper.getStickyTopY();
    }

    public final boolean checkUpdateDateChanged() {
        DateInfo today = new DateInfo(new Date());
        String todayStr = DateInfoFormatterUtil.formatDate(today);

        boolean changed = false;
        // The first call on a new day stores today's string and returns true. Later calls that day
        // return false, so the update dot is offered once per day.
        if (TextUtils.isEmpty(lastUpdateDate) || !lastUpdateDate.equals(todayStr)) {
            ConfigHelper.getInstance(getContext()).putString("updateNewsDate", todayStr);
            lastUpdateDate = todayStr;
            changed = true;
        }

        return changed;
    }

    public final void scrollToNews() {
        newsListView.scrollToTop();
        if (toNewsEventId > 0) {
            Analytics.submitEvent(getContext(), toNewsEventId);
        }
    }

    /**
     * Hiding the dot here means showToNewsIcon brings it back only while hasNewsUpdate is true.
     */
    public final void scrollToHead() {
        newsListView.scrollToPosition(0);
        updateNewsView.setVisibility(View.GONE);
        if (toHeadEventId > 0) {
            Analytics.submitEvent(getContext(), toHeadEventId);
        }
    }

    /**
     * 绑定到ListView
     *
     * @param listView          绑定的ListView
     * @param toHeadEventId     返回顶部事件ID
     * @param toNewsEventId     回到新闻事件ID
     */
    public void bind(PullRefreshWeatherNewsListView listView, int toHeadEventId, int toNewsEventId) {
        this.newsListView = listView;
        this.toHeadEventId = toHeadEventId;
        this.toNewsEventId = toNewsEventId;

        // The persisted date is updated as a side effect, so only the first bind of a day sees
        // true.
        hasNewsUpdate = checkUpdateDateChanged();

        // 没有头部或新闻视图时隐藏
        if (listView.getHeaderViewsCount() == 0 || listView.getCurrentNewsView() == null) {
            container.setVisibility(View.GONE);
        } else {
            scheduleScrollCheck(listView.getListView());
        }
        // Removing before adding keeps one listener when bind runs again on the same list.
        listView.getListView().removeOnScrollListener(scrollListener);
        listView.getListView().addOnScrollListener(scrollListener);
    }

    public final void applyTheme() {
        toNewsIcon.setImageResource(HlTableTheme.toNewsIcon);
        toHeadText.setTextColor(HlTableTheme.toHeadTextColor);
    }

    /**
     * 根据不同的状态设置中央按钮的表现
     */
    public final void showToHeadText() {
        // Acts only when the icon is showing, so repeated checks while already in text mode change
        // nothing.
        if (toNewsIcon.getVisibility() == View.VISIBLE) {
            // 在这里设定是否显示更新点
            container.setVisibility(View.VISIBLE);
            toHeadText.setVisibility(View.VISIBLE);
            toNewsIcon.setVisibility(View.GONE);
            if (updateNewsView.getVisibility() == View.VISIBLE) {
                // INVISIBLE rather than GONE records that a dot was showing, so showToNewsIcon can
                // restore it.
                updateNewsView.setVisibility(View.INVISIBLE);
            }
        }
    }

    public final void showToNewsIcon() {
        if (toHeadText.getVisibility() == View.VISIBLE) {
            toHeadText.setVisibility(View.GONE);
            toNewsIcon.setVisibility(View.VISIBLE);

            container.setVisibility(View.VISIBLE);
            // The dot returns if it was hidden by showToHeadText or if a daily update is pending.
            if (updateNewsView.getVisibility() == View.INVISIBLE || hasNewsUpdate) {
                updateNewsView.setVisibility(View.VISIBLE);
            }
        }
    }

    public final synchronized void scheduleScrollCheck(final RecyclerView recyclerView) {
        // Posting defers the check until the list has finished its current layout, so positions
        // read in isNewsCardOnScreen are up to date.
        recyclerView.post(scrollCheckRunnable);
    }
}
