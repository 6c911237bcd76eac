/*
 * A result item whose constructor sets the inherited type field to 90602.
 */
package com.ralrazo.card.live;

import android.support.annotation.Keep;

import com.ralrazo.request.LifeServiceRequest.LifeServiceResult;

@Keep
public class LiveSignItems extends LifeServiceResult.Response.Result.Items {

    public LiveSignItems() {
        type = 90602;
    }
}
