/*
 * Turns card data into card views inside a LinearLayout and queues each card for show reporting.
 * The constructor sets up a card manager with the theme and a data manager with two registered
 * processor classes. renderCards runs the data through the data manager's process step, creates
 * the cards, and replaces the parent's children with each card's view after its prepareShow step.
 * Each card that is added is also added to the reporter. setCardShowReporter must be called before
 * renderCards receives non-empty data, because renderCards uses the reporter without a null check.
 */
package com.ralrazo.model.almanac;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ralrazo.UI.theme.ThemeConfig;
import com.ralrazo.card.BaseCardData;
import com.ralrazo.card.CardShowReportHelper;
import com.ralrazo.card.MainCardManager;
import com.ralrazo.card.dataProcess.CommonCardDataManager;
import com.ralrazo.card.dataProcess.SkipCalendarCard;
import com.ralrazo.card.dataProcess.flyStarCardProcess.SkipFlyStarCard;
import com.jalveDex.card.BaseCard;
import com.jalveDex.card.CardDataManager;
import com.jalveDex.card.CardManager;
import com.jalveDex.card.PrepareShowUtil;

import java.util.ArrayList;

/**
 * Almanac 卡片加载器，将卡片加载到父布局中并上报卡片展示统计
 */
public class AlmanacCardLoader {
    public CardManager cardManager;
    public CardDataManager cardDataManager;
    /**
     * Supplied from outside through setCardShowReporter and shared with whoever owns it.
     */
    public CardShowReportHelper cardShowReporter;

    public AlmanacCardLoader(ThemeConfig config) {
        cardManager = new MainCardManager();
        cardManager.setThemeConfig(config);

        cardDataManager = new CommonCardDataManager();
        cardDataManager.addProcessorClass(SkipFlyStarCard.class);
        cardDataManager.addProcessorClass(SkipCalendarCard.class);
    }

    public void renderCards(LinearLayout parent, ArrayList<BaseCardData> data, Context context) {
        // Returns before anything changes, so on empty input the parent's current views and the
        // reporter's pending cards stay as they are.
        if (parent == null || data == null || data.size() == 0) {
            return;
        }

        // 统计增加
        cardShowReporter.clearPendingCards();

        // 填充到master布局
        parent.removeAllViews();
        // Cards use the parent's context; the context argument is not used for creation.
        ArrayList<BaseCard> almanacCards = cardManager.createCards(parent.getContext(), cardDataManager.process(data), parent);

        Log.e("xxx", "almanacCards count " + almanacCards.size());

        for (BaseCard card : almanacCards) {
            // A card without a view is neither added nor reported.
            if (card.getView2() == null) {
                continue;
            }

            // Android's addView throws IllegalStateException for a view that already has a parent,
            // so the view is detached first.
            if (card.getView2().getParent() != null) { // 理论上不该进入这个分支
                ((ViewGroup) card.getView2().getParent()).removeView(card.getView2());
                Log.e("xxx", "view card parent is not null!!!");
            }

            // 卡片预显示
            PrepareShowUtil.prepareShow(card);

            // 添加到布局中
            parent.addView(card.getView2());

            // 添加显示上报
            cardShowReporter.addPendingCard(card);
        }
    }

    /**
     * 设置统计器
     */
    public void setCardShowReporter(CardShowReportHelper reporter) {
        this.cardShowReporter = reporter;
    }
}
