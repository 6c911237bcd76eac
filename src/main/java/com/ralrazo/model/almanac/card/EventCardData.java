/*
 * Event card data: the constructor sets its type code, and bindData only stores the given date.
 */
package com.ralrazo.model.almanac.card;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.YjcInfo;

public class EventCardData extends BaseCalendarCardData {

    public EventCardData() {
        this.type = 90107;
    }


    @Override
    public void bindData(DateInfo dateInfo, YjcInfo yjcInfo) {
        setDateInfo(dateInfo);
    }

}
