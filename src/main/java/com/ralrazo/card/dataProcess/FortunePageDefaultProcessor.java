package com.ralrazo.card.dataProcess;

import com.ralrazo.card.BaseCardData;
import com.ralrazo.request.AlmanacAndFortuneRequest.AlmanacAndFortuneResult;
import com.jalveDex.card.CardDataProcessor;

import java.util.ArrayList;

/**
 * 运势页的默认卡片：没有服务端数据(null)时给出个人运势(1900)、生肖运势(1910)、星座运势(1920)三张卡片
 */
public class FortunePageDefaultProcessor implements CardDataProcessor {

    @Override
    public ArrayList<?> process(ArrayList<?> arrayList) {
        // Any non-null list, even an empty one, is kept; only null gets the default items.
        if (arrayList != null) {
            return arrayList;
        }
        ArrayList<Object> defaultData = new ArrayList<>();
        BaseCardData item = new AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_1900();
        item.type = 1900;
        defaultData.add(item);
        item = new AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_1910();
        item.type = 1910;
        defaultData.add(item);
        item = new AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_1920();
        item.type = 1920;
        defaultData.add(item);
        return defaultData;
    }
}
