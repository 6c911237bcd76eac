/*
 * Inflates the view_card_time_scene_featured layout and hands its root to setRootView, which looks
 * up a HorizontalRecylerView list, a divider view and the more and title texts, then installs a
 * DoubleClickProtector. No fields or callbacks are declared, so owners reach these views through
 * rootView.
 */
package com.ralrazo.UI.ViewHolder.auto_view_holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.UI.ViewHolder.BaseViewHolder;
import com.ralrazo.UI.ViewHolder.DoubleClickProtector;
import com.ralrazo.UI.weather.view.HorizontalRecylerView;

public class ViewCardTimeSceneFeaturedViewHolder extends BaseViewHolder {
    @Override
    public void setRootView(ViewGroup rootView) {
        super.setRootView(rootView);
        // The cast requires tv_horizontal_list to be a HorizontalRecylerView in the layout despite
        // its tv_ prefix; otherwise a ClassCastException is thrown.
        HorizontalRecylerView tv_horizontal_list = (HorizontalRecylerView) rootView.findViewById(R.id.tv_horizontal_list);
        View viewLine = rootView.findViewById(R.id.viewLine);
        TextView tv_more = (TextView) rootView.findViewById(R.id.tv_more);
        TextView tv_title = (TextView) rootView.findViewById(R.id.tv_title);
    }

    @Override
    public ViewGroup inflateView(Context context, ViewGroup parent, boolean attachToRoot) {
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.view_card_time_scene_featured, parent, attachToRoot);
        setRootView(rootView);
        setClickProtect(new DoubleClickProtector());
        return rootView;
    }
}
