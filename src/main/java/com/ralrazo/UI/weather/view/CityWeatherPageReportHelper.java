/*
 * Extends the card-show reporting so that a banner ad card added after a countdown card sends
 * analytics event 163089 when clicked. The check runs only as the banner itself is added, against
 * the inherited pendingCards. A countdown card added later does not attach the listener to a
 * banner that is already pending.
 */
package com.ralrazo.UI.weather.view;

import com.ralrazo.UI.weather.view.card.MainCountDownCard;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.card.CardShowReportHelper;
import com.jalveDex.card.BaseCard;
import com.jalveDex.card.normal.card.BannerAdCard;
import com.jalveDex.card.normal.card.SdkBannerAdListener;

public class CityWeatherPageReportHelper extends CardShowReportHelper {
    @Override
    public void addPendingCard(BaseCard base) {
        // The base class records the card first; the banner check then scans pendingCards for a
        // countdown card.
        super.addPendingCard(base);
        reportBannerCard(base);
    }

    public void reportBannerCard(BaseCard baseCard) {
        if (baseCard instanceof BannerAdCard) {
            boolean hasCountDown = false;
            for(BaseCard card:pendingCards){
                if(card instanceof MainCountDownCard) {
                    hasCountDown = true;
                    break;
                }
            }
            if (hasCountDown) {
                BannerAdCard bannerAdCard = (BannerAdCard) baseCard;
                bannerAdCard.setClickListener(new SdkBannerAdListener.AdBannerClickListener() {
                    @Override
                    public void onClick() {
                        Analytics.submitEvent(bannerAdCard.getView2().getContext(), 163089);
                    }
                });
            }
        }
    }
}
