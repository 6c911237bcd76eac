/*
 * Sorts the raw video list into typed entries. Each element is turned back into JSON and read once
 * as a plain List to get its style. Unless that style is 10, the element is read again as
 * List_Style_7 and appended to listList.
 */
package com.ralrazo.request.SpecialParser;

import com.ralrazo.request.GetVideoListRequestRequest.GetVideoListRequestResult;
import com.google.gson.Gson;

public class GetVideoListRequestSpecialParser {
    public static void parser( GetVideoListRequestResult.Response response ){
        Gson gson = new Gson();
        if( response.data.list == null ){
            return;
        }
        for ( int i = 0; i < response.data.list.size(); i++ ){
            String jsonString = gson.toJson(response.data.list.get(i));

            GetVideoListRequestResult.Response.Data.List tmpList = gson.fromJson(jsonString, GetVideoListRequestResult.Response.Data.List.class);
            if( tmpList.style != 10 ){
                GetVideoListRequestResult.Response.Data.List_Style_7 tmp7 = gson.fromJson(jsonString, GetVideoListRequestResult.Response.Data.List_Style_7.class);
                // listList must already be non-null, and it is not cleared first, so calling
                // parser twice appends every entry again.
                response.data.listList.add(tmp7);
            }
        }
    }
}
