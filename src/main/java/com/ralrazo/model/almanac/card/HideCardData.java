/*
 * Data for the switch card, tagged type 90101. bindData keeps nothing, because HideCard reads no
 * fields from it.
 */
package com.ralrazo.model.almanac.card;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.YjcInfo;

public class HideCardData extends BaseCalendarCardData {
    public HideCardData() {
        this.type = 90101;
    }

    @Override
    public void bindData(DateInfo dateInfo, YjcInfo yjcInfo) {
    }
}
