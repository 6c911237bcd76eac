/*
 * Contract for a single news tab page. It creates its view in a container, binds to a NewsTab,
 * loads data by code and reports item analytics. It also exposes its RecyclerView and adapter so a
 * parent adapter can pass lifecycle events on to them.
 */
package com.ralrazo.UI.weather;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ralrazo.UI.weather.bean.NewsTab;
import com.ralrazo.UI.weather.view.listener.OnItemAnalyticsObserver;

public interface IWeatherNewsView {
    void reload();

    View createView(ViewGroup container);
    
    void destroy();

    void bindTab(NewsTab tab);
    void setUserVisibleHint(boolean visible);
    View getContentView();
    void onShow();
    RecyclerView getRecyclerView();
    RecyclerView.Adapter getAdapter2();
    void loadData(String code);
    NewsTab getData();
    void bindAnalytics(View convert, int pos, int adapterPos, OnItemAnalyticsObserver observer);
}
