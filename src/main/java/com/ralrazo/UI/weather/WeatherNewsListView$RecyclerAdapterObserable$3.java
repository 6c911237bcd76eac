package com.ralrazo.UI.weather;

import android.support.v7.widget.RecyclerView;

/**
 * Deferred notifyItemChanged with a payload, so bound holders get a partial update instead of a
 * full rebind.
 */
public class WeatherNewsListView$RecyclerAdapterObserable$3 implements Runnable {
    public int position;
    public Object payload;
    public WeatherNewsListView listView;
    
    @Override
    public void run() {
        RecyclerView.Adapter wrapperAdapter = listView.recyclerView.getAdapter();
        if (wrapperAdapter != null) {
            wrapperAdapter.notifyItemChanged(position, payload);
        }
    }

}
