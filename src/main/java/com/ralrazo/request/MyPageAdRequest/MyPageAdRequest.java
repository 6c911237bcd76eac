/*
 * Requests page ad cards and turns their loosely typed JSON into card objects. loadResponse parses
 * the body into MyPageAdResult.Response, whose items list holds untyped entries, then converts
 * each entry into a typed card collected in itemsList. The constructor sets a relative URL, a
 * MyPageAdResult and requestMethod 0, and the listener's onComplete casts that same result for its
 * callbacks.
 */
package com.ralrazo.request.MyPageAdRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class MyPageAdRequest extends BaseRequest {
    public MyPageAdRequest() {
        super();

        this.url = URL;
        this.result = new MyPageAdResult();
        this.requestMethod = 0;
        this.urlHasInit = true;
    }


    @Override
    public void loadResponse(String res) {
        MyPageAdResult result = (MyPageAdResult) this.result;
        result.response = fromJson(res, com.ralrazo.request.MyPageAdRequest.MyPageAdResult.Response.class);

        com.ralrazo.request.MyPageAdRequest.MyPageAdResult.Response response = result.response;
        // With no items array in the body, itemsList is left unchanged, so callers see no new
        // cards.
        if (response.items == null) {
            return;
        }
        // Each raw item is re-serialized and parsed again as the concrete card type matching its "type".
        for (int i = 0; i < response.items.size(); i++) {
            // Gson reads a raw List's elements as generic maps, so each is written back to JSON
            // and parsed again: first as the base Items to read its type, then as the matching
            // subclass.
            String resStr = gson.toJson(response.items.get(i));
            com.ralrazo.request.MyPageAdRequest.MyPageAdResult.Response.Items items = fromJson(resStr, com.ralrazo.request.MyPageAdRequest.MyPageAdResult.Response.Items.class);
            // Only type 5300 is mapped; an entry of any other type, say 7, is read but not added,
            // so a body with one of each yields a single card.
            if (items.type == 5300) {
                com.ralrazo.request.MyPageAdRequest.MyPageAdResult.Response.Items_Type_5300 items_type_5300 = fromJson(resStr, com.ralrazo.request.MyPageAdRequest.MyPageAdResult.Response.Items_Type_5300.class);
                response.itemsList.add(items_type_5300);
            }
        }
    }

    public MyPageAdResult request(com.ralrazo.request.MyPageAdRequest.MyPageAdRequestParams params) {
        return (com.ralrazo.request.MyPageAdRequest.MyPageAdResult) super.request(params);
    }

    public boolean requestBackground(com.ralrazo.request.MyPageAdRequest.MyPageAdRequestParams params, final MyPageAdOnResponseListener onResponseListener) {
        if (!params.checkParams())
            return false;

        return super.requestBackground(params, onResponseListener);
    }


    public static final String URL = "/api/?act=122";


    public abstract static class MyPageAdOnResponseListener extends OnResponseListener {

        @Override
        public <Result extends RequestResult> void onComplete(boolean success, Result result) {
            if (success)
                onRequestSuccess((com.ralrazo.request.MyPageAdRequest.MyPageAdResult) result);
            else
                onRequestFail((com.ralrazo.request.MyPageAdRequest.MyPageAdResult) result);
        }

        public abstract void onRequestSuccess(com.ralrazo.request.MyPageAdRequest.MyPageAdResult result);

        public abstract void onRequestFail(com.ralrazo.request.MyPageAdRequest.MyPageAdResult result);

    }

}
