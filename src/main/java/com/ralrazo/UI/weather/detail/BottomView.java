/*
 * Fills a footer of up to three title/value rows on a weather detail screen. The footer is either
 * an existing view or one inflated from its layout. setData shows a row for each non-null item
 * among the first three and hides the rest. It shows the two dividers according to the array
 * length and hides the whole footer when given null.
 */
package com.ralrazo.UI.weather.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ralrazo.UI.R;

public class BottomView {

    private View mView;
    private ItemView[] itemViews;
    private View mDivider0, mDivider1;


    /**
     * The given view must contain the three row ids and both divider ids, since init looks them
     * all up.
     */
    public BottomView(View view) {
        mView = view;
        init();
    }

    private void init() {
        itemViews = new ItemView[3];
        itemViews[0] = new ItemView(mView.findViewById(R.id.item_0), R.id.tv_item_title_0, R.id.tv_item_value_0);
        itemViews[1] = new ItemView(mView.findViewById(R.id.item_1), R.id.tv_item_title_1, R.id.tv_item_value_1);
        itemViews[2] = new ItemView(mView.findViewById(R.id.item_2), R.id.tv_item_title_2, R.id.tv_item_value_2);
        mDivider0 = mView.findViewById(R.id.divider_0);
        mDivider1 = mView.findViewById(R.id.divider_1);
    }

    public BottomView(Context context) {
        // Inflated without a parent, so the caller must add getView() to its own layout.
        mView = LayoutInflater.from(context).inflate(R.layout.weather_detail_bottom_layout, null);
        init();
    }

    public View getView() {
        return mView;
    }

    public void setData(WeatherDetailBean.DetailBottomItem[] items) {
        if (items == null) {
            mView.setVisibility(View.GONE);
            return;
        }

        for (int i = 0; i < itemViews.length; i++) {
            // Items past the third are ignored, and a null item hides its row instead of failing.
            if (i < items.length && items[i] != null) {
                itemViews[i].setData(items[i]);
                itemViews[i].itemView.setVisibility(View.VISIBLE);
            } else {
                itemViews[i].itemView.setVisibility(View.GONE);
            }
        }
        // Dividers follow the array length, not the count of shown rows: for [a, null] row 1 is
        // hidden but divider 0 is still visible.
        mDivider0.setVisibility(items.length > 1 ? View.VISIBLE : View.GONE);
        mDivider1.setVisibility(items.length > 2 ? View.VISIBLE : View.GONE);
        mView.setVisibility(View.VISIBLE);
    }

    /**
     * One row's container and its two text views, found by the ids passed in.
     */
    public class ItemView {
        public View itemView;
        public TextView tvTitle, tvValue;

        public ItemView(View view, int titleId, int valueId) {
            itemView = view;
            tvTitle = (TextView) view.findViewById(titleId);
            tvValue = (TextView) view.findViewById(valueId);
        }

        public void setData(WeatherDetailBean.DetailBottomItem item) {
            tvTitle.setText(item.title);
            tvValue.setText(item.text);
        }
    }

}
