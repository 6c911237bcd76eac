package com.ralrazo.UI.weather.view;

import android.support.v7.widget.RecyclerView;

public class PullRefreshNewsListHelper {
    public PullRefreshWeatherNewsListView listView;
    public PullRefreshNewsListHelper(PullRefreshWeatherNewsListView listView) {
        this.listView = listView;
    }

    /**
     * Watches the outer list itself and also any pager lists that appear inside its rows, so one
     * listener follows both.
     */
    public void bindListener(RecyclerView.OnScrollListener listener) {
        attachToListView(listener);
        watchChildAttach(listener);
    }

    public void watchChildAttach(final RecyclerView.OnScrollListener listener) {
        listView.getListView().addOnChildAttachStateChangeListener(new PullRefreshNewsListHelper$1(this, listener));
    }


    public void attachToListView(RecyclerView.OnScrollListener listener) {
        replaceScrollListener(listView.getListView(), listener);
    }

    /**
     * Removing first keeps the same listener from being registered twice on one RecyclerView;
     * removing an absent one changes nothing.
     */
    public final void replaceScrollListener(RecyclerView listView, RecyclerView.OnScrollListener listener) {
        listView.removeOnScrollListener(listener);
        listView.addOnScrollListener(listener);
    }

    public static void rebindScrollListener(PullRefreshNewsListHelper self,
                                            RecyclerView listView,
                                            RecyclerView.OnScrollListener listener) {
        self.replaceScrollListener(listView, listener);
    }

    public PullRefreshWeatherNewsListView getListView() {
        return listView;
    }
}
