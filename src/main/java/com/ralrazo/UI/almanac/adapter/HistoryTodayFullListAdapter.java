/*
 * Binds each history entry's year and content into a cell of one fixed layout, and paints both
 * text views with a single shared color that is read again on every bind.
 */
package com.ralrazo.UI.almanac.adapter;

import com.ralrazo.UI.R;
import com.ralrazo.UI.almanac.bean.HistoryTodayItemEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class HistoryTodayFullListAdapter extends BaseQuickAdapter<HistoryTodayItemEntity, BaseViewHolder> {
    /**
     * Holds 0 until setItemTextColor is called, and a color int of 0 is fully transparent, so the
     * color should be set before rows are bound.
     */
    public int textColor;

    public HistoryTodayFullListAdapter() {
        super(R.layout.cell_history_today_full_list, null);
    }

    @Override
    public void convert(BaseViewHolder helper, HistoryTodayItemEntity item) {
        helper.setText(R.id.tv_year, item.getYear());
        helper.setText(R.id.tv_content, item.getContent());

        helper.setTextColor(R.id.tv_year, textColor);
        helper.setTextColor(R.id.tv_content, textColor);
    }

    /**
     * Only rows bound after this call get the new color, because nothing here asks the list to
     * rebind rows already on screen.
     */
    public void setItemTextColor(int textColor) {
        this.textColor = textColor;
    }
}
