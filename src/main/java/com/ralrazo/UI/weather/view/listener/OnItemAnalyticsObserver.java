package com.ralrazo.UI.weather.view.listener;

import com.ralrazo.UI.news.bean.NewsCardInfo;

public interface OnItemAnalyticsObserver {

    /**
     * 条目点击统计
     *  @param position
     * @param item
     */
    void onItemAnalytics(int position, NewsCardInfo item);
}
