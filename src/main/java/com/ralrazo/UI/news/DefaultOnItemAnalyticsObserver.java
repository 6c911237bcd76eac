/*
 * Reports an analytics label for a news card, then passes the same event to an optional next
 * observer, so observers can be chained. Both setters return this, so a chain can be built in one
 * expression. A null card stops the chain before anything is reported.
 */
package com.ralrazo.UI.news;

import com.ralrazo.UI.news.bean.NewsCardInfo;
import com.ralrazo.UI.weather.view.listener.OnItemAnalyticsObserver;
import com.jalveDex.CUIProxy;

public class DefaultOnItemAnalyticsObserver implements OnItemAnalyticsObserver {
    public int labelId = 470001;
    public OnItemAnalyticsObserver nextObserver;

    @Override
    public void onItemAnalytics(int position, NewsCardInfo cardInfo) {
        if (cardInfo == null) {
            return;
        }
        cardInfo.reportLabel(CUIProxy.getContext(), labelId);
        if (nextObserver != null) {
            nextObserver.onItemAnalytics(position, cardInfo);
        }
    }

    public DefaultOnItemAnalyticsObserver setLabelId(int labelId) {
        this.labelId = labelId;
        return this;
    }

    public DefaultOnItemAnalyticsObserver setNextObserver(OnItemAnalyticsObserver nextObserver) {
        this.nextObserver = nextObserver;
        return this;
    }
}
