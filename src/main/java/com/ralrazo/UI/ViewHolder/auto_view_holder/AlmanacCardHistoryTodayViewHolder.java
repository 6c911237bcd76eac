/*
 * Inflates the almanac_card_history_today layout, registers its root with the base class and
 * installs a DoubleClickProtector. No fields are kept, because setRootView discards the vLine
 * lookup and leaves tv_more and history in locals.
 */
package com.ralrazo.UI.ViewHolder.auto_view_holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.UI.ViewHolder.BaseViewHolder;
import com.ralrazo.UI.ViewHolder.DoubleClickProtector;

public class AlmanacCardHistoryTodayViewHolder extends BaseViewHolder {

    /**
     * The casts still run, so a ClassCastException here means tv_more or history in the layout no
     * longer has the widget class cast to.
     */
    @Override
    public void setRootView(ViewGroup rootView) {
        super.setRootView(rootView);
        rootView.findViewById(R.id.vLine);
        TextView tvMore = (TextView) rootView.findViewById(R.id.tv_more);
        LinearLayout history = (LinearLayout) rootView.findViewById(R.id.history);
    }

    @Override
    public ViewGroup inflateView(Context context, ViewGroup root, boolean attachToRoot) {
        LayoutInflater inflater = LayoutInflater.from(context);
        rootView = (ViewGroup) inflater.inflate(R.layout.almanac_card_history_today, root, attachToRoot);
        setRootView(rootView);

        setClickProtect(new DoubleClickProtector());
        return rootView;
    }
}
