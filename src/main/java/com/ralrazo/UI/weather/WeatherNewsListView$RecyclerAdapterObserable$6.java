package com.ralrazo.UI.weather;

import android.support.v7.widget.RecyclerView;

/**
 * Deferred single insert, skipped when no adapter is set on the RecyclerView.
 */
public class WeatherNewsListView$RecyclerAdapterObserable$6 implements Runnable {
	public int position;
	public WeatherNewsListView listView;

	@Override
	public void run() {
		RecyclerView recyclerview = listView.recyclerView;
		RecyclerView.Adapter wrapperadapter = recyclerview.getAdapter();
		if (wrapperadapter != null)
			wrapperadapter.notifyItemInserted(position);
	}
}
