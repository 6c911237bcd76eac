/*
 * Inflates the forty-day temperature card and keeps its custom temperature view, two content text
 * views and a nested title holder in public fields.
 */
package com.ralrazo.UI.ViewHolder.auto_view_holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.UI.ViewHolder.BaseViewHolder;
import com.ralrazo.UI.ViewHolder.DoubleClickProtector;
import com.ralrazo.fortydays.view.FortyDaysTemperatureView;

public class FortyDaysCardTemperatureViewHolder extends BaseViewHolder {
    public FortyDaysTemperatureView temperatureView;
    public TextView contentText2;
    public TextView contentText1;
    public FortyDaysCardTitleViewHolder titleHolder = new FortyDaysCardTitleViewHolder();

    @Override
    public void setRootView(ViewGroup view) {
        super.setRootView(view);

        temperatureView = (FortyDaysTemperatureView) view.findViewById(R.id.temperatureView);
        contentText2 = (TextView) view.findViewById(R.id.tvContent2);
        contentText1 = (TextView) view.findViewById(R.id.tvContent1);
        // The title holder is bound to this card's own title child rather than inflated. Renaming
        // the title id in the card layout makes findViewById return null, and the nested
        // setRootView then fails with a NullPointerException.
        titleHolder.setRootView((ViewGroup) view.findViewById(R.id.title));
    }

    @Override
    public ViewGroup inflateView(Context context, ViewGroup root, boolean attachToRoot) {
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(
                R.layout.forty_days_card_temperature, root, attachToRoot);

        setRootView(rootView);
        setClickProtect(new DoubleClickProtector());
        return rootView;
    }
}
