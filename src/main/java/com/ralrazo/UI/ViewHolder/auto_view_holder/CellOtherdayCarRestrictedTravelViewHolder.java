/*
 * Inflates the cell_otherday_car_restricted_travel layout, hands its root to the base holder
 * through setRootView and then attaches a new DoubleClickProtector, so the base holder has the
 * root before click protection is set.
 */
package com.ralrazo.UI.ViewHolder.auto_view_holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ralrazo.UI.R;
import com.ralrazo.UI.ViewHolder.BaseViewHolder;
import com.ralrazo.UI.ViewHolder.DoubleClickProtector;
import com.ralrazo.UI.weather.view.AutoTextSizeTextView;

public class CellOtherdayCarRestrictedTravelViewHolder extends BaseViewHolder {

    @Override
    public void setRootView(ViewGroup rootView) {
        super.setRootView(rootView);
        // The cast requires tv_content in this layout to be an AutoTextSizeTextView; a view of any
        // other type throws ClassCastException.
        AutoTextSizeTextView tvContent = (AutoTextSizeTextView) rootView.findViewById(R.id.tv_content);
    }

    @Override
    public ViewGroup inflateView(Context context, ViewGroup viewGroup, boolean attachToRoot) {
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.cell_otherday_car_restricted_travel, viewGroup, attachToRoot);
        setRootView(rootView);
        setClickProtect(new DoubleClickProtector());
        return rootView;
    }
}
