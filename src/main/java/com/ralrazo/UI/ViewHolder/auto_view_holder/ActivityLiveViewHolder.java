/*
 * Inflates the live screen layout and exposes its pull-to-refresh scroll view, settings icon,
 * title text and title bar layout. inflateView delegates the lookups to setRootView and attaches a
 * DoubleClickProtector. No listeners are bound, so clicks on settingsIcon are handled by whoever
 * sets them.
 */
package com.ralrazo.UI.ViewHolder.auto_view_holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.UI.ViewHolder.BaseViewHolder;
import com.ralrazo.UI.ViewHolder.DoubleClickProtector;
import com.ralrazo.Widget.pulltorefresh.PullToRefreshScrollView;

public class ActivityLiveViewHolder extends BaseViewHolder {

    public PullToRefreshScrollView scrollView;
    public ImageView settingsIcon;
    public TextView titleText;
    public FrameLayout titleLayout;

    @Override
    public void setRootView(ViewGroup rootView) {
        // The superclass stores rootView first, so the lookups and later callers see the same
        // root.
        super.setRootView(rootView);

        settingsIcon = rootView.findViewById(R.id.iv_settings);
        titleText = rootView.findViewById(R.id.tv_title);
        titleLayout = rootView.findViewById(R.id.rl_title);
        scrollView = rootView.findViewById(R.id.mScrollView);
    }

    @Override
    public ViewGroup inflateView(Context context, ViewGroup root, boolean attach) {
        View view = LayoutInflater.from(context).inflate(R.layout.activity_live, root, attach);
        ViewGroup self = (ViewGroup) view;
        setRootView(self);

        setClickProtect(new DoubleClickProtector());
        return rootView;
    }
}
