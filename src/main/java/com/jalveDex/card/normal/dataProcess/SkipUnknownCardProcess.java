/*
 * Filters a card list into a new list that keeps the original order but drops each card
 * CardFactory reports as invalidType. A null or empty input is returned as the same object.
 */
package com.jalveDex.card.normal.dataProcess;

import com.jalveDex.card.CardDataProcessor;
import com.jalveDex.card.CardFactory;

import java.util.ArrayList;

public class SkipUnknownCardProcess implements CardDataProcessor {


    @Override
    public ArrayList<? extends Object> process(ArrayList<?> cards) {
        if(cards==null || cards.size()==0){
            return cards;
        }
        ArrayList<Object> newCards=new ArrayList<>();
        for(Object card:cards){
            int type=CardFactory.getCardType(card);
            if(type!=CardFactory.invalidType){
                newCards.add(card);
            }
        }
        return newCards;
    }
}
