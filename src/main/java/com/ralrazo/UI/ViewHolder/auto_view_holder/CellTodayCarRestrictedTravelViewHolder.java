/*
 * Inflates the cell_today_car_restricted_travel layout, passes the root to setRootView, where the
 * base holder takes it before any child lookup, and then attaches a new DoubleClickProtector.
 */
package com.ralrazo.UI.ViewHolder.auto_view_holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.UI.ViewHolder.BaseViewHolder;
import com.ralrazo.UI.ViewHolder.DoubleClickProtector;

public class CellTodayCarRestrictedTravelViewHolder extends BaseViewHolder {

    @Override
    public void setRootView(ViewGroup rootView) {
        super.setRootView(rootView);
        // findViewById searches the whole tree under the given root, so tv_content is found
        // whether rootView is the layout root or the attached parent.
        TextView tvContent = (TextView) rootView.findViewById(R.id.tv_content);
    }

    @Override
    public ViewGroup inflateView(Context context, ViewGroup viewGroup, boolean attachToRoot) {
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.cell_today_car_restricted_travel, viewGroup, attachToRoot);
        setRootView(rootView);
        setClickProtect(new DoubleClickProtector());
        return rootView;
    }
}
