/*
 * Passes any non-null list through unchanged, even an empty one; only for null input does it build
 * a default list of three FlyStarCardData cards for types 1161, 1162 and 1163.
 */
package com.ralrazo.card.dataProcess.invalid;

import com.ralrazo.model.almanac.card.flyStar.FlyStarCardData;
import com.jalveDex.card.CardDataProcessor;

import java.util.ArrayList;

public class FlyStarDetailPageDefaultProcessor implements CardDataProcessor
{

    @Override
    public ArrayList<? extends Object> process(ArrayList<?> data)
    {
        ArrayList<Object> result = new ArrayList<>();
        if (data != null)
        {
            return data;
        } else
        {
            result.add(new FlyStarCardData(1161));
            result.add(new FlyStarCardData(1162));
            result.add(new FlyStarCardData(1163));
            return result;
        }
    }
}
