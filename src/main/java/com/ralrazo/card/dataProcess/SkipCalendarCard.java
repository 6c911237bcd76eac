/*
 * Drops every item up to and including the first almanac item of type 1120, and any later
 * type-1120 almanac items as well; if there is no such item, it returns a copy of the whole list.
 * Example: [A, X(1120), B, C] gives [B, C], and [A, B] gives a new [A, B].
 */
package com.ralrazo.card.dataProcess;

import com.ralrazo.request.AlmanacAndFortuneRequest.AlmanacAndFortuneResult;
import com.jalveDex.card.CardDataProcessor;

import java.util.ArrayList;

public class SkipCalendarCard implements CardDataProcessor {
    public ArrayList<?> process(ArrayList<?> items) {
        if (items == null || items.size() == 0) {
            return items;
        }
        ArrayList<Object> data = new ArrayList<>();
        boolean add = false;
        for (Object item : items) {
            if (item instanceof AlmanacAndFortuneResult.Response.Result.Almanacitems) {
                AlmanacAndFortuneResult.Response.Result.Almanacitems almanacitems = (AlmanacAndFortuneResult.Response.Result.Almanacitems) item;
                if (almanacitems.type == 1120) {
                    add = true;
                    continue;
                }
            }
            if (add) {
                data.add(item);
            }
        }
        if (!add) {
            data.addAll(items);
        }
        return data;
    }
}
