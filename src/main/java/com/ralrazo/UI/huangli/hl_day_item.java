/*
 * One day page of the pager. It inflates an hl_day layout and fills its calendar_container with
 * cards built by a MainCardManager from a data list. bindCards runs the list through a
 * CalendarCardDataProcessor for the date, then lays the cards out at once or queues them on
 * handler, whose dispatchMessage calls layoutCards. layoutCards recycles the previous cards and
 * creates new ones. It also ties any HideCard to the hideable AlmanacBaseCards and to the
 * adapter's updateItemsFlag.
 */
package com.ralrazo.UI.huangli;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.UI.R;
import com.ralrazo.UI.theme.ProjectThemeManager;
import com.ralrazo.card.MainCardManager;
import com.ralrazo.card.dataProcess.common.CalendarCardDataProcessor;
import com.ralrazo.model.almanac.AlmanacBaseCard;
import com.ralrazo.model.almanac.card.HideCard;
import com.ralrazo.utils.CalendarTaskUtil;
import com.jalveDex.card.BaseCard;
import com.jalveDex.card.CardManager;
import com.jalveDex.card.PrepareShowUtil;
import com.nd.calendar.util.CalendarInfo;
import com.nd.calendar.util.StringHelp;

import java.util.ArrayList;
import java.util.Iterator;

public class hl_day_item {
    public UICalendarHuLiInfoAty aty;
    public LinearLayout container;
    public int position;
    /**
     * Created on the first bindCards and reused afterwards, with only its date replaced.
     */
    public CalendarCardDataProcessor processor;
    public DateInfo date = new DateInfo();
    public hl_day parent = null;
    /**
     * Cards now on screen; layoutCards hands them back to the manager for reuse before building
     * new ones.
     */
    public ArrayList<BaseCard> cards = new ArrayList<>();
    public CardManager cardManager = null;
    public View view = null;
    /**
     * Last HideCard met during layoutCards; setHideText does nothing while it is null.
     */
    public HideCard hideCard = null;
    public boolean firstLoad = true;
    /**
     * dispatchMessage is overridden, so any message with a non-null obj is laid out whatever its
     * what value. The no-argument Handler binds to the looper of the thread that constructs the
     * item.
     */
    public Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message message) {
            if (message.obj != null) {
                hl_day_item.this.layoutCards((ArrayList) message.obj);
            }
        }
    };
    /**
     * Passes the expanded state to the adapter through parent, so parent.pageAdapter must exist by
     * the time the state changes.
     */
    public HideCard.OnHideStateChangeListener hideListener = new HideCard.OnHideStateChangeListener() {
        @Override
        public void onHideStateChanged(boolean expanded) {
            hl_day_item.this.parent.pageAdapter.updateItemsFlag(expanded);
        }
    };

    public DateInfo getDate() {
        return this.date;
    }

    public int getPosition() {
        return this.position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * parent.inflater must already be set; the view is inflated without a parent and attached
     * later by the adapter.
     */
    public hl_day_item(UICalendarHuLiInfoAty uICalendarHuLiInfoAty, hl_day parent) {
        this.aty = uICalendarHuLiInfoAty;
        this.parent = parent;
        this.view = parent.inflater.inflate(R.layout.hl_day, (ViewGroup) null, false);
        this.container = (LinearLayout) this.view.findViewById(R.id.calendar_container);
    }

    public void loadDate(DateInfo dateInfo) {
        this.date.load(dateInfo);
    }

    /**
     * Starts an activity only when the built text is non-empty and JumpUrlControl returns a
     * non-null intent.
     */
    public void jumpToDetail(DateInfo dateInfo) {
        String festivalText = getFestivalText(this.aty, dateInfo);
        if (!TextUtils.isEmpty(festivalText)) {
            Intent intent = JumpUrlControl.createIntentFromUrl(this.aty, festivalText);
            if (intent != null) {
                this.aty.startActivity(intent);
            }
        }
    }

    public final String getFestivalText(Context context, DateInfo dateInfo) {
        // The lunar date text of dateInfo is formatted relative to that date and then passed to
        // buildSolarTermUrl.
        return CalendarTaskUtil.buildSolarTermUrl(context, StringHelp.formatRelativeDate(CalendarInfo.getLunarDateText(dateInfo), dateInfo, true));
    }

    public void onRelease() {
    }

    /**
     * The order matters: views are removed, old cards are recycled and the list is cleared before
     * new cards are created into the same container.
     */
    public final void layoutCards(ArrayList<? extends Object> dataList) {
        if (this.cardManager == null) {
            this.cardManager = new MainCardManager();
            this.cardManager.setThemeConfig(ProjectThemeManager.loadAlmanacThemeConfig(this.view.getContext()));
        }
        this.container.removeAllViews();
        this.cardManager.addRecycledCards(this.cards);
        this.cards.clear();
        this.cards = this.cardManager.createCards(this.view.getContext(), dataList, this.container);
        ArrayList<BaseCard> hideableCards = new ArrayList<>();
        Iterator<BaseCard> it = this.cards.iterator();
        while (it.hasNext()) {
            BaseCard next = it.next();
            // Cards without a view are skipped entirely: they are neither added nor considered for
            // hiding.
            if (next.getView2() != null) {
                // detach the view from any previous parent before adding it here
                if (next.getView2().getParent() != null) {
                    ((ViewGroup) next.getView2().getParent()).removeView(next.getView2());
                }
                if (next instanceof AlmanacBaseCard) {
                    AlmanacBaseCard almanacBaseCard = (AlmanacBaseCard) next;
                    if (almanacBaseCard.isBindHideOperation()) {
                        hideableCards.add(almanacBaseCard);
                    }
                }
                if (next instanceof HideCard) {
                    this.hideCard = (HideCard) next;
                }
                // Each card is prepared before its view is attached to the container.
                PrepareShowUtil.prepareShow(next);
                this.container.addView(next.getView2());
            }
        }
        if (this.hideCard != null) {
            this.hideCard.setStateChangeListener(this.hideListener);
            this.hideCard.setCards(hideableCards);
            // refreshSwitchState is posted to the HideCard's view, so it runs after the current
            // work on the UI thread rather than during this layout.
            this.hideCard.getView2().post(() -> updateHideState());
        }
    }

    public void setHideText(String state) {
        if (this.hideCard != null) {
            this.hideCard.applyState(state);
        }
    }

    private void updateHideState() {
        this.hideCard.refreshSwitchState();
    }

    /**
     * Pending layouts are dropped first, so only the newest data is laid out. immediate lays the
     * cards out at once. The first bind is queued without delay. Later binds wait 300 ms, and a
     * newer bind within that window replaces them.
     */
    public void bindCards(ArrayList<? extends Object> dataList, DateInfo dateInfo, boolean immediate) {
        // Removing what-0 messages discards a layout still waiting from an earlier bind.
        this.handler.removeMessages(0);
        if (this.processor == null) {
            this.processor = new CalendarCardDataProcessor(dateInfo);
        } else {
            this.processor.setDateInfo(dateInfo);
        }
        // Data is processed for the new date before layout on every path, including the delayed
        // one.
        this.processor.processData(dataList);
        if (immediate) {
            layoutCards(dataList);
        } else if (this.firstLoad) {
            this.handler.sendMessage(this.handler.obtainMessage(0, dataList));
        } else {
            this.handler.sendMessageDelayed(this.handler.obtainMessage(0, dataList), 300L);
        }
        // Cleared even after an immediate bind, so any later queued bind is delayed by 300 ms.
        this.firstLoad = false;
    }

    public View getView() {
        return this.view;
    }
}
