/*
 * Connects LazyPagerAdapter to a list of DATA through view holders. createView makes a holder,
 * inflates its view and tags the view with the holder, and onItemSelected later takes the holder
 * back out to bind the page. Binding therefore happens when a page becomes the primary item, not
 * when it is created.
 */
package com.peltaren.calendar.UI.view;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.ralrazo.UI.ViewHolder.BaseViewHolder;
import com.jalveDex.commonDialog.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseQuickPagerAdapter<DATA, VIEW_HOLDER extends BaseViewHolder>
        extends LazyPagerAdapter {
    public final List<DATA> data = new ArrayList<>();

    public abstract void bindViewHolder(VIEW_HOLDER holder, int position);

    public abstract VIEW_HOLDER createViewHolder(@NonNull ViewGroup container, int position);

    @Override
    public final void onItemSelected(View item, int position) {
        //noinspection unchecked
        VIEW_HOLDER holder = (VIEW_HOLDER) item.getTag(R.string.app_name);
        bindViewHolder(holder, position);
    }

    @Override
    public final View createView(@NonNull ViewGroup container, int position) {
        VIEW_HOLDER holder = createViewHolder(container,position);
        View view = holder.inflateView(container.getContext(),container,false);
        if (view != null){
            view.setTag(R.string.app_name, holder);
        }
        return view;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    public void addData(List<DATA> newData) {
        if(newData!=null&&!newData.isEmpty()) {
            data.addAll(newData);
        }
        // This notifies even when nothing was added, so setData(null) still refreshes after
        // clearing.
        notifyDataSetChanged();
    }

    public DATA getItem(int position) {
        if (position >= 0 && position < data.size()) return data.get(position);
        else return null;
    }

    public void setData(List<DATA> newData) {
        data.clear();
        addData(newData);
    }
}
