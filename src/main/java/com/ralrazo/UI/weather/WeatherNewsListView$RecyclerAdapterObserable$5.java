package com.ralrazo.UI.weather;

import android.support.v7.widget.RecyclerView;

/**
 * Deferred range change with a payload. listView.recyclerView must be set before this runs, or it
 * throws.
 */
public class WeatherNewsListView$RecyclerAdapterObserable$5 implements Runnable {
	public int positionStart;
	public int itemCount;
	public Object payload;
	public WeatherNewsListView listView;

	@Override
	public void run() {
		RecyclerView recyclerview = listView.recyclerView;
		RecyclerView.Adapter wrapperadapter = recyclerview.getAdapter();
		if (wrapperadapter != null)
			wrapperadapter.notifyItemRangeChanged(positionStart, itemCount, payload);
	}
}
