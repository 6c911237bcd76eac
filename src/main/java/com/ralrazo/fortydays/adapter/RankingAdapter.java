/*
 * Lists the cities of one weather ranking and highlights the row whose ranking number equals
 * selectedRanking. convert picks the background and the current-city icon from that comparison,
 * then fills the rank, city and info text. After data and selection are set, scrollToSelected
 * finds the first matching row and smooth-scrolls it to the top of the list.
 */
package com.ralrazo.fortydays.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralrazo.UI.R;
import com.ralrazo.UI.ViewHolder.auto_view_holder.BaseQuickAutoViewHolder;
import com.ralrazo.UI.ViewHolder.auto_view_holder.FortyDaysLayoutRankItemViewHolder;
import com.ralrazo.UI.ViewHolder.auto_view_holder.ViewHolderAdapter;
import com.ralrazo.request.CityWeatherRankRequest.CityWeatherRankResult;

public class RankingAdapter extends ViewHolderAdapter<CityWeatherRankResult.Response.Result.Items.RankingList.RankingListItems, FortyDaysLayoutRankItemViewHolder> {

    /**
     * -1 means no row is highlighted until setSelectedRanking is called, provided no item carries
     * ranking -1.
     */
    public int selectedRanking = -1;

    @Override
    public void convert(@NonNull BaseQuickAutoViewHolder<FortyDaysLayoutRankItemViewHolder> holder, CityWeatherRankResult.Response.Result.Items.RankingList.RankingListItems item) {
        boolean selected = item.ranking == selectedRanking;
        if (selected) {
            holder.viewHolder.rootView.setBackgroundResource(R.color.common_05_transparent_black);
            holder.viewHolder.currentCityIcon.setVisibility(View.VISIBLE);
        } else {
            holder.viewHolder.rootView.setBackgroundResource(R.color.transparent);
            holder.viewHolder.currentCityIcon.setVisibility(View.GONE);
        }
        // Concatenating with "" turns the numeric ranking into text, so setText does not treat it
        // as a resource id.
        holder.viewHolder.rankIndexText.setText(item.ranking + "");
        holder.viewHolder.cityNameText.setText(item.city);
        holder.viewHolder.temperatureText.setText(item.info);
    }

    @Override
    public FortyDaysLayoutRankItemViewHolder createViewHolder(int viewType) {
        return new FortyDaysLayoutRankItemViewHolder();
    }

    public void scrollToSelected(RecyclerView recyclerView) {
        // Searches by ranking value, not by index, and stops at the first match. If no row
        // matches, nothing scrolls.
        for (int i = 0; i < getItemCount(); i++) {
            if (getItem(i).ranking == selectedRanking) {
                // 让选中的item滚动到列表顶部
                LinearSmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
                    @Override
                    public int getHorizontalSnapPreference() {
                        return LinearSmoothScroller.SNAP_TO_START;
                    }

                    @Override
                    public int getVerticalSnapPreference() {
                        return LinearSmoothScroller.SNAP_TO_START;
                    }
                };
                smoothScroller.setTargetPosition(i);
                // The scroll is posted 16 ms later, so it starts after the list has had a chance
                // to lay out the adapter just attached. The RecyclerView needs a layout manager by
                // then.
                recyclerView.postDelayed(() -> recyclerView.getLayoutManager().startSmoothScroll(smoothScroller), 16L);
                break;
            }
        }
    }

    /**
     * Only stores the value and requests no redraw, so it must be called before rows are bound or
     * be followed by a refresh.
     */
    public void setSelectedRanking(int selectedRanking) {
        this.selectedRanking = selectedRanking;
    }
}
