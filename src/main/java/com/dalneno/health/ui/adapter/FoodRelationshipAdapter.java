/*
 * Shows a food's suitable and conflicting pairings as a sectioned list through
 * BaseSectionQuickAdapter, with entries in one layout and section titles in another, each titled
 * with the food's category name.
 */
package com.dalneno.health.ui.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.peltaren.calendar.widget.HuangliTextView;
import com.dalneno.health.R;
import com.dalneno.health.ui.entity.FoodRelationshipCellEntity;

/**
 * 查看宜忌/搭配adapter
 */

public class FoodRelationshipAdapter extends BaseSectionQuickAdapter<FoodRelationshipCellEntity,BaseViewHolder> {

    public String categoryName;

    /**
     * 查看宜忌/搭配adapter
     * @param categoryName 食品类别
     */
    public FoodRelationshipAdapter(String categoryName) {
        // Starts with no data; a null categoryName is replaced so titles still read as category
        // plus food.
        super(R.layout.cell_food_relationship_cell,R.layout.cell_food_relationship_section_title,null);
        this.categoryName = categoryName;
        if (categoryName == null){
            this.categoryName = "未知";
        }
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, FoodRelationshipCellEntity item) {
        HuangliTextView htvContent = helper.getView(R.id.htv_content);
        // Type 0 gives a green title and any other type a red one; the title joins categoryName
        // and the entry's name with a plus sign.
        if (item.t.type == 0){
            htvContent.setTitleTextColor(Color.parseColor("#64A748"));
        }else {
            htvContent.setTitleTextColor(Color.parseColor("#D9283D"));
        }

        htvContent.setTitle(categoryName+ "+" + item.t.name);
        htvContent.setContent(item.t.summary);
    }

    @Override
    public void convertHead(BaseViewHolder helper, FoodRelationshipCellEntity item) {
        TextView tvTitle = helper.getView(R.id.tv_title);
        tvTitle.setText(item.header);
        // 设置指示符
        int resId = item.conflict ? R.drawable.shape_indicator_red:R.drawable.shape_indicator_green;
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // intrinsic size first; conflict sections get the red indicator.
        Drawable indicator = mContext.getResources().getDrawable(resId);
        int height = indicator.getIntrinsicHeight();
        indicator.setBounds(0, 0, indicator.getIntrinsicWidth(), height);
        tvTitle.setCompoundDrawables(indicator, null, null, null);
        // 第一个分组标题不显示分割线
        helper.setGone(R.id.view_title_dividing_line, getData().get(0) != item);
    }
}
