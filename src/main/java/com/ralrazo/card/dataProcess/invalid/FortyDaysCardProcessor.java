/*
 * Sets hideNextCardInterval on each Items_Type_202 card whose very next element is an
 * Items_Type_203. It returns the same list, with nothing added or removed. lastDayItem holds the
 * 202 just seen and is reset by any other element, so only pairs that sit directly next to each
 * other count.
 */
package com.ralrazo.card.dataProcess.invalid;

import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult.Response.Result.Items_Type_202;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult.Response.Result.Items_Type_203;
import com.jalveDex.card.CardDataProcessor;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Desc：四十天天气卡片，隐藏之后的间隔卡片
 */
public class FortyDaysCardProcessor implements CardDataProcessor
{
    @Override
    public ArrayList<? extends Object> process(ArrayList<?> data)
    {
        if (data == null || data.isEmpty())
            return data;

        Items_Type_202 lastDayItem = null;
        Iterator<?> iterator = data.iterator();
        while (iterator.hasNext())
        {
            Object obj = iterator.next();
            if (obj instanceof Items_Type_202)
            {
                // In a run of several 202 cards, only the last one stays a candidate, so in [202a,
                // 202b, 203] only 202b is flagged.
                lastDayItem = (Items_Type_202) obj;
                continue;
            }

            if (obj instanceof Items_Type_203)
            {
                //前一个是天气详情卡，后一个是间隔卡，隐藏间隔卡
                if (lastDayItem != null)
                {
                    lastDayItem.hideNextCardInterval = true;
                    lastDayItem = null;
                }
                continue;
            }

            lastDayItem = null;
        }

        return data;
    }
}
