/*
 * Binds the forty-day statistics card: a RecyclerView of hints, a divider and a title bar handled
 * by a nested FortyDaysCardTitleViewHolder. inflateView inflates
 * weather_card_forty_days_statistics, stores and binds the root, then adds click protection.
 */
package com.ralrazo.UI.ViewHolder.auto_view_holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrazo.UI.R;
import com.ralrazo.UI.ViewHolder.BaseViewHolder;
import com.ralrazo.UI.ViewHolder.DoubleClickProtector;

public class WeatherCardFortyDaysStatisticsViewHolder extends BaseViewHolder {
    /**
     * Created with the outer holder but bound only when setRootView passes it the titleBar
     * subtree, so its fields stay unset until then.
     */
    public FortyDaysCardTitleViewHolder titleHolder = new FortyDaysCardTitleViewHolder();
    public RecyclerView hintRecycler;
    public View lineView;

    @Override
    public void setRootView(ViewGroup rootView) {
        super.setRootView(rootView);
        hintRecycler = (RecyclerView) rootView.findViewById(R.id.rvHint);
        lineView = rootView.findViewById(R.id.viewLine);
        titleHolder.setRootView((ViewGroup) rootView.findViewById(R.id.titleBar));
    }

    @Override
    public ViewGroup inflateView(Context context, ViewGroup root, boolean attachToRoot) {
        ViewGroup ret = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.weather_card_forty_days_statistics, root, attachToRoot);
        rootView = ret;
        setRootView(ret);
        setClickProtect(new DoubleClickProtector());
        return ret;
    }
}
