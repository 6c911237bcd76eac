package com.ralrazo.UI.weather;

import android.support.v7.widget.RecyclerView;

/**
 * Same deferred change, with the int payload boxed as an Integer. listView.recyclerView must be
 * set before this runs.
 */
public class WeatherNewsListView$RecyclerAdapterObserable$4 implements Runnable {
    public int position;
    public int payload;
    public WeatherNewsListView listView;
    
    @Override
    public void run() {
        RecyclerView.Adapter wrapperAdapter = listView.recyclerView.getAdapter();
        if (wrapperAdapter != null) {
            wrapperAdapter.notifyItemChanged(position, Integer.valueOf(payload));
        }
    }
}
