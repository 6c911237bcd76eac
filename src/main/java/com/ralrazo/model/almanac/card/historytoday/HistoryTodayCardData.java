/*
 * Card data for the history-on-this-day card: it keeps only the date from bindData and an optional
 * title, under type code 1170.
 */
package com.ralrazo.model.almanac.card.historytoday;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.YjcInfo;
import com.ralrazo.model.almanac.card.BaseCalendarCardData;

/**
 * 历史上的今天
 */
public class HistoryTodayCardData extends BaseCalendarCardData {
    public String title;
    public HistoryTodayCardData() {
        this.type = 1170;
    }

    public HistoryTodayCardData(String title) {
        // Chaining to this() sets type 1170 before the title is stored.
        this();
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public void bindData(DateInfo dateInfo, YjcInfo yjcInfo) {
        this.setDateInfo(dateInfo);
    }
}
