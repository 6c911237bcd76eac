/*
 * Fetches the life-service card page and turns its body into typed card objects. loadResponse
 * first parses the JSON into LifeServiceResult.Response. It then passes the raw items list and the
 * result's itemsList to CardParser.parseCards, which fills itemsList. requestBackground refuses to
 * start when checkParams fails, and the nested listener casts results back to LifeServiceResult.
 */
package com.ralrazo.request.LifeServiceRequest;

import com.ralrazo.card.CardParser;
import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

import java.util.List;

// 生活服务卡片
public class LifeServiceRequest extends BaseRequest {

    public static final String URL = "https://weatherapi.calendar.example/api/page/lifeservice";

    public LifeServiceRequest() {
        url = URL;
        result = new LifeServiceResult();
        requestMethod = 0;
        urlHasInit = true;
    }

    @Override
    public void loadResponse(String responseStr) {
        ((LifeServiceResult) result).response = fromJson(responseStr, LifeServiceResult.Response.class);

        // Assumes the body yields a result object: a null response or result throws
        // NullPointerException here.
        LifeServiceResult.Response.Result lifeServiceResult = ((LifeServiceResult) result).response.result;
        List items = lifeServiceResult.items;
        // Without items, CardParser is not called, so itemsList is left untouched.
        if (items == null) {
            return;
        }

        CardParser.parseCards(lifeServiceResult.itemsList, items);
    }

    public LifeServiceResult request(LifeServiceRequestParams params) {
        return (LifeServiceResult) super.request(params);
    }

    public boolean requestBackground(LifeServiceRequestParams params, LifeServiceOnResponseListener onResponseListener) {
        if (!params.checkParams()) {
            return false;
        }
        return super.requestBackground(params, onResponseListener);
    }

    public static abstract class LifeServiceOnResponseListener extends OnResponseListener {

        @Override
        public <Result extends RequestResult> void onComplete(boolean success, Result result) {
            if (success) {
                onRequestSuccess((LifeServiceResult) result);
            } else {
                onRequestFail((LifeServiceResult) result);
            }
        }

        public abstract void onRequestSuccess(LifeServiceResult result);

        public abstract void onRequestFail(LifeServiceResult result);
    }
}
