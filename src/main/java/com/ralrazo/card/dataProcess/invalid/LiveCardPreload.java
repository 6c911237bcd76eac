/*
 * Ignores its input and returns a new list of four placeholder cards for the life service page:
 * one card of type 600, two separate cards of type 5001, then one card of type 5002. Only the type
 * field is set on each card.
 */
package com.ralrazo.card.dataProcess.invalid;

import com.ralrazo.request.LifeServiceRequest.LifeServiceResult;
import com.jalveDex.card.CardDataProcessor;

import java.util.ArrayList;

/**
 * Desc：生活服务页预加载
 */
public class LiveCardPreload implements CardDataProcessor
{

    @Override
    public ArrayList<? extends Object> process(ArrayList<?> data)
    {
        ArrayList cardList = new ArrayList();

        LifeServiceResult.Response.Result.Items_Type_600 dayOneCard = new LifeServiceResult.Response.Result.Items_Type_600();
        dayOneCard.type = 600;
        cardList.add(dayOneCard);

        LifeServiceResult.Response.Result.Items_Type_5001 realTimeCard = new LifeServiceResult.Response.Result.Items_Type_5001();
        realTimeCard.type = 5001;
        cardList.add(realTimeCard);

        // This is a second, distinct 5001 instance rather than realTimeCard added again, so a
        // change to one card does not show on the other.
        LifeServiceResult.Response.Result.Items_Type_5001 morningCard = new LifeServiceResult.Response.Result.Items_Type_5001();
        morningCard.type = 5001;
        cardList.add(morningCard);

        LifeServiceResult.Response.Result.Items_Type_5002 lifeCard = new LifeServiceResult.Response.Result.Items_Type_5002();
        lifeCard.type = 5002;
        cardList.add(lifeCard);

        return cardList;
    }

}
