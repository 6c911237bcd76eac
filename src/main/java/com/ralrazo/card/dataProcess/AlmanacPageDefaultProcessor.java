/*
 * Supplies a default almanac page list when there is no data. Any non-null list, even an empty
 * one, passes through unchanged. A null list becomes a single Almanacitems_Type_1120 with type
 * 1120, the item that AlmanacCardCutAndTransform expands.
 */
package com.ralrazo.card.dataProcess;

import com.ralrazo.card.BaseCardData;
import com.ralrazo.request.AlmanacAndFortuneRequest.AlmanacAndFortuneResult;
import com.jalveDex.card.CardDataProcessor;

import java.util.ArrayList;

public class AlmanacPageDefaultProcessor implements CardDataProcessor {

    @Override
    public ArrayList<?> process(ArrayList<?> arrayList) {
        if (arrayList != null) {
            return arrayList;
        }
        ArrayList<Object> userdefaultData = new ArrayList<>();
        BaseCardData userDefaultData = new AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_1120();
        userDefaultData.type = 1120;
        userdefaultData.add(userDefaultData);
        return userdefaultData;
    }
}
