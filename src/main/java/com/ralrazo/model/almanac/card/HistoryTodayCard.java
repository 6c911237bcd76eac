/*
 * Shows history items for the bound day: a data source loads them and a controller renders them,
 * while this card handles item and more clicks. attachContext inflates the layout once and
 * attaches the controller. setData records the day and title and re-arms loading. prepareShow then
 * hides the card and starts one load, whose callback onHistoryLoaded either hands a non-empty
 * result to the controller and shows the card, or hides it.
 */
package com.ralrazo.model.almanac.card;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.UI.R;
import com.ralrazo.UI.almanac.HistoryTodayFullListActivity;
import com.ralrazo.UI.theme.ThemeConfig;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.model.almanac.AlmanacBaseCard;
import com.ralrazo.model.almanac.card.historytoday.HistoryTodayCardData;
import com.ralrazo.model.almanac.card.historytoday.HistoryTodayController;
import com.ralrazo.model.almanac.card.historytoday.HistoryTodayControllerDelegate;
import com.ralrazo.model.almanac.card.historytoday.HistoryTodayDataSource;
import com.ralrazo.request.AlmanacAndFortuneRequest.AlmanacAndFortuneResult;
import com.ralrazo.request.HistoryTodayRequest.HistoryTodayResult;
import com.jalveDex.card.PrepareShowAble;
import com.nd.calendar.util.CalendarInfo;

import java.util.ArrayList;

/**
 * Card that stays hidden until a history load returns at least one item. It loads once per bind
 * cycle: setData (the tab hands its cards a new day through it) and recycle re-arm the load.
 */
public class HistoryTodayCard extends AlmanacBaseCard implements
        HistoryTodayControllerDelegate, PrepareShowAble {

    /**
     * Guards prepareShow so that only one load starts per bind; setData and recycle clear it.
     */
    public boolean requested = false;
    public HistoryTodayController controller;
    /**
     * Last result that had at least one item; null after an empty or failed load.
     */
    public HistoryTodayResult historyResult;
    public HistoryTodayDataSource dataSource;
    /**
     * Day used for loading and for the full list. It is kept from the previous bind when new data
     * carries no date, and set to now when none was ever set.
     */
    public DateInfo cardDate;

    public HistoryTodayCard() {
        dataSource = new HistoryTodayDataSource();
        controller = new HistoryTodayController();
        controller.setDelegate(this);
    }

    public final void hideCard() {
        if (getView2() != null)
            getView2().setVisibility(View.GONE);
    }

    public final void showCard() {
        if (getView2() != null)
            getView2().setVisibility(View.VISIBLE);
    }

    public void onHistoryLoaded(HistoryTodayResult result) {
        // A null result at any level, or a null or empty item list, falls through to hiding the
        // card and dropping the cached result; the controller keeps whatever it was last given.
        if (result != null && result.response != null && result.response.result != null) {
            ArrayList<HistoryTodayResult.Response.Result.Items> items = result.response.result.items;
            if (items != null && !items.isEmpty()) {
                this.historyResult = result;
                controller.setData(cardDate, result);
                showCard();
                return;
            }
        }
        hideCard();
        this.historyResult = null;
    }

    @Override
    public void onMoreClicked() {
        // Only data of the history card type carries the title passed to the full list screen;
        // anything else is ignored.
        if (data == null || !(data instanceof HistoryTodayCardData))
            return;
        HistoryTodayCardData cardData = (HistoryTodayCardData) data;
        // The day this card was bound to and shows; the data object is shared with the
        // neighbouring days' pages, which bind it after this one.
        HistoryTodayFullListActivity.start(context, cardDate, cardData.getTitle());
        Analytics.submitEvent(context, 163045);
    }

    @Override
    public void prepareShow() {
        // 只请求一次，回收后重置
        if (requested)
            return;
        requested = true;
        // The card stays hidden until the load callback decides, so nothing shows before a result
        // arrives.
        hideCard();
        requestData();
    }

    @Override
    public void onItemClicked(String url) {
        Intent intent = JumpUrlControl.createIntentFromUrl(context, url);
        // The url may not resolve to an intent, in which case nothing opens, but the click is
        // still counted.
        if (intent != null)
            context.startActivity(intent);
        Analytics.submitEvent(context, 163044);
    }

    @Override
    public void attachContext(Context context, ViewGroup containerView) {
        super.attachContext(context, containerView);
        if (view == null) {
            // 创建view
            view = LayoutInflater.from(context).inflate(R.layout.almanac_card_history_today, containerView, false);
            controller.attach(getView2());
        }
    }

    @Override
    public void recycle() {
        requested = false;
        super.recycle();
    }

    @Override
    public void setData(AlmanacAndFortuneResult.Response.Result.Almanacitems data) {
        super.setData(data);
        requested = false;
        if (data != null && data instanceof BaseCalendarCardData) {
            BaseCalendarCardData calendarCardData = (BaseCalendarCardData) data;
            cardDate = calendarCardData.getDateInfo();
            // getView2() is used without a null check here, so attachContext must have created the
            // view before setData.
            getView2().setPadding(calendarCardData.getSortOrder(), calendarCardData.getPosition(), calendarCardData.getPriority(), calendarCardData.getOriginalPosition());
            getView2().findViewById(R.id.vLine).setVisibility(calendarCardData.isVisible() ? View.GONE : View.VISIBLE);
        }
        if (cardDate == null)
            cardDate = CalendarInfo.now();
        String text = getSummaryText(data);
        dataSource.setUrl(text);
        // Gives the controller the last loaded result, which may be null or come from an earlier
        // load, until prepareShow's load replaces it.
        controller.setData(cardDate, historyResult);
    }

    @Override
    public void onApplyTheme(ThemeConfig config) {
        super.onApplyTheme(config);
        controller.applyTheme(config);
    }

    public final String getSummaryText(AlmanacAndFortuneResult.Response.Result.Almanacitems data) {
        String text = null;
        if (data != null && data instanceof HistoryTodayCardData)
            text = ((HistoryTodayCardData) data).getTitle();
        // Never returns null: missing data, another data type or an empty title all give an empty
        // string.
        if (!TextUtils.isEmpty(text))
            return text;
        return "";
    }

    public final void requestData() {
        // Does nothing without a day; the loaded result arrives in onHistoryLoaded.
        if (cardDate != null)
            dataSource.load(cardDate, this::onHistoryLoaded);
    }

}
