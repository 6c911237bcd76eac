/*
 * Marks which calendar cards carry the hide-one-screen operation by setting bindHideOperation, in
 * place, on each BaseCalendarCardData in the list. The pass stops as soon as a HideCardData
 * appears, so items before it are already marked and items after it keep their old flag.
 */
package com.ralrazo.card.dataProcess;

import com.ralrazo.model.almanac.card.BaseCalendarCardData;
import com.ralrazo.model.almanac.card.GeneralAlmanacInfoData;
import com.ralrazo.model.almanac.card.GodDirectData;
import com.ralrazo.model.almanac.card.HideCardData;
import com.ralrazo.model.almanac.card.JiXiongData;
import com.ralrazo.model.almanac.card.flyStar.FlyStarCardData;
import com.ralrazo.model.almanac.card.historytoday.HistoryTodayCardData;
import com.jalveDex.card.CardDataProcessor;

import java.util.ArrayList;

/**
 * Description: 设置隐藏一屏按钮是否显示的数据处理
 */
public class AlmanacCardHideProcessor implements CardDataProcessor {

    /**
     * Sets the flag to true for the five listed classes and to false for every other calendar
     * card, overwriting any earlier value, and returns the same item.
     */
    public static BaseCalendarCardData applyHideOperation(BaseCalendarCardData item) {
        boolean applyHide = (item instanceof JiXiongData) ||
                (item instanceof GodDirectData) ||
                (item instanceof GeneralAlmanacInfoData) ||
                (item instanceof FlyStarCardData) ||
                (item instanceof HistoryTodayCardData);
        item.bindHideOperation = applyHide;
        return item;
    }

    @Override
    public ArrayList<?> process(ArrayList<?> arrayList) {
        if (arrayList != null && arrayList.size() > 0) {
            for (Object obj : arrayList) {
                if (obj instanceof HideCardData) {
                    return arrayList;
                }
                if (obj instanceof BaseCalendarCardData) {
                    applyHideOperation((BaseCalendarCardData) obj);
                }
            }
        }
        return arrayList;
    }
}
