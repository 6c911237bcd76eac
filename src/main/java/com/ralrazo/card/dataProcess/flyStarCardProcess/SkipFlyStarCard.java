/*
 * Copies the card list while dropping any Almanacitems of type 1160 that directly follows an
 * Almanacitems of type 1120. Every other element, including objects that are not Almanacitems,
 * keeps its order. A single flag carries the fact that the previous card was a 1120 from one loop
 * pass to the next.
 */
package com.ralrazo.card.dataProcess.flyStarCardProcess;

import com.ralrazo.request.AlmanacAndFortuneRequest.AlmanacAndFortuneResult;
import com.jalveDex.card.CardDataProcessor;

import java.util.ArrayList;

/**
 * Desc：飞星cuts卡片
 */
public class SkipFlyStarCard implements CardDataProcessor
{
    @Override
    public ArrayList<? extends Object> process(ArrayList<?> data)
    {
        // Null or empty input is returned as the same object, not as a new list.
        if (data==null||data.size()==0){
            return data;
        }
        boolean finded = false;
        ArrayList<Object> newList = new ArrayList<>();
        for (Object obj : data)
        {
            // The flag is cleared whether or not the current card is dropped, so only the element
            // right after a 1120 is checked. For example, in [1120, 1160, 1160] only the first
            // 1160 is removed.
            if (finded)
            {
                if (obj instanceof AlmanacAndFortuneResult.Response.Result.Almanacitems)
                {
                    AlmanacAndFortuneResult.Response.Result.Almanacitems almanacitems = (AlmanacAndFortuneResult.Response.Result.Almanacitems) obj;
                    if (almanacitems.type == 1160) //下一个是1160飞星cut
                    {
                        finded = false;
                        continue;
                    }
                }
                finded = false;
            }

            if (obj instanceof AlmanacAndFortuneResult.Response.Result.Almanacitems)
            {
                AlmanacAndFortuneResult.Response.Result.Almanacitems almanacitems = (AlmanacAndFortuneResult.Response.Result.Almanacitems) obj;
                if (almanacitems.type == 1120) //找到1120飞星位置
                {
                    finded = true;
                }
            }
            newList.add(obj);
        }
        return newList;
    }
}
