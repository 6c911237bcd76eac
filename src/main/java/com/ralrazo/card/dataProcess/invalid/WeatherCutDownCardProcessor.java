/*
 * Returns a copy of the list with one new Items card of type 90000 inserted directly after the
 * first Items_Type_200. If there is no such card, the copy matches the input. Null input is
 * treated as an empty list, which gives an empty result.
 */
package com.ralrazo.card.dataProcess.invalid;

import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult.Response.Result.Items;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult.Response.Result.Items_Type_200;
import com.jalveDex.card.CardDataProcessor;

import java.util.ArrayList;

/**
 * Desc：天气克制卡片处理器
 */
public class WeatherCutDownCardProcessor implements CardDataProcessor
{
    @Override
    public ArrayList<? extends Object> process(ArrayList<? extends Object> data)
    {
        if (data == null)
            data = new ArrayList<>();
        // Inserting into the copy keeps the indices of data valid during the loop and leaves the
        // caller's list unchanged.
        ArrayList newData = new ArrayList(data);
        Items cutDownCard = new Items();
        cutDownCard.type = 90000;

        int size = data == null ? 0 : data.size();
        for (int i = 0; i < size; i++)
        {
            Object obj = data.get(i);
            if (obj instanceof Items_Type_200)
            {
                if (size == (i + 1))
                {
                    newData.add(cutDownCard);
                } else
                {
                    newData.add(i + 1, cutDownCard);
                }
                break;
            }

        }

        return newData;
    }
}
