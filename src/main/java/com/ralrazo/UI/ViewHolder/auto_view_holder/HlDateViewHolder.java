/*
 * Inflates the almanac date section and keeps its month, month size, day, moon, solar term,
 * phenology, constellation and chong texts in public fields for callers to fill.
 */
package com.ralrazo.UI.ViewHolder.auto_view_holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.UI.ViewHolder.BaseViewHolder;
import com.ralrazo.UI.ViewHolder.DoubleClickProtector;
import com.ralrazo.UI.weather.view.AutoTextSizeTextView;
import com.nex3z.flowlayout.FlowLayout;

public class HlDateViewHolder extends BaseViewHolder {
    public TextView monthSizeText;
    public TextView monthText;
    public LinearLayout moonInfoLayout;
    public TextView moonInfoText;
    public TextView dayText;
    public ImageView moonIcon;
    /**
     * secondLineText and chongInfoText use the project's AutoTextSizeTextView class. Their ids
     * must be declared with that class in the layout, or the casts throw ClassCastException.
     */
    public AutoTextSizeTextView secondLineText;
    public TextView solarTermText;
    public TextView phenologyText;
    public TextView constellationText;
    public AutoTextSizeTextView chongInfoText;
    public TextView chongHintText;

    @Override
    public void setRootView(ViewGroup view) {
        super.setRootView(view);

        // These container lookups cast to LinearLayout and FlowLayout, so the layout must declare
        // those types for the ids. A missing id yields null, which the cast lets through.
        LinearLayout headAdContainer = (LinearLayout) view.findViewById(R.id.head_ad_container);

        FlowLayout festivalFellowContainer = (FlowLayout) view.findViewById(R.id.festival_fellow_container);

        LinearLayout festivalContainer = (LinearLayout) view.findViewById(R.id.layout_festival_container);

        // Lookups run in the reverse of field declaration order. That order has no effect, since
        // each findViewById only reads the view tree.
        chongInfoText = (AutoTextSizeTextView) view.findViewById(R.id.calendar_day_info_chong);
        chongHintText = (TextView) view.findViewById(R.id.tvChongHint);
        constellationText = (TextView) view.findViewById(R.id.constellations);
        phenologyText = (TextView) view.findViewById(R.id.phenology_info);
        solarTermText = (TextView) view.findViewById(R.id.hl_day_info_jie_qi);
        secondLineText = (AutoTextSizeTextView) view.findViewById(R.id.hl_day_second_line_text);
        moonInfoText = (TextView) view.findViewById(R.id.tvMoonInfo);
        moonIcon = (ImageView) view.findViewById(R.id.ivMoonInfo);
        moonInfoLayout = (LinearLayout) view.findViewById(R.id.layoutMoonInfo);
        dayText = (TextView) view.findViewById(R.id.hl_day_info_day);
        monthSizeText = (TextView) view.findViewById(R.id.calendar_month_size);
        monthText = (TextView) view.findViewById(R.id.hl_day_info_month);
    }

    @Override
    public ViewGroup inflateView(Context context, ViewGroup root, boolean attachToRoot) {
        // With attachToRoot true, root is returned and bound instead of the hl_date view, so every
        // lookup searches the whole parent.
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(
                R.layout.hl_date, root, attachToRoot);

        setRootView(rootView);
        setClickProtect(new DoubleClickProtector());
        return rootView;
    }
}
