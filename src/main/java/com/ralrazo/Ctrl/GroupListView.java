/*
 * Vertical LinearLayout that builds one child view per group from a LifeServiceGroupAdapter.
 * Setting the adapter triggers a rebuild.
 */
package com.ralrazo.Ctrl;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.ralrazo.UI.more.LifeServiceGroupAdapter;

/**
 * 纵向排列各分组视图的列表，数据变化后调用 notifyDataChanged 重建
 */
public class GroupListView extends LinearLayout {
    public LifeServiceGroupAdapter adapter;

    public GroupListView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public GroupListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setGroupListAdapter(LifeServiceGroupAdapter adapter) {
        this.adapter = adapter;
        notifyDataChanged();
    }

    public void notifyDataChanged() {
        // Clears the old views first so repeated calls never stack duplicate groups; with a null
        // adapter the view ends up empty.
        removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            // Asks the adapter for a new view for every group on each rebuild; no views are
            // reused.
            addView(adapter.getGroupView(getContext(), i));
        }
    }
}
