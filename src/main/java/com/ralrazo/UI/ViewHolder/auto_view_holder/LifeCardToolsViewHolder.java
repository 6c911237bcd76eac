/*
 * Inflates life_card_tools and looks up its item grid, title row, title text and icon, plus a line
 * view found by id.
 */
package com.ralrazo.UI.ViewHolder.auto_view_holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.Ctrl.MyGridView;
import com.ralrazo.UI.R;
import com.ralrazo.UI.ViewHolder.BaseViewHolder;
import com.ralrazo.UI.ViewHolder.DoubleClickProtector;

public class LifeCardToolsViewHolder extends BaseViewHolder {
    @Override
    public void setRootView(ViewGroup viewGroup) {
        super.setRootView(viewGroup);
        // gvItems must be declared as com.ralrazo.Ctrl.MyGridView in life_card_tools, or this
        // cast throws ClassCastException.
        MyGridView itemsGridView = (MyGridView) viewGroup.findViewById(R.id.gvItems);
        viewGroup.findViewById(R.id.vLine);
        // tvTitle must be a TextView, ivIcon an ImageView and layoutTitle a LinearLayout; an id
        // absent from the tree yields null rather than an exception.
        TextView titleView = (TextView) viewGroup.findViewById(R.id.tvTitle);
        ImageView iconView = (ImageView) viewGroup.findViewById(R.id.ivIcon);
        LinearLayout titleLayout = (LinearLayout) viewGroup.findViewById(R.id.layoutTitle);
    }

    @Override
    public ViewGroup inflateView(Context context, ViewGroup viewGroup, boolean attachToRoot) {
        // If viewGroup is null, inflate returns the layout's own root whatever attachToRoot is,
        // and no parent layout parameters are applied.
        View inflate = LayoutInflater.from(context).inflate(R.layout.life_card_tools, viewGroup, attachToRoot);
        this.rootView = (ViewGroup) inflate;
        setRootView(this.rootView);
        setClickProtect(new DoubleClickProtector());
        return this.rootView;
    }
}
