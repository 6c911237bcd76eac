/*
 * Base adapter holding a context and a list supplied by the caller; the count is 0 for a null
 * list, item ids equal positions, and subclasses supply getView.
 */
package com.ralrazo.forum.view.nineGridLayout;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class NineGridViewAdapter<T> extends BaseAdapter {
    protected Context context;
    protected List<T> items;

    public NineGridViewAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    public List<T> getItems() {
        return items;
    }

    /**
     * Swapping the list does not notify observers; call notifyDataSetChanged so the grid rebuilds.
     */
    public void setItems(List<T> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public abstract View getView(int position, View convertView, ViewGroup parent);

}
