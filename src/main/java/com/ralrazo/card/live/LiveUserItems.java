/*
 * A result item whose constructor sets the inherited type field to 90601.
 */
package com.ralrazo.card.live;

import android.support.annotation.Keep;

import com.ralrazo.request.LifeServiceRequest.LifeServiceResult;

@Keep
public class LiveUserItems extends LifeServiceResult.Response.Result.Items {

    public LiveUserItems() {
        type = 90601;
    }
}
