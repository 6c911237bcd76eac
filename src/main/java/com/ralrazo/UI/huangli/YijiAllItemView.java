/*
 * Fills one grid with the yi-ji items of a single group. setItems keeps the date and sets an
 * adapter over the list. Each cell shows the item title and hides its separator at row ends.
 * Tapping a cell whose item is not virtual opens the detail page for that item and date, and
 * records an analytics event.
 */
package com.ralrazo.UI.huangli;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.HuangLiInfo;
import com.ralrazo.Ctrl.SubGridView;
import com.ralrazo.UI.R;
import com.ralrazo.analytics.Analytics;

import java.util.ArrayList;
import java.util.List;

public class YijiAllItemView {
    public Context context;
    public DateInfo date;
    public SubGridView gridView;

    public YijiAllItemView(Context ctx, View rootView) {
        this.context = ctx;
        gridView = (SubGridView) rootView.findViewById(R.id.calendar_grid_yiji_all);
    }

    /**
     * The date is kept in a field because the click handlers read it when a cell is tapped, not
     * when the grid is built.
     */
    public void setItems( ArrayList<HuangLiInfo> itemList, DateInfo date2) {
        date = date2;
        YiJiAdapter adpAdapter = new YiJiAdapter(context, R.layout.calendar_grid_yiji_item, itemList);
        gridView.setAdapter(adpAdapter);
    }

    public  class YiJiAdapter extends ArrayAdapter<HuangLiInfo> {
        public LayoutInflater inflater;

        public YiJiAdapter(Context context, int resource, List<HuangLiInfo> objects) {
            super(context, resource, objects);
            inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.calendar_grid_yiji_item_all, parent, false);
            }

            final HuangLiInfo item = getItem(position);
            TextView tv = (TextView) convertView.findViewById(R.id.calendar_grid_yiji_item_text);
            tv.setText(item.getTitle());
            if (item.getIsVirtual())
                tv.setGravity(Gravity.CENTER);
            Boolean noneed = false;
            // Hides the separator on the last cell and on every fourth cell. With 6 items, that
            // means positions 3 and 5.
            if (position +1 == getCount() || (position+1) % 4 == 0)
                noneed = true;
            
            if (noneed)
                convertView.findViewById(R.id.calendar_grid_yiji_item_line).setVisibility(View.GONE);

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Virtual items only have their flag read, so tapping them opens nothing.
                    if (item.getIsVirtual()){
                        item.getIsUseful();
                    } else {
                        UIHLiYiJiAty.startYiJi(context, 0, item, date);
                        Analytics.submitEvent(context, 160210,item.getTitle());
                    }

                }
            });
            return convertView;
        }
    }
}
