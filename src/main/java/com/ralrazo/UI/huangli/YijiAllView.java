/*
 * Builds the "all yi-ji" section, with one titled grid per group of items. setData stores the
 * groups and the date, then renderTypes clears the container and inflates a block for each group.
 * Each block is headed by the first item's context name plus "类" and filled by a YijiAllItemView.
 */
package com.ralrazo.UI.huangli;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.HuangLiInfo;
import com.ralrazo.UI.R;

import java.util.ArrayList;

public class YijiAllView {
    public Context context;
    public ArrayList<ArrayList<HuangLiInfo>> typeLists;
    public View rootView;
    public LinearLayout container;
    public DateInfo date;

    /**
     * The container is looked up once here, so rootView must already hold the section layout.
     */
    public YijiAllView(Context ctx, View rootView2) {
        context = ctx;
        rootView = rootView2;
        findContainer();
    }

    public void setData(ArrayList<ArrayList<HuangLiInfo>> typeLists,DateInfo date2) {
        this.typeLists = typeLists;
        date = date2;
        renderTypes();
    }

    public final void findContainer() {
        container = (LinearLayout) rootView.findViewById(R.id.calendar_yiji_all_layout);
    }

    /**
     * Every inner list must hold at least one item, because the heading is read from get(0).
     * Calling it again replaces the earlier blocks, since the container is emptied first.
     */
    public final void renderTypes() {
        container.removeAllViews();
        for (int i = 0; i < typeLists.size(); i++) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View itemView = inflater.inflate(R.layout.huangli_info_yiji_all_gridview, null, false);
            TextView tv = (TextView) itemView.findViewById(R.id.huangli_yiji_type);
            String typeName = typeLists.get(i).get(0).getContextName();
            tv.setText(typeName+ "类");
            YijiAllItemView itemView2 = new YijiAllItemView(context, itemView);
            itemView2.setItems(typeLists.get(i), date);
            itemView.findViewById(R.id.huangli_tv_ad_arrow).setVisibility(View.GONE);
            container.addView(itemView);
        }

    }
}
