// Stand-in for the vendored pull-to-refresh library (com.ralrazo.scenelib.thirdparty.pulltorefresh): header or footer that shows the pull state and labels.
package com.ralrazo.scenelib.thirdparty.pulltorefresh.internal;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadingLayout extends LinearLayout {
    private final ProgressBar progress;
    private final ImageView icon;
    private final TextView label;
    private final TextView subLabel;
    private CharSequence pullLabel;
    private CharSequence releaseLabel;
    private CharSequence refreshingLabel;

    public LoadingLayout(Context context, boolean header) {
        super(context);
        setGravity(Gravity.CENTER);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(0, pad, 0, pad);
        progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        addView(progress);
        icon = new ImageView(context);
        icon.setId(com.ralrazo.UI.R.id.pull_to_refresh_image);
        icon.setVisibility(GONE);
        addView(icon);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setGravity(Gravity.CENTER_HORIZONTAL);
        texts.setPadding(pad / 2, 0, 0, 0);
        label = new TextView(context);
        subLabel = new TextView(context);
        subLabel.setTextSize(12);
        subLabel.setVisibility(GONE);
        texts.addView(label);
        texts.addView(subLabel);
        addView(texts);
        pullLabel = header ? "下拉刷新" : "上拉加载更多";
        releaseLabel = header ? "松开刷新" : "松开加载";
        refreshingLabel = "正在加载...";
        reset();
    }

    public void setPullLabel(CharSequence pullLabel) {
        this.pullLabel = pullLabel;
    }

    public void setReleaseLabel(CharSequence releaseLabel) {
        this.releaseLabel = releaseLabel;
    }

    public void setRefreshingLabel(CharSequence refreshingLabel) {
        this.refreshingLabel = refreshingLabel;
    }

    /** Second line under the label; hidden when empty. */
    public void setLastUpdatedLabel(CharSequence text) {
        subLabel.setText(text);
        subLabel.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    /** Icon shown beside the label while not refreshing; null shows none. */
    public void setLoadingDrawable(Drawable drawable) {
        icon.setImageDrawable(drawable);
        icon.setVisibility(drawable == null || progress.getVisibility() == VISIBLE ? GONE : VISIBLE);
    }

    public void reset() {
        progress.setVisibility(View.GONE);
        icon.setVisibility(icon.getDrawable() == null ? GONE : VISIBLE);
        label.setText(pullLabel);
    }

    public void pullToRefresh() {
        label.setText(pullLabel);
    }

    public void releaseToRefresh() {
        label.setText(releaseLabel);
    }

    public void refreshing() {
        progress.setVisibility(View.VISIBLE);
        icon.setVisibility(GONE);
        label.setText(refreshingLabel);
    }
}
