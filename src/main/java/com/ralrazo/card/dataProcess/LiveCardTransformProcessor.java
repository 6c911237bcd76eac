/*
 * Builds the life page list: a user card when sign-in is disabled or a sign card when it is
 * enabled, then an event card, then the input items. The base class then converts LifeService
 * Items_Type_1130 objects into Almanacitems_Type_1130 through JSON. Because that conversion keeps
 * the order, the fixed head items lead the result.
 */
package com.ralrazo.card.dataProcess;

import com.ralrazo.Module.SigninModule;
import com.ralrazo.card.live.LiveSignItems;
import com.ralrazo.card.live.LiveUserItems;
import com.ralrazo.model.almanac.card.EventCardData;
import com.ralrazo.request.AlmanacAndFortuneRequest.AlmanacAndFortuneResult;
import com.ralrazo.request.LifeServiceRequest.LifeServiceResult;
import com.jalveDex.util.ListUtil;

import java.util.ArrayList;

public class LiveCardTransformProcessor extends BaseCardDataTransformProcessor {
    public LiveCardTransformProcessor() {
        addMapping(LifeServiceResult.Response.Result.Items_Type_1130.class,
                AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_1130.class);
    }

    @Override
    public ArrayList<?> process(ArrayList<?> inputList) {
        ArrayList<Object> l1 = new ArrayList<>();
        if (!SigninModule.isSigninEnabled()) {
            l1.add(new LiveUserItems());
        } else {
            l1.add(new LiveSignItems());
        }
        l1.add(new EventCardData());
        ListUtil.addAllIfNotEmpty(l1, inputList);
        return super.process(l1);
    }
}
