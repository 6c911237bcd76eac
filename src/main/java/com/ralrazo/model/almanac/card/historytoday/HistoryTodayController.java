/*
 * Drives the history-on-this-day section inside an existing root view. attach finds the container,
 * more button and divider, then renders once. setData stores a new non-empty result, builds a
 * month/day title and schedules refresh through UiKit; refresh clears and rebuilds the title plus
 * one row per history item. Theme colours are cached in fields and reapplied whenever rows are
 * rebuilt, and clicks go to the delegate. attach must come before setData, applyTheme or refresh,
 * since these use the views it finds.
 */
package com.ralrazo.model.almanac.card.historytoday;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.UI.R;
import com.ralrazo.UI.theme.ThemeConfig;
import com.ralrazo.request.HistoryTodayRequest.HistoryTodayResult;
import com.peltaren.calendar.util.UiKit;

import java.util.ArrayList;
import java.util.List;

/**
 * 此类是历史上的今天的控制类
 */
public class HistoryTodayController implements View.OnClickListener {
    public HistoryTodayControllerDelegate delegate;
    public String title;
    public HistoryTodayResult result;

    /**
     * Kept as one instance so postRefresh can remove a pending run before posting again, which
     * leaves at most one refresh queued after several setData calls.
     */
    public Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    };

    public void attach(View rootView) {
        this.rootView = rootView;
        moreButton = (TextView) rootView.findViewById(R.id.tv_more);
        lineView = rootView.findViewById(R.id.vLine);
        historyContainer = (LinearLayout) rootView.findViewById(R.id.history);

        // Renders the current state at once; with no result yet the root view is hidden.
        refresh();

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delegate != null) {
                    delegate.onMoreClicked();
                }
            }
        });
    }

    public void setData(DateInfo dateInfo, HistoryTodayResult result) {
        // A missing level or an empty item list hides the section and drops the stored result, so
        // a later refresh keeps it hidden.
        if (result == null || result.response == null || result.response.result == null || result.response.result.items == null || result.response.result.items.isEmpty()) {
            hide();
            this.result = null;
            return;
        }

        // Reference comparison. Passing the same result object again does nothing, while a
        // different object with equal content still triggers a refresh.
        if (this.result != result) {
            this.result = result;
            // For example, month 3 and day 15 give the title 历史上的3月15日发生了什么.
            title = String.format("历史上的%1$d月%2$d日发生了什么", dateInfo.month, dateInfo.day);

            postRefresh();
        }

    }

    // region 公共方法
    public Context getContext() {
        return rootView.getContext();
    }

    public View getView() {
        return rootView;
    }

    public final void postRefresh() {
        UiKit.removeCallbacks(refreshRunnable);
        UiKit.post(refreshRunnable);
    }

    public final void addItems() {
        LayoutInflater inflater = LayoutInflater.from(getContext());

        // The title view is inflated once and reused on every rebuild.
        if (titleView == null) {
            titleView = (TextView) inflater.inflate(R.layout.almanac_card_history_today_title, null);
        }
        titleView.setText(title);
        historyContainer.addView(titleView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // Each item gets its own inflated row. The row keeps its Items object as a tag so onClick
        // can recover it, and its text view is collected for recolouring.
        for (HistoryTodayResult.Response.Result.Items groupInfo : result.response.result.items) {

            View rootView = inflater.inflate(R.layout.almanac_card_history_today_group, null);

            TextView tvYear = (TextView) rootView.findViewById(R.id.tvYear);
            TextView tvItem = (TextView) rootView.findViewById(R.id.tag_history_item);

            tvYear.setText(String.format("%1$s年", groupInfo.year));
            tvItem.setText(groupInfo.title);
            historyContainer.addView(rootView);
            rootView.setOnClickListener(this);
            rootView.setTag(R.id.tag_history_item, groupInfo);

            itemTextViews.add(tvItem);
        }
        // Applies the cached colours to the new views; until applyTheme has run they are 0, which
        // Android treats as transparent.
        applyTextColors();
    }

    public void setDelegate(HistoryTodayControllerDelegate delegate) {
        this.delegate = delegate;
    }

    public final void applyTextColors() {
        if (titleView != null) {
            titleView.setTextColor(normalTextColor);
        }

        for (TextView textView : itemTextViews) {
            textView.setTextColor(normalTextColor2);
        }
    }

    public void applyTheme(ThemeConfig theme) {
        lineView.setBackgroundColor(Color.parseColor(theme.almanacPage.splitLineColor));
        normalTextColor = Color.parseColor(theme.almanacPage.normalTextColor);
        normalTextColor2 = Color.parseColor(theme.almanacPage.normalTextColor2);
        moreButton.setTextColor(normalTextColor2);

        applyTextColors();
    }

    public void refresh() {
        // Visibility follows result, so after setData clears result a refresh keeps the section
        // hidden.
        getView().setVisibility(result == null ? View.GONE : View.VISIBLE);

        // Clearing the container and the text-view list first keeps rows from piling up over
        // repeated refreshes.
        historyContainer.removeAllViews();
        itemTextViews.clear();

        // A view can have only one parent, so the reused title must be detached before addItems
        // adds it again, or addView throws IllegalStateException.
        if (titleView != null && titleView.getParent() != null) {
            ViewGroup parent = (ViewGroup) titleView.getParent();
            parent.removeView(titleView);
        }

        if (result != null) {
            addItems();
        }
    }
    // endregion

    // region 公共方法
    public void hide() {
        getView().setVisibility(View.GONE);
    }
    // endregion

    // region 事件
    @Override
    public void onClick(View v) {
        try {
            // A missing tag or one of another type ends in an exception that is caught and
            // printed, so the click does nothing.
            HistoryTodayResult.Response.Result.Items item = (HistoryTodayResult.Response.Result.Items) v.getTag(R.id.tag_history_item);
            if (delegate != null) {
                // Only the item's act string reaches the delegate.
                delegate.onItemClicked(item.act);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // endregion

    public View rootView;
    public LinearLayout historyContainer;
    public TextView moreButton;
    public TextView titleView;
    public View lineView;
    /**
     * Holds the item text views of the current rows so theme changes can recolour them; refresh
     * empties it.
     */
    public List<TextView> itemTextViews = new ArrayList<>();

    // 正文颜色
    public int normalTextColor;
    public int normalTextColor2;
}
