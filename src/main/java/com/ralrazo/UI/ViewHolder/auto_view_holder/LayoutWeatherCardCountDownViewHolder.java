/*
 * Inflates layout_weather_card_count_down and looks up its data layout, line view, title and
 * subtitle views and a RoundRectangle background.
 */
package com.ralrazo.UI.ViewHolder.auto_view_holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.UI.ViewHolder.BaseViewHolder;
import com.ralrazo.UI.ViewHolder.DoubleClickProtector;
import com.ralrazo.UI.customview.RoundRectangle;

public class LayoutWeatherCardCountDownViewHolder extends BaseViewHolder {
    @Override
    public void setRootView(ViewGroup viewGroup) {
        super.setRootView(viewGroup);
        LinearLayout dataLayout = (LinearLayout) viewGroup.findViewById(R.id.layoutData);
        viewGroup.findViewById(R.id.viewLine);
        // These three lookups use the generic return type of findViewById, so the cast to TextView
        // or RoundRectangle is inferred from the variable and still throws ClassCastException on a
        // type mismatch.
        TextView subtitleView = viewGroup.findViewById(R.id.card_subtitle);
        TextView titleView = viewGroup.findViewById(R.id.card_title);
        RoundRectangle backgroundView = viewGroup.findViewById(R.id.viewbkId);
    }

    @Override
    public ViewGroup inflateView(Context context, ViewGroup viewGroup, boolean attachToRoot) {
        // With attachToRoot false, viewGroup only supplies layout parameters and the returned root
        // is the inflated layout itself.
        View inflate = LayoutInflater.from(context).inflate(R.layout.layout_weather_card_count_down, viewGroup, attachToRoot);
        this.rootView = (ViewGroup) inflate;
        setRootView(this.rootView);
        setClickProtect(new DoubleClickProtector());
        return this.rootView;
    }
}
