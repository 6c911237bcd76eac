package com.ralrazo.UI.news;

import com.ralrazo.UI.news.bean.NewsCardInfo;
import com.ralrazo.UI.weather.view.listener.OnItemAnalyticsObserver;
import com.ralrazo.analytics.Analytics;
import com.jalveDex.CUIProxy;

/**
 * Submits a fixed analytics event, tagged with the source given at construction, only for cards
 * whose style is 14. A null card or any other style produces no event, and nothing is forwarded to
 * other observers.
 */
public class NewsOnAudioItemAnalyticsObserver implements OnItemAnalyticsObserver {
    public final String source;

    public NewsOnAudioItemAnalyticsObserver(String source) {
        this.source = source;
    }

    @Override
    public void onItemAnalytics(int position, NewsCardInfo cardInfo) {
        if (cardInfo == null) {
            return;
        }
        if (cardInfo.style == 14) {
            Analytics.submitEvent(CUIProxy.getContext(), 163173, source);
        }
    }
}
