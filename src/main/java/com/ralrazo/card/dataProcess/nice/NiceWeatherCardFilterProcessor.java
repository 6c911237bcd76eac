/*
 * Builds a new list holding only the BaseCardData elements whose type is not 702, 1360, 800, 600
 * or 601. Other objects are dropped, and order is kept. The input must be non-null, since it is
 * iterated directly.
 */
package com.ralrazo.card.dataProcess.nice;

import com.ralrazo.card.BaseCardData;
import com.jalveDex.card.CardDataProcessor;

import java.util.ArrayList;

/**
 * 过滤不需要展示的卡片
 */
public class NiceWeatherCardFilterProcessor implements CardDataProcessor
{

    @Override
    public ArrayList<? extends Object> process(ArrayList<?> data)
    {
        ArrayList<Object> resultData = new ArrayList<>();
        for (Object obj : data)
        {
            if (!(obj instanceof BaseCardData))
                continue;

            BaseCardData cardData = (BaseCardData) obj;
            if (isExcludedType(cardData.type))
                continue;

            resultData.add(obj);
        }
        return resultData;
    }

    public boolean isExcludedType(int type)
    {
        if (type == 702 || type == 1360||type==800||type==600||type == 601)
            return true;
        return false;
    }

}
