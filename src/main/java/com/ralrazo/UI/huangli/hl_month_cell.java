package com.ralrazo.UI.huangli;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrazo.UI.R;

/**
 * Holds the subviews of one month grid cell, looked up once when the cell is built.
 */
public class hl_month_cell {
    public View root;
    public TextView dayNumber;
    public TextView lunarText;
    public ImageView holidayIcon;
    public ImageView taskIcon;
    public ImageView background;

    public hl_month_cell(View root) {
        this.root = root;
        this.dayNumber = (TextView) root.findViewById(R.id.ItemnumberId);
        this.lunarText = (TextView) root.findViewById(R.id.ItemNongliId);
        this.holidayIcon = (ImageView) root.findViewById(R.id.ivHoliday);
        this.taskIcon = (ImageView) root.findViewById(R.id.iv_task);
        this.background = (ImageView) root.findViewById(R.id.item_bg);
    }
}
