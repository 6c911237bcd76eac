/*
 * Inflates the card title layout with a title text and a more text. Other card holders in this
 * package instead call only setRootView on a title child of their own layout.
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

public class FortyDaysCardTitleViewHolder extends BaseViewHolder {
    public TextView moreText;
    public TextView titleText;

    @Override
    public void setRootView(ViewGroup view) {
        super.setRootView(view);

        moreText = (TextView) view.findViewById(R.id.tvMore);
        titleText = (TextView) view.findViewById(R.id.tvTitle);
        LinearLayout layoutTitle = (LinearLayout) view.findViewById(R.id.layoutTitle);
    }

    @Override
    public ViewGroup inflateView(Context context, ViewGroup root, boolean attachToRoot) {
        // This layout is used only when the holder is inflated on its own. As a nested holder,
        // only setRootView runs, so neither this inflate nor setClickProtect happens.
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(
                R.layout.forty_days_card_title, root, attachToRoot);

        setRootView(rootView);
        setClickProtect(new DoubleClickProtector());
        return rootView;
    }
}
