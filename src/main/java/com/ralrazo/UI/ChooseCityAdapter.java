/*
 * Adapter for an expandable city list built from (title, cities) pairs: each pair is a group and
 * its list holds the children. Group and child rows are plain TextViews made in code and styled
 * only by text size and color. A recycled view is reused when it is already a TextView. Tapping a
 * child passes its CityStruct to the owning UICitySelectDialog, which does the selection.
 */
package com.ralrazo.UI;

import android.content.Context;
import android.graphics.Color;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.ralrazo.CommData.CityStruct;

import java.util.List;

/**
 * 选择城市列表：分组标题（热门城市、各省）下列出城市，点击城市交给对话框选中
 */
public class ChooseCityAdapter extends BaseExpandableListAdapter {

    public final Context context;
    /**
     * In each pair, first is the group title and second its cities. A null city list counts as no
     * children.
     */
    public final List<Pair<String, List<CityStruct>>> data;
    public final UICitySelectDialog dialog;

    public ChooseCityAdapter(Context context, List<Pair<String, List<CityStruct>>> data, UICitySelectDialog dialog) {
        this.context = context;
        this.data = data;
        this.dialog = dialog;
    }

    @Override
    public int getGroupCount() {
        // A null list yields zero groups, so no group positions are requested.
        return data == null ? 0 : data.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<CityStruct> cities = data.get(groupPosition).second;
        return cities == null ? 0 : cities.size();
    }

    @Override
    public Pair<String, List<CityStruct>> getGroup(int groupPosition) {
        return data.get(groupPosition);
    }

    @Override
    public CityStruct getChild(int groupPosition, int childPosition) {
        return data.get(groupPosition).second.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are unique only within a group, which fits hasStableIds returning false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Only a TextView is reused. Any other recycled view is replaced with a new 13 sp gray
        // row.
        TextView view = convertView instanceof TextView ? (TextView) convertView : createText(13, Color.GRAY);
        view.setText(getGroup(groupPosition).first);
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : createText(16, Color.BLACK);
        final CityStruct city = getChild(groupPosition, childPosition);
        view.setText(city.getName());
        // Set again on every bind, so a reused row selects the city it now shows, not the one it
        // was first created for.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.selectCity(city);
            }
        });
        return view;
    }

    public final TextView createText(int sizeSp, int color) {
        TextView view = new TextView(context);
        // 12 dp in pixels, applied to all four sides; at density 3 this is 36 px.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
        view.setPadding(pad, pad, pad, pad);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        view.setTextColor(color);
        // Uses AbsListView.LayoutParams because the rows are children of a list view: full width,
        // with height taken from the text.
        view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
