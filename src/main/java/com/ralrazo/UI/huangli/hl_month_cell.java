/*
 * Holds one month-grid cell's views, each looked up once from its root by id: solar and lunar day
 * text, holiday and task icons, and the selection background image.
 */
package com.ralrazo.UI.huangli;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrazo.UI.R;

public class hl_month_cell {
    public View root;
    public TextView tvSolar;
    public TextView tvLunar;
    public ImageView ivHolidayIcon;
    public ImageView ivTaskIcon;
    public ImageView backgroundSel;

    public hl_month_cell(View root) {
        this.root = root;
        this.tvSolar = (TextView) root.findViewById(R.id.ItemnumberId);
        this.tvLunar = (TextView) root.findViewById(R.id.ItemNongliId);
        this.ivHolidayIcon = (ImageView) root.findViewById(R.id.ivHoliday);
        this.ivTaskIcon = (ImageView) root.findViewById(R.id.iv_task);
        this.backgroundSel = (ImageView) root.findViewById(R.id.item_bg);
    }
}
