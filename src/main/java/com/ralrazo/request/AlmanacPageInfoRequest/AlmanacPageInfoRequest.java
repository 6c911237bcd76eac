/*
 * Fetches the almanac page description with a GET to a fixed URL and turns the reply into an
 * AlmanacPageInfoResult whose itemsList holds one typed object per recognised entry. The base
 * request calls loadResponse with the raw body. loadResponse parses the top-level Response, then
 * sorts each entry of the untyped items list by its numeric type into the matching Items_Type_*
 * class, going one level deeper for type 9101. request returns the shared result cast to the
 * concrete type. requestBackground checks the params before handing them and a typed listener to
 * the base class.
 */
package com.ralrazo.request.AlmanacPageInfoRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class AlmanacPageInfoRequest extends BaseRequest {
    public static final String URL = "https://weatherapi.calendar.example/api/almanac";

    public AlmanacPageInfoRequest() {
        url = URL;
        result = new AlmanacPageInfoResult();
        // 0 = GET
        requestMethod = 0;
        urlHasInit = true;
    }

    @Override
    public void loadResponse(String response) {
        // The result object was installed by the constructor, so this cast matches; the freshly
        // parsed Response is then assigned into it.
        AlmanacPageInfoResult typeResult = (AlmanacPageInfoResult) this.result;
        typeResult.response = fromJson(response, AlmanacPageInfoResult.Response.class);

        // Without an items array there is nothing to sort, and itemsList gets no entries.
        if (typeResult.response.items == null) {
            return;
        }

        // Each raw item is re-serialized and parsed again into the class matching its type
        for (int i = 0; i < typeResult.response.items.size(); i++) {
            // Because items is a raw List, its elements are not instances of the item classes.
            // Turning each one back into JSON lets it be read twice: first as the bare Items base
            // to learn its type, then as the concrete class.
            String json = gson.toJson(typeResult.response.items.get(i));
            AlmanacPageInfoResult.Response.Items item = fromJson(json, AlmanacPageInfoResult.Response.Items.class);

            // An element that yields no Items is skipped, and the rest of the list is still
            // processed.
            if (item == null) {
                continue;
            }
            // Types with no case, such as 42, fall out of the switch and add nothing, so itemsList
            // keeps only recognised entries, in the order the server sent them; for example [600,
            // 42, 9101] gives [Items_Type_600, Items_Type_9101].
            switch (item.type) {
                case 600:
                    AlmanacPageInfoResult.Response.Items_Type_600 type600 = fromJson(json, AlmanacPageInfoResult.Response.Items_Type_600.class);
                    typeResult.response.itemsList.add(type600);
                    break;
                case 1130:
                    AlmanacPageInfoResult.Response.Items_Type_1130 type1130 = fromJson(json, AlmanacPageInfoResult.Response.Items_Type_1130.class);
                    typeResult.response.itemsList.add(type1130);
                    break;
                case 1140:
                    AlmanacPageInfoResult.Response.Items_Type_1140 type1140 = fromJson(json, AlmanacPageInfoResult.Response.Items_Type_1140.class);
                    typeResult.response.itemsList.add(type1140);
                    break;
                case 1110:
                    AlmanacPageInfoResult.Response.Items_Type_1110 type1110 = fromJson(json, AlmanacPageInfoResult.Response.Items_Type_1110.class);
                    typeResult.response.itemsList.add(type1110);
                    break;
                case 1120:
                    AlmanacPageInfoResult.Response.Items_Type_1120 type1120 = fromJson(json, AlmanacPageInfoResult.Response.Items_Type_1120.class);
                    typeResult.response.itemsList.add(type1120);
                    break;
                case 1900:
                    AlmanacPageInfoResult.Response.Items_Type_1900 type1900 = fromJson(json, AlmanacPageInfoResult.Response.Items_Type_1900.class);
                    typeResult.response.itemsList.add(type1900);
                    break;
                case 2200:
                    AlmanacPageInfoResult.Response.Items_Type_2200 type2200 = fromJson(json, AlmanacPageInfoResult.Response.Items_Type_2200.class);
                    typeResult.response.itemsList.add(type2200);
                    break;
                case 701:
                    AlmanacPageInfoResult.Response.Items_Type_701 type701 = fromJson(json, AlmanacPageInfoResult.Response.Items_Type_701.class);
                    typeResult.response.itemsList.add(type701);
                    break;
                case 9101:
                    AlmanacPageInfoResult.Response.Items_Type_9101 type9101 = fromJson(json, AlmanacPageInfoResult.Response.Items_Type_9101.class);
                    // A 9101 entry without nested items is still kept, with its own itemsList left
                    // empty.
                    if (type9101.items == null) {
                        typeResult.response.itemsList.add(type9101);
                        break;
                    }
                    // Nested entries go through the same two-step parse, and only type 2000 is
                    // kept, so nested types [2000, 5] leave one Items_Type_2000 in
                    // type9101.itemsList.
                    for (int j = 0; j < type9101.items.size(); j++) {
                        String json2000 = gson.toJson(type9101.items.get(j));
                        AlmanacPageInfoResult.Response.Items_Type_9101.Items typeItem = fromJson(json2000, AlmanacPageInfoResult.Response.Items_Type_9101.Items.class);
                        if (typeItem == null) {
                            continue;
                        }
                        switch (typeItem.type) {
                            case 2000:
                                AlmanacPageInfoResult.Response.Items_Type_9101.Items_Type_2000 type2000 = fromJson(json2000, AlmanacPageInfoResult.Response.Items_Type_9101.Items_Type_2000.class);
                                type9101.itemsList.add(type2000);
                                break;
                            default:
                                break;
                        }
                    }
                    // The 9101 entry is added only after its children are filled in, at the
                    // position it held in the response.
                    typeResult.response.itemsList.add(type9101);
                    break;
            }
        }
    }

    /**
     * Runs the request through the base class and casts its result; the cast holds because the
     * constructor installs an AlmanacPageInfoResult.
     */
    public AlmanacPageInfoResult request(AlmanacPageInfoRequestParams almanacPageInfoReqestParams) {
        return (AlmanacPageInfoResult) super.request(almanacPageInfoReqestParams);
    }

    public boolean requestBackground(AlmanacPageInfoRequestParams almanacPageInfoReqestParams, AlmanacPageInfoOnResponseListener onResponseListener) {
        // Invalid params stop here with false before anything reaches the base class, so the
        // listener is never called in that case.
        if (!almanacPageInfoReqestParams.checkParams()) {
            return false;
        }

        return super.requestBackground(almanacPageInfoReqestParams, onResponseListener);
    }

    /**
     * Callers subclass this to receive typed callbacks: onComplete forwards the one result object
     * to onRequestSuccess or onRequestFail according to the success flag, casting it to
     * AlmanacPageInfoResult in both branches.
     */
    public abstract static class AlmanacPageInfoOnResponseListener extends OnResponseListener {
        @Override
        public <Result extends RequestResult> void onComplete(boolean success, Result result) {
            if (success) {
                onRequestSuccess((AlmanacPageInfoResult) result);
            } else {
                onRequestFail((AlmanacPageInfoResult) result);
            }
        }

        public abstract void onRequestSuccess(AlmanacPageInfoResult result);

        public abstract void onRequestFail(AlmanacPageInfoResult result);
    }
}
