/*
 * Abstract almanac card data that holds the date plus the sort, position, priority and visibility
 * state, and leaves bindData to subclasses to fill from a date and YjcInfo.
 */
package com.ralrazo.model.almanac.card;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.YjcInfo;
import com.ralrazo.request.AlmanacAndFortuneRequest.AlmanacAndFortuneResult;
import com.nd.calendar.util.CalendarInfo;

public abstract class BaseCalendarCardData extends AlmanacAndFortuneResult.Response.Result.Almanacitems {

    public DateInfo dateInfo;
    public int sortOrder;
    public int position;
    public int priority;
    public int originalPosition;
    public boolean visible;

    /**
     * The date is filled lazily: the first call made while dateInfo is null stores
     * CalendarInfo.now(), and later calls return that same object until setDateInfo replaces it.
     */
    public DateInfo getDateInfo() {
        if (dateInfo == null) {
            dateInfo = CalendarInfo.now();
        }
        return dateInfo;
    }

    public int getOriginalPosition() {
        return originalPosition;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public int getPriority() {
        return priority;
    }

    public int getPosition() {
        return position;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setDateInfo(DateInfo dateInfo) {
        this.dateInfo = dateInfo;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Writes both position and originalPosition, so originalPosition holds the last value set
     * here; direct writes to the public position field leave it unchanged.
     */
    public void setPosition(int position) {
        this.position = position;
        this.originalPosition = position;
    }

    /**
     * 根据日期信息填充卡片数据
     */
    public abstract void bindData(DateInfo dateInfo, YjcInfo yjcInfo);
}
