/*
 * Holds one side of the forty-day ranking: a defeat hint, an auto-sizing hint, a total and a
 * ranking text. It can be inflated on its own from weather_card_forty_days_rank_item or bound
 * through setRootView to a subtree of another layout, as the rank card holder does with its left
 * and right halves.
 */
package com.ralrazo.UI.ViewHolder.auto_view_holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.UI.ViewHolder.BaseViewHolder;
import com.ralrazo.UI.ViewHolder.DoubleClickProtector;
import com.ralrazo.UI.weather.view.AutoTextSizeTextView;

public class WeatherCardFortyDaysRankItemViewHolder extends BaseViewHolder {
    public TextView deFeatHintView;
    public AutoTextSizeTextView hintView;
    public TextView totalView;
    public TextView rankingView;

    @Override
    public void setRootView(ViewGroup rootView) {
        // rootView must be non-null, because the lookups below call findViewById on it directly.
        super.setRootView(rootView);
        deFeatHintView = (TextView) rootView.findViewById(R.id.tvDeFeatHint);
        hintView = (AutoTextSizeTextView) rootView.findViewById(R.id.tvHint);
        totalView = (TextView) rootView.findViewById(R.id.tvTotal);
        rankingView = (TextView) rootView.findViewById(R.id.tvRanking);
    }

    @Override
    public ViewGroup inflateView(Context context, ViewGroup root, boolean attachToRoot) {
        ViewGroup ret = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.weather_card_forty_days_rank_item, root, attachToRoot);
        rootView = ret;
        setRootView(ret);
        setClickProtect(new DoubleClickProtector());
        return ret;
    }
}
