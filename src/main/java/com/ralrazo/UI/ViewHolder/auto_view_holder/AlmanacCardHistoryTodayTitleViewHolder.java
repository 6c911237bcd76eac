/*
 * Inflates the almanac_card_history_today_title layout, registers its root with the base class and
 * installs a DoubleClickProtector; the title TextView goes only into a local, so no field refers
 * to it.
 */
package com.ralrazo.UI.ViewHolder.auto_view_holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.UI.ViewHolder.BaseViewHolder;
import com.ralrazo.UI.ViewHolder.DoubleClickProtector;

public class AlmanacCardHistoryTodayTitleViewHolder extends BaseViewHolder {

    @Override
    public void setRootView(ViewGroup rootView) {
        super.setRootView(rootView);
        TextView title = (TextView) rootView.findViewById(R.id.title);
    }

    /**
     * With attachToRoot true and a non-null root, inflate returns root itself, so rootView is that
     * parent.
     */
    @Override
    public ViewGroup inflateView(Context context, ViewGroup root, boolean attachToRoot) {
        LayoutInflater inflater = LayoutInflater.from(context);
        rootView = (ViewGroup) inflater.inflate(R.layout.almanac_card_history_today_title, root, attachToRoot);
        setRootView(rootView);

        setClickProtect(new DoubleClickProtector());
        return rootView;
    }
}
