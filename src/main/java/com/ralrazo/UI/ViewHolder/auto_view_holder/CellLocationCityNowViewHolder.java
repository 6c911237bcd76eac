/*
 * Inflates the cell_location_city_now layout, passes its root to the base holder and then attaches
 * a new DoubleClickProtector, in that order; no child views are looked up.
 */
package com.ralrazo.UI.ViewHolder.auto_view_holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ralrazo.UI.R;
import com.ralrazo.UI.ViewHolder.BaseViewHolder;
import com.ralrazo.UI.ViewHolder.DoubleClickProtector;

public class CellLocationCityNowViewHolder extends BaseViewHolder {

    @Override
    public void setRootView(ViewGroup rootView) {
        super.setRootView(rootView);
    }

    @Override
    public ViewGroup inflateView(Context context, ViewGroup viewGroup, boolean attachToRoot) {
        // With attachToRoot true and a non-null viewGroup, inflate returns viewGroup itself, so
        // rootView is then the parent rather than the layout root.
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.cell_location_city_now, viewGroup, attachToRoot);
        setRootView(rootView);
        setClickProtect(new DoubleClickProtector());
        return rootView;
    }
}
