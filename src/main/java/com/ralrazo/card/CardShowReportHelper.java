/*
 * Reports exposure events for cards once they are mostly on screen. The constructor fills
 * reportInfos with the card class, event id and label for each tracked kind, and addPendingCard
 * accepts only those classes. Each reportVisibleCards call measures every pending card with
 * getLocalVisibleRect and reports those over 80% visible. It then removes the reported cards, so
 * each added card reports at most once per add. TimeSceneFeaturedCard reports through its own
 * reportCardShow instead of its mapped event.
 */
package com.ralrazo.card;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import com.ralrazo.UI.weather.view.card.AudioXmlyRecommendCard;
import com.ralrazo.UI.weather.view.card.CarRestrictedTravelCard;
import com.ralrazo.UI.weather.view.card.MainFortyDaysRankCard;
import com.ralrazo.UI.weather.view.card.MainFortyDaysStatisticsCard;
import com.ralrazo.UI.weather.view.card.TimeSceneFeaturedCard;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.model.almanac.health.HealthDailyStyle_1Card;
import com.ralrazo.model.almanac.health.HealthHourCard;
import com.jalveDex.card.BaseCard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 卡片曝光统计：
 * 通过addPendingCard添加待统计的卡片，
 * 调用reportVisibleCards()统计大部分可见的卡片，并将其移出pendingCards
 */
public class CardShowReportHelper {

    /**
     * Percent of the view's height that is on screen, truncated by integer division: 250 visible
     * px of 300 gives 83. It is 0 when the view is not shown, has no visible rect, or has zero
     * height. Horizontal clipping is ignored.
     */
    public static int getVisiblePercent(View view){
        int visiblePercent = 0;
        if(view.isShown()) {// 判断view是否可见
            Rect rect = new Rect();
            if (view.getLocalVisibleRect(rect)) {
                int height = rect.height();
                if (height > 0 && view.getHeight() > 0){
                    visiblePercent = height * 100 / view.getHeight();
                }
            }
        }
        return visiblePercent;
    }

    public static class ReportInfo{
        public int eventId;
        public String label = "";

        public ReportInfo(int eventId, String label){
            this.eventId = eventId;
            this.label = label;
        }

        public void report(Context context){
            // A null or empty label uses the one-argument overload, which still sends "" as the
            // Umeng label.
            if (TextUtils.isEmpty(label)){
                Analytics.submitEvent(context, eventId);
            } else {
                Analytics.submitEvent(context, eventId, label);
            }
        }
    }

    /**
     * Keyed by exact runtime class, since lookups use getClass(); a subclass of a mapped card is
     * not matched.
     */
    public HashMap<Class, ReportInfo> reportInfos = new HashMap<>();
    /**
     * Duplicates are allowed; a card added twice reports twice once visible.
     */
    public ArrayList<BaseCard> pendingCards = new ArrayList<>();

    /**
     * Default mappings; more can be chained through mapCardToEvent or mapCardToEventWithLabel.
     */
    public CardShowReportHelper(){
        mapCardToEvent(MainFortyDaysStatisticsCard.class, 163175);
        mapCardToEvent(MainFortyDaysRankCard.class, 163179);
        mapCardToEvent(TimeSceneFeaturedCard.class, 163118);
        mapCardToEvent(HealthDailyStyle_1Card.class, 163091);
        mapCardToEvent(AudioXmlyRecommendCard.class, 163187);
        mapCardToEvent(CarRestrictedTravelCard.class, 163194);
        mapCardToEvent(HealthHourCard.class, 163093);
    }

    public void addPendingCard(BaseCard card){
        // The card must not be null, since getClass() is called on it; unmapped cards are ignored.
        if (reportInfos.get(card.getClass()) == null){
            return;
        }
        pendingCards.add(card);
    }

    public void clearPendingCards(){
        pendingCards.clear();
    }

    public CardShowReportHelper mapCardToEvent(Class clazz, int event){
        mapCardToEventWithLabel(clazz, event, "");
        return this;
    }

    public CardShowReportHelper mapCardToEventWithLabel(Class clazz, int event, String label){
        // A later mapping for the same class replaces the earlier one.
        reportInfos.put(clazz, new ReportInfo(event, label));
        return this;
    }

    public boolean isCardMostlyVisible(BaseCard card){
        boolean mostlyVisible = false;
        if (card != null && card.getView2() != null){
            synchronized (this){
                // Strictly over 80 counts, so exactly 80% visible stays pending.
                mostlyVisible = (getVisiblePercent(card.getView2()) > 80);
            }
        }
        return mostlyVisible;
    }

    public boolean reportFeaturedCard(BaseCard card){
        // TimeSceneFeaturedCard is also mapped so addPendingCard admits it, but its show is
        // reported by the card itself.
        if (card instanceof TimeSceneFeaturedCard){
            ((TimeSceneFeaturedCard)card).reportCardShow();
            return true;
        }
        return false;
    }

    public void reportVisibleCards(){
        if (pendingCards.size() <= 0){
            return;
        }

        Iterator<BaseCard> iterator = pendingCards.iterator();
        while(iterator.hasNext()){
            BaseCard card = iterator.next();
            // Cards not yet mostly visible stay in the list for a later call.
            if (isCardMostlyVisible(card)){
                if(!reportFeaturedCard(card)){
                    // The map entry exists because addPendingCard admitted only mapped classes,
                    // unless the mapping changed after the card was added.
                    reportInfos.get(card.getClass()).report(card.getView2().getContext());
                }
                // Removal goes through the iterator so the loop can drop cards while walking the
                // list.
                iterator.remove();
            }
        }
    }
}
