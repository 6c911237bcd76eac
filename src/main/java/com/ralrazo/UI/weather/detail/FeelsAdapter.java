/*
 * Grid adapter that shows each "feels" entry's title and text and gives every item the same
 * rounded background drawable.
 */
package com.ralrazo.UI.weather.detail;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.ralrazo.ComFun.ScreenUtil;
import com.ralrazo.UI.CommonUI;
import com.ralrazo.UI.R;
import com.ralrazo.UI.huangli.adapter.EasyBaseAdapter;
import com.ralrazo.UI.huangli.adapter.EasyViewHolder;
import com.ralrazo.request.CityWeatherDetailRequest.CityWeatherDetailResult;

import java.util.List;

public class FeelsAdapter extends EasyBaseAdapter<CityWeatherDetailResult.Response.Result.Feels> {
    /**
     * Created on the first bind and then reused, so every bound item shares this one Drawable
     * instance.
     */
    public Drawable itemBg = null;

    public FeelsAdapter(List<CityWeatherDetailResult.Response.Result.Feels> data) {
        super(data, R.layout.item_detail_feels_grid_item);
    }

    @Override
    public void bindView(EasyViewHolder holder, int position, CityWeatherDetailResult.Response.Result.Feels item) {
        ((TextView)holder.findView(R.id.title)).setText(item.title);
        ((TextView)holder.findView(R.id.text)).setText(item.text);

        if(itemBg == null) {
            // Built only once, which avoids allocating a new drawable on every bind as views are
            // recycled.
            itemBg = CommonUI.createRoundedDrawable(0x33000000, ScreenUtil.statusBarHeight(3.0F));
        }

        holder.getItemView().setBackground(itemBg);
    }
}
