/*
 * Requests the card configuration for the forty-days weather screen and turns its loosely typed
 * item list into concrete card objects. The constructor presets the URL and an empty
 * FortyDaysWeatherCardResult. loadResponse parses the response text and then converts each raw
 * item into itemList according to its type field. The typed request and requestBackground methods
 * forward to BaseRequest and cast the result back. The nested listener splits the base callback
 * into success and failure calls.
 */
package com.ralrazo.request.FortyDaysWeatherCardRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class FortyDaysWeatherCardRequest extends BaseRequest {

    public static final String URL = "https://api.weather.example/api/configs";

    public FortyDaysWeatherCardRequest() {
        url = URL;
        result = new FortyDaysWeatherCardResult();
        requestMethod = 0;
        urlHasInit = true;
    }

    public static abstract class FortyDaysWeatherCardOnResponseListener extends OnResponseListener {

        @Override
        public  <Result extends RequestResult> void onComplete(boolean isSuccess, Result result) {
            if (isSuccess) {
                onRequestSuccess((FortyDaysWeatherCardResult) result);
            } else {
                onRequestFail((FortyDaysWeatherCardResult) result);
            }
        }

        public abstract void onRequestSuccess(FortyDaysWeatherCardResult result);
        public abstract void onRequestFail(FortyDaysWeatherCardResult result);

    }

    @Override
    public void loadResponse(String resultStr) {
        ((FortyDaysWeatherCardResult) result).response = fromJson(resultStr, FortyDaysWeatherCardResult.Response.class);
        FortyDaysWeatherCardResult.Response response = ((FortyDaysWeatherCardResult) result).response;
        // With no item array the method stops here and leaves itemList empty.
        if (response.result.item == null) {
            return;
        }
        // Each raw item is serialized back to JSON and parsed again into the class matching its type
        for (int i = 0; i < response.result.item.size(); i++) {
            // Gson reads the elements of the raw List as generic maps, so toJson recovers the JSON
            // text of one item for the typed parses below.
            String itemJson = gson.toJson(response.result.item.get(i));
            // This first parse only reads the shared base fields, chiefly type, to pick the
            // concrete class.
            FortyDaysWeatherCardResult.Response.Result.Item item = fromJson(itemJson, FortyDaysWeatherCardResult.Response.Result.Item.class);
            if (item == null) {
                continue;
            }
            // Known types are appended in their original order and any other type is dropped. For
            // items of types 202, 999 and 4001, itemList ends with two entries: an Item_Type_202
            // and then an Item_Type_4001.
            switch (item.type) {
                case 202: {
                    FortyDaysWeatherCardResult.Response.Result.Item_Type_202 typedItem = fromJson(itemJson, FortyDaysWeatherCardResult.Response.Result.Item_Type_202.class);
                    response.result.itemList.add(typedItem);
                    break;
                }
                case 4001: {
                    FortyDaysWeatherCardResult.Response.Result.Item_Type_4001 typedItem = fromJson(itemJson, FortyDaysWeatherCardResult.Response.Result.Item_Type_4001.class);
                    response.result.itemList.add(typedItem);
                    break;
                }
                case 4002: {
                    FortyDaysWeatherCardResult.Response.Result.Item_Type_4002 typedItem = fromJson(itemJson, FortyDaysWeatherCardResult.Response.Result.Item_Type_4002.class);
                    response.result.itemList.add(typedItem);
                    break;
                }
                case 4003: {
                    FortyDaysWeatherCardResult.Response.Result.Item_Type_4003 typedItem = fromJson(itemJson, FortyDaysWeatherCardResult.Response.Result.Item_Type_4003.class);
                    response.result.itemList.add(typedItem);
                    break;
                }
                default:
                    break;
            }
        }
    }

    public FortyDaysWeatherCardResult request(FortyDaysWeatherCardRequestParams params) {
        return (FortyDaysWeatherCardResult) super.request(params);
    }

    public boolean requestBackground(FortyDaysWeatherCardRequestParams params, FortyDaysWeatherCardOnResponseListener listener) {
        // Rejected params return false without starting a request.
        if (!params.checkParams()) {
            return false;
        }
        return super.requestBackground(params, listener);
    }
}
