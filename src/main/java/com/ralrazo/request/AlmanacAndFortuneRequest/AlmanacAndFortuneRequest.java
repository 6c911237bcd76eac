/*
 * Requests almanac, fortune and wellness cards from a fixed endpoint and turns the JSON reply into
 * an AlmanacAndFortuneResult. The constructor presets url, the result object and the request
 * settings, so callers only supply params. request and requestBackground both pass params to the
 * base class, and requestBackground first rejects invalid params. loadResponse parses the reply
 * into result.response, then fills the three typed card lists from their raw counterparts.
 * loadAlmanacListData maps raw items to card subclasses by their numeric type.
 */
package com.ralrazo.request.AlmanacAndFortuneRequest;

import com.ralrazo.card.BaseCardData;
import com.ralrazo.card.CardParser;
import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

import java.util.ArrayList;
import java.util.List;

public class AlmanacAndFortuneRequest extends BaseRequest {

    public static final String URL = "https://weatherapi.example/api/almanac/v2";

    /**
     * The result is created here, before any request is made; loadResponse, request and the
     * listener all cast it back to AlmanacAndFortuneResult, so it must stay of that type.
     */
    public AlmanacAndFortuneRequest() {
        url = URL;
        result = new AlmanacAndFortuneResult();
        requestMethod = 0;
        urlHasInit = true;
    }

    @Override
    public void loadResponse(String json) {
        // The JSON must contain a result object, because response and its result are dereferenced
        // without checks.
        AlmanacAndFortuneResult result = (AlmanacAndFortuneResult)(this.result);
        result.response = fromJson(json, AlmanacAndFortuneResult.Response.class);
        AlmanacAndFortuneResult.Response.Result resultData = result.response.result;
        // Each call pairs a transient typed list with the raw list parsed from the same section,
        // in the order almanac, fortune, wellness.
        CardParser.parseCards(resultData.almanacItemsList, resultData.almanacItems);
        CardParser.parseCards(resultData.fortuneItemsList, resultData.fortuneItems);
        CardParser.parseCards(resultData.wellnessItemsList, resultData.wellnessItems);
    }

    // Deserializes each raw item into the card class that matches its type
    private void loadAlmanacListData(ArrayList<BaseCardData> list, List data) {
        if (data == null) {
            return;
        }
        for (int i = 0; i < data.size(); i++) {
            // Each raw element is turned back into JSON so it can be parsed again with a concrete
            // card class.
            String json = gson.toJson(data.get(i));
            // This first pass reads only the common fields, chiefly type; the same JSON is parsed
            // a second time into the matching subclass below.
            AlmanacAndFortuneResult.Response.Result.Almanacitems baseCardData = fromJson(json, AlmanacAndFortuneResult.Response.Result.Almanacitems.class);
            if (baseCardData == null) {
                // An element that does not parse is skipped, and the rest of the list is still
                // processed.
                continue;
            }
            // A type with no case, such as 999, adds nothing, so the output keeps input order but
            // can be shorter. For example, type 1151 yields an Almanacitems_Type_1151 with
            // fetchUrl and bg filled.
            switch (baseCardData.type) {
                case 204:
                    list.add(fromJson(json, AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_204.class));
                    break;
                case 600:
                    list.add(fromJson(json, AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_600.class));
                    break;
                case 601:
                    list.add(fromJson(json, AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_601.class));
                    break;
                case 702:
                    list.add(fromJson(json, AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_702.class));
                    break;
                case 800:
                    list.add(fromJson(json, AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_800.class));
                    break;
                case 1110:
                    list.add(fromJson(json, AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_1110.class));
                    break;
                case 1120:
                    list.add(fromJson(json, AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_1120.class));
                    break;
                case 1130:
                    list.add(fromJson(json, AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_1130.class));
                    break;
                case 1150:
                    list.add(fromJson(json, AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_1150.class));
                    break;
                case 1151:
                    list.add(fromJson(json, AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_1151.class));
                    break;
                case 1170:
                    list.add(fromJson(json, AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_1170.class));
                    break;
                case 1313:
                    list.add(fromJson(json, AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_1313.class));
                    break;
                case 1341:
                    list.add(fromJson(json, AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_1341.class));
                    break;
                case 1360:
                    list.add(fromJson(json, AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_1360.class));
                    break;
                case 1900:
                    list.add(fromJson(json, AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_1900.class));
                    break;
                case 1910:
                    list.add(fromJson(json, AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_1910.class));
                    break;
                case 1920:
                    list.add(fromJson(json, AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_1920.class));
                    break;
            }
        }
    }

    /**
     * Narrows the base return value to this result type; the cast relies on the result set in the
     * constructor.
     */
    public AlmanacAndFortuneResult request(AlmanacAndFortuneRequestParams params) {
        return (AlmanacAndFortuneResult)super.request(params);
    }

    public abstract static class AlmanacAndFortuneOnResponseListener extends OnResponseListener {
        public abstract void onRequestSuccess(AlmanacAndFortuneResult result);

        public abstract void onRequestFail(AlmanacAndFortuneResult result);

        @Override
        public <Result extends RequestResult> void onComplete(boolean success, Result result) {
            if (success) {
                onRequestSuccess((AlmanacAndFortuneResult)result);
            } else {
                onRequestFail((AlmanacAndFortuneResult)result);
            }
        }
    }


    public boolean requestBackground(AlmanacAndFortuneRequestParams params, AlmanacAndFortuneOnResponseListener onResponseListener) {
        // Invalid params return false here before the base class receives the listener, so neither
        // callback fires.
        if (!params.checkParams()) {
            return false;
        }
        return super.requestBackground(params, onResponseListener);
    }

}
