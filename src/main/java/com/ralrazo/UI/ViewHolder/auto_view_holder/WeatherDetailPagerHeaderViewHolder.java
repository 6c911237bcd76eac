/*
 * Binds the header of a weather detail page from weather_detail_pager_header: the weather icon,
 * temperature and condition texts, almanac and publish texts, a rank-info row, a MyGridView and a
 * layout that holds cards. All bound views are public fields for callers to fill; inflateView
 * stores the inflated root, binds it through setRootView and then adds a DoubleClickProtector.
 */
package com.ralrazo.UI.ViewHolder.auto_view_holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.Ctrl.MyGridView;
import com.ralrazo.UI.R;
import com.ralrazo.UI.ViewHolder.BaseViewHolder;
import com.ralrazo.UI.ViewHolder.DoubleClickProtector;

public class WeatherDetailPagerHeaderViewHolder extends BaseViewHolder {
    public LinearLayout cardsLayout;
    public MyGridView gridView;
    public TextView publishView;
    public ImageView weatherIcon;
    public TextView tempView;
    public TextView weatherView;
    public TextView almanacView;
    public LinearLayout rankInfoLayout;

    @Override
    public void setRootView(ViewGroup rootView) {
        super.setRootView(rootView);
        cardsLayout = (LinearLayout) rootView.findViewById(R.id.layoutCards);
        // Each lookup is by id only: an id missing from weather_detail_pager_header leaves its
        // field null, and a type mismatch throws ClassCastException at bind time.
        gridView = (MyGridView) rootView.findViewById(R.id.grid_view);
        rankInfoLayout = (LinearLayout) rootView.findViewById(R.id.weather_rank_info);
        almanacView = (TextView) rootView.findViewById(R.id.almanac_info);
        weatherView = (TextView) rootView.findViewById(R.id.tv_weather);
        weatherIcon = (ImageView) rootView.findViewById(R.id.icon_weather);
        tempView = (TextView) rootView.findViewById(R.id.tv_temp);
        publishView = (TextView) rootView.findViewById(R.id.publish);
    }

    @Override
    public ViewGroup inflateView(Context context, ViewGroup root, boolean attachToRoot) {
        ViewGroup ret = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.weather_detail_pager_header, root, attachToRoot);
        rootView = ret;
        setRootView(ret);
        setClickProtect(new DoubleClickProtector());
        return ret;
    }
}
