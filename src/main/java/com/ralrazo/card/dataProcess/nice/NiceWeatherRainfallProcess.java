/*
 * Moves the rainfall description from the type 111 card onto the adHorn of the type 300 card, then
 * sets the rainfall field of the 111 card to null. The same list is returned; cards are changed in
 * place, and none are removed.
 */
package com.ralrazo.card.dataProcess.nice;

import com.ralrazo.card.BaseCardData;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult.Response.Result.Items_Type_111;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult.Response.Result.Items_Type_300;
import com.jalveDex.card.CardDataProcessor;

import java.util.ArrayList;

/**
 * 将降雨描述移到喇叭卡片，不再显示降雨卡片
 */
public class NiceWeatherRainfallProcess implements CardDataProcessor
{

    @Override
    public ArrayList<? extends Object> process(ArrayList<?> data)
    {
        Items_Type_111 rainfallCard = null;
        Items_Type_300 hornCard = null;
        // The loop ends once both references are set, so for [111a, 111b, 300] it pairs 111b with
        // the 300 card.
        for (Object obj : data)
        {
            if (!(obj instanceof BaseCardData))
                continue;

            BaseCardData cardData = (BaseCardData) obj;

            // The cast is chosen by the type field, so a card with type 111 or 300 is expected to
            // be of the matching item class.
            if (cardData.type == 111)
                rainfallCard = (Items_Type_111) obj;
            else if (cardData.type == 300)
                hornCard = (Items_Type_300) obj;

            if (rainfallCard != null && hornCard != null)
                break;
        }

        //将降雨描述塞给喇叭卡片
        if (rainfallCard != null && hornCard != null && rainfallCard.rainfall != null)
        {
            // The AdHorn is created on demand so that the description always has a holder to go
            // into.
            if (hornCard.adHorn == null)
                hornCard.adHorn = new Items_Type_300.AdHorn();

            hornCard.adHorn.description = rainfallCard.rainfall.description;
            // The horn's dalnenoAdPid is cleared whenever it takes the rainfall text.
            hornCard.adHorn.dalnenoAdPid = null;
            rainfallCard.rainfall = null;  //设置不显示降雨卡片
        }

        return data;
    }

}
