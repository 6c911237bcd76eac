/*
 * Card data that stores the date and the flying-star info CalendarInfo computes for it, which
 * FlyStarCard reads through getFlyStarInfo.
 */
package com.ralrazo.model.almanac.card.flyStar;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.YjcInfo;
import com.ralrazo.CommData.flystar.FlyingStarsInfoProcess;
import com.ralrazo.model.almanac.card.BaseCalendarCardData;
import com.nd.calendar.util.CalendarInfo;

/**
 * 飞星信息
 */

public class FlyStarCardData extends BaseCalendarCardData {
    public FlyingStarsInfoProcess.FlyStarInfo flyStarInfo;

    public FlyStarCardData() {
        this.type = 1160;
    }

    /**
     * Lets a caller use this data class under a type code other than the default 1160.
     */
    public FlyStarCardData(int type) {
        this.type = type;
    }

    @Override
    public void bindData(DateInfo dateInfo, YjcInfo yjcInfo) {
        this.setDateInfo(dateInfo);

        flyStarInfo = CalendarInfo.getFlyStarInfo(dateInfo);
    }

    public FlyingStarsInfoProcess.FlyStarInfo getFlyStarInfo() {
        return flyStarInfo;
    }
}
