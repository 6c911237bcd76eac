/*
 * Inflates the view_card_time_scene_featured_footer layout into a holder with no views of its own
 * to bind; setRootView only defers to the base class, and inflateView installs a
 * DoubleClickProtector before returning the root.
 */
package com.ralrazo.UI.ViewHolder.auto_view_holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ralrazo.UI.R;
import com.ralrazo.UI.ViewHolder.BaseViewHolder;
import com.ralrazo.UI.ViewHolder.DoubleClickProtector;

public class ViewCardTimeSceneFeaturedFooterViewHolder extends BaseViewHolder {
    @Override
    public void setRootView(ViewGroup rootView) {
        super.setRootView(rootView);
    }

    @Override
    public ViewGroup inflateView(Context context, ViewGroup parent, boolean attachToRoot) {
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.view_card_time_scene_featured_footer, parent, attachToRoot);
        setRootView(rootView);
        setClickProtect(new DoubleClickProtector());
        return rootView;
    }
}
