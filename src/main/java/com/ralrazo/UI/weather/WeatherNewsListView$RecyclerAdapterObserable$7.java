package com.ralrazo.UI.weather;

import android.support.v7.widget.RecyclerView;

/**
 * Deferred move from fromPosition to toPosition on the current adapter, skipped when none is set.
 */
public class WeatherNewsListView$RecyclerAdapterObserable$7 implements Runnable {
	public int fromPosition;

	public int toPosition;

	public WeatherNewsListView listView;

	@Override
	public void run() {
		RecyclerView recyclerview = listView.recyclerView;
		RecyclerView.Adapter wrapperadapter = recyclerview.getAdapter();
		if (wrapperadapter != null)
			wrapperadapter.notifyItemMoved(fromPosition, toPosition);
	}
}
