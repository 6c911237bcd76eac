/*
 * Inflates the rain icon row layout and binds the inflated view as this holder's root.
 */
package com.ralrazo.UI.ViewHolder.auto_view_holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralrazo.UI.R;
import com.ralrazo.UI.ViewHolder.BaseViewHolder;
import com.ralrazo.UI.ViewHolder.DoubleClickProtector;

public class FortyDaysCardLayoutRainIconViewHolder extends BaseViewHolder {

    @Override
    public void setRootView(ViewGroup view) {
        super.setRootView(view);

        ImageView ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
        View viewLine = view.findViewById(R.id.viewLine);
    }

    @Override
    public ViewGroup inflateView(Context context, ViewGroup root, boolean attachToRoot) {
        // rootView is assigned before setRootView runs, and setRootView calls the base version
        // first and only then looks up children.
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(
                R.layout.forty_days_card_layout_rain_icon, root, attachToRoot);

        setRootView(rootView);
        // Each inflateView call creates a new DoubleClickProtector, so no two inflations of this
        // class share one.
        setClickProtect(new DoubleClickProtector());
        return rootView;
    }
}
