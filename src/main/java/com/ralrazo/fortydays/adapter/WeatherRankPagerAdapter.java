/*
 * Pager adapter in which each page shows one weather ranking: two summary cards, column headings
 * and a scrolling city list. pendingPosition can limit binding to a single page; once that page
 * binds, the limit is cleared and later pages bind normally. Each bound page records an analytics
 * event with its title. It then fills the headers and column labels and attaches a RankingAdapter
 * that is created once per position and kept in rankingAdapters.
 */
package com.ralrazo.fortydays.adapter;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.ViewGroup;

import cn.jzvd.R;

import com.ralrazo.UI.ViewHolder.auto_view_holder.FortyDaysPagerRankViewHolder;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.request.CityWeatherRankRequest.CityWeatherRankResult;
import com.ralrazo.utils.ResourceUtil;
import com.peltaren.calendar.UI.view.BaseQuickPagerAdapter;
import com.jalveDex.CUIProxy;

import java.util.HashMap;

public class WeatherRankPagerAdapter extends BaseQuickPagerAdapter<CityWeatherRankResult.Response.Result.Items, FortyDaysPagerRankViewHolder> {

    @Override
    public FortyDaysPagerRankViewHolder createViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FortyDaysPagerRankViewHolder();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // The page title is the ranking's name, and it is also sent as the analytics event's
        // value.
        return getItem(position).name;
    }

    /**
     * One RankingAdapter per page position, so a page's list, selection and scroll are set up only
     * on its first bind.
     */
    public final SparseArray<RankingAdapter> rankingAdapters = new SparseArray<>();
    // 只绑定该位置的页面，小于0时不限制
    public int pendingPosition;

    public void setPendingPosition(int pendingPosition) {
        this.pendingPosition = pendingPosition;
    }

    @Override
    public void bindViewHolder(FortyDaysPagerRankViewHolder viewHolder, int adapterPosition) {
        // The field starts at 0, so until setPendingPosition is called only page 0 passes. With
        // pendingPosition 2, binds of pages 0, 1 or 3 return at once, while page 2 proceeds and
        // resets the field to -1 so every later bind goes through.
        if (pendingPosition >= 0 && pendingPosition != adapterPosition) {
            return;
        }
        pendingPosition = -1;
        Analytics.submitEvent(CUIProxy.getContext(), 163181, getPageTitle(adapterPosition) + "");

        CityWeatherRankResult.Response.Result.Items item = getItem(adapterPosition);
        bindHeaders(viewHolder, item);
        bindRankingFields(viewHolder, item.rankingList);
        bindRankingList(viewHolder, adapterPosition, item);
    }

    public final void bindHeaders(FortyDaysPagerRankViewHolder viewHolder, CityWeatherRankResult.Response.Result.Items item) {
        // Only the min-temperature card is restyled with the main color and a light background.
        viewHolder.minTempHolder.titleHolder.setBackgroundResource(R.color.cui_main_color);
        viewHolder.minTempHolder.rootView.setBackgroundColor(Color.parseColor("#F4F8FF"));
        viewHolder.minTempHolder.contentText2.setTextColor(ResourceUtil.getAppColor(R.color.cui_main_color));
        viewHolder.minTempHolder.temperatureView.setTextColor(ResourceUtil.getAppColor(R.color.cui_main_color));

        // left fills the max card and right fills the min card. A null side leaves that card's
        // text as it was.
        if (item.left != null) {
            viewHolder.maxTempHolder.contentText1.setText(item.left.title);
            viewHolder.maxTempHolder.contentText2.setText(item.left.city);
            viewHolder.maxTempHolder.temperatureView.setText(item.left.info);
        }
        if (item.right != null) {
            viewHolder.minTempHolder.contentText1.setText(item.right.title);
            viewHolder.minTempHolder.contentText2.setText(item.right.city);
            viewHolder.minTempHolder.temperatureView.setText(item.right.info);
        }
        // 互相以对方的城市作为提示文字
        viewHolder.maxTempHolder.contentText2.setHint(viewHolder.minTempHolder.contentText2.getText());
        viewHolder.minTempHolder.contentText2.setHint(viewHolder.maxTempHolder.contentText2.getText());
    }

    public final void bindRankingFields(FortyDaysPagerRankViewHolder viewHolder, CityWeatherRankResult.Response.Result.Items.RankingList rankingList) {
        // Column headings come from the ranking's field list, keyed by field name. A missing or
        // empty description leaves that heading's existing text.
        HashMap<String, String> fields = buildFieldMap(rankingList);
        String ranking = fields.get("ranking");
        String city = fields.get("city");
        String intro = fields.get("info");
        if (!TextUtils.isEmpty(ranking)) {
            viewHolder.headLeftText.setText(ranking);
        }
        if (!TextUtils.isEmpty(city)) {
            viewHolder.headMidText.setText(city);
        }
        if (!TextUtils.isEmpty(intro)) {
            viewHolder.headRightText.setText(intro);
        }
    }

    public final HashMap<String, String> buildFieldMap(CityWeatherRankResult.Response.Result.Items.RankingList rankingList) {
        // Returns an empty map for a null list or null fields. If two fields share a name, the
        // later description wins.
        HashMap<String, String> fields = new HashMap<>();
        if (rankingList == null || rankingList.fields == null) {
            return fields;
        }
        for (CityWeatherRankResult.Response.Result.Items.RankingList.Fields field : rankingList.fields) {
            fields.put(field.name, field.desc);
        }
        return fields;
    }

    public final void bindRankingList(FortyDaysPagerRankViewHolder viewHolder, int adapterPosition, CityWeatherRankResult.Response.Result.Items item) {
        // An existing adapter means this page was already set up, so repeat binds leave the list
        // as it is.
        RankingAdapter adapter = rankingAdapters.get(adapterPosition, null);
        if (adapter == null) {
            adapter = new RankingAdapter();
            rankingAdapters.put(adapterPosition, adapter);
            // The selection is stored before the adapter is attached so the first bind already
            // highlights the row. scrollToSelected runs last because it searches the adapter's
            // data.
            if (item.rankingList != null) {
                adapter.addData(item.rankingList.items);
            }
            adapter.setSelectedRanking(item.selectedRanking);
            viewHolder.cityList.setAdapter(adapter);
            adapter.scrollToSelected(viewHolder.cityList);
        }
    }
}
