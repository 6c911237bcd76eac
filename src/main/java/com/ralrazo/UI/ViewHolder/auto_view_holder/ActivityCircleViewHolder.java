/*
 * Inflates the circle layout and records its root. The tab layout, its parent and the pager are
 * found in locals only, so callers reach them through rootView.
 */
package com.ralrazo.UI.ViewHolder.auto_view_holder;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ralrazo.UI.R;
import com.ralrazo.UI.ViewHolder.BaseViewHolder;
import com.ralrazo.UI.ViewHolder.DoubleClickProtector;
import com.flyco.tablayout.SlidingTabLayout;

public class ActivityCircleViewHolder extends BaseViewHolder {

    @Override
    public void setRootView(ViewGroup rootView) {
        super.setRootView(rootView);

        SlidingTabLayout layoutTabs = rootView.findViewById(R.id.layoutTabs);
        FrameLayout layoutTabsParent = rootView.findViewById(R.id.layoutTabsParent);
        ViewPager vp = rootView.findViewById(R.id.vp);
    }

    @Override
    public ViewGroup inflateView(Context context, ViewGroup root, boolean attach) {
        // The layout's root must be a ViewGroup for the cast below to succeed.
        View view = LayoutInflater.from(context).inflate(R.layout.activity_circle, root, attach);
        ViewGroup self = (ViewGroup) view;
        setRootView(self);

        // The protector is attached disabled, so isClickAllowed keeps returning true until
        // enableClickProtect is called.
        setClickProtect(new DoubleClickProtector());
        return rootView;
    }
}
