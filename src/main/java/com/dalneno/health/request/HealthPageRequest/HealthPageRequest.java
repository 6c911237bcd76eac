/*
 * Fetches the health page and turns its mixed item list into typed objects. loadResponse first
 * parses the reply into HealthPageResult.Response, then reads each raw entry of wellnessItems,
 * learns its numeric type and parses it again as the matching Wellnessitems subclass, appending it
 * to wellnessItemsList. The raw list is left as Gson built it, next to the typed one. request and
 * requestBackground only narrow the base calls, and the listener splits the outcome into typed
 * hooks.
 */
package com.dalneno.health.request.HealthPageRequest;

import com.dalneno.health.request.BaseRequest;
import com.dalneno.health.request.OnResponseListener;
import com.dalneno.health.request.RequestResult;
import com.dalneno.health.request.HealthPageRequest.HealthPageResult.Response;

public class HealthPageRequest extends BaseRequest {
    public static final String URL = "https://api.example/api/wellness/page";

    public HealthPageRequest() {
        url = URL;
        result = new HealthPageResult();
        requestMethod = 0;
        urlHasInit = true;
    }

    @Override
    public void loadResponse(String data) {
        HealthPageResult self = ((HealthPageResult)result);
        // wellnessItems is a raw List, so Gson fills it with generic objects rather than
        // Wellnessitems, which is why the second pass below is needed.
        self.response = (Response) fromJson(data, HealthPageResult.Response.class);


        Response response = self.response;
        // With no items there is nothing to convert and wellnessItemsList stays empty.
        if(response.result.wellnessItems == null)
            return;
        // re-parse each raw item into the concrete class matching its type
        for(int i = 0; i < response.result.wellnessItems.size(); i++){
            // Serializing the raw entry back to JSON lets the same text be parsed twice, once for
            // its type and once as its concrete class.
            String json = gson.toJson(response.result.wellnessItems.get(i));
            Response.Result.Wellnessitems wellnessitems = (Response.Result.Wellnessitems) fromJson(json,
                    Response.Result.Wellnessitems.class);

            // Entries that parse to null are skipped instead of ending the loop.
            if(wellnessitems == null)
                continue;
            // Example: {"type":710,"fetchUrl":"..."} first yields type 710, then a
            // Wellnessitems_Type_710 with fetchUrl set; a type with no case here, such as 999, is
            // left out of wellnessItemsList.
            switch (wellnessitems.type){
                case 1310:
                    Response.Result.Wellnessitems_Type_1310 wellnessitems_type_1310 = (Response.Result.Wellnessitems_Type_1310) fromJson(json, Response.Result.Wellnessitems_Type_1310.class);
                    // Appending inside the loop keeps the typed list in the reply's order, minus
                    // the skipped entries.
                    response.result.wellnessItemsList.add(wellnessitems_type_1310);
                    break;
                case 601:
                    Response.Result.Wellnessitems_Type_601 wellnessitems_type_601 = (Response.Result.Wellnessitems_Type_601) fromJson(json, Response.Result.Wellnessitems_Type_601.class);
                    response.result.wellnessItemsList.add(wellnessitems_type_601);
                    break;
                case 600:
                    Response.Result.Wellnessitems_Type_600 wellnessitems_type_600 = (Response.Result.Wellnessitems_Type_600) fromJson(json, Response.Result.Wellnessitems_Type_600.class);
                    response.result.wellnessItemsList.add(wellnessitems_type_600);
                    break;
                case 710:
                    Response.Result.Wellnessitems_Type_710 wellnessitems_type_710 = (Response.Result.Wellnessitems_Type_710) fromJson(json, Response.Result.Wellnessitems_Type_710.class);
                    response.result.wellnessItemsList.add(wellnessitems_type_710);
                    break;
                case 1300:
                    Response.Result.Wellnessitems_Type_1300 wellnessitems_type_1300 = (Response.Result.Wellnessitems_Type_1300) fromJson(json, Response.Result.Wellnessitems_Type_1300.class);
                    response.result.wellnessItemsList.add(wellnessitems_type_1300);
                    break;
                case 1320:
                    Response.Result.Wellnessitems_Type_1320 wellnessitems_type_1320 = (Response.Result.Wellnessitems_Type_1320) fromJson(json, Response.Result.Wellnessitems_Type_1320.class);
                    response.result.wellnessItemsList.add(wellnessitems_type_1320);
                    break;
                case 1330:
                    Response.Result.Wellnessitems_Type_1330 wellnessitems_type_1330 = (Response.Result.Wellnessitems_Type_1330) fromJson(json, Response.Result.Wellnessitems_Type_1330.class);
                    response.result.wellnessItemsList.add(wellnessitems_type_1330);
                    break;
            }
        }
    }

    public HealthPageResult request(HealthPageRequestParams requestParams) {
        return (HealthPageResult) super.request(requestParams);
    }

    public boolean requestBackground(HealthPageRequestParams requestParams, HealthPageOnResponseListener onResponseListener) {
        // Bad params make this return false with no request made and no listener callback.
        if(!requestParams.checkParams())
            return false;

        return super.requestBackground(requestParams, onResponseListener);
    }
    public static abstract class HealthPageOnResponseListener extends OnResponseListener {
        @Override
        public <Result extends RequestResult> void onComplete(boolean result, Result requestResult) {
            // Success and failure both receive the result cast to HealthPageResult, so the hooks
            // need no cast of their own.
            if (result) {
                onRequestSuccess((HealthPageResult)requestResult);
            } else {
                onRequestFail((HealthPageResult)requestResult);
            }
        }

        public abstract void onRequestSuccess(HealthPageResult requestResult);

        public abstract void onRequestFail(HealthPageResult requestResult);
    }
}
