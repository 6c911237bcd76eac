/*
 * Inflates the rain hint row layout and keeps its title and content text views in public fields.
 */
package com.ralrazo.UI.ViewHolder.auto_view_holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.UI.ViewHolder.BaseViewHolder;
import com.ralrazo.UI.ViewHolder.DoubleClickProtector;

public class FortyDaysCardLayoutRainHintViewHolder extends BaseViewHolder {
    public TextView titleText;
    public TextView contentText;

    @Override
    public void setRootView(ViewGroup view) {
        super.setRootView(view);

        contentText = (TextView) view.findViewById(R.id.tvContent);
        titleText = (TextView) view.findViewById(R.id.tvTitle);
    }

    @Override
    public ViewGroup inflateView(Context context, ViewGroup root, boolean attachToRoot) {
        // When attachToRoot is true, LayoutInflater returns the parent root rather than the
        // inflated row, so rootView and every later findViewById then cover the whole parent.
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(
                R.layout.forty_days_card_layout_rain_hint, root, attachToRoot);

        setRootView(rootView);
        setClickProtect(new DoubleClickProtector());
        return rootView;
    }
}
