/*
 * Fetches the video list. The constructor fixes the endpoint and creates an empty
 * GetVideoListRequestResult. loadResponse maps the JSON body into it and then hands the mapped
 * response to GetVideoListRequestSpecialParser, and request or requestBackground run the call
 * through BaseRequest. requestBackground refuses to start when the params fail checkParams. The
 * nested listener casts the finished result back to this type before picking the success or
 * failure callback.
 */
package com.ralrazo.request.GetVideoListRequestRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;
import com.ralrazo.request.SpecialParser.GetVideoListRequestSpecialParser;

/**
 * A request object use for get the video list
 * <code>
 *     GetVideoListRequestRequest request = new GetVideoListRequestRequest();
 *     request.request(new GetVideoListRequestRequestParams().setVi("xxxxxx1").setSerialNo("xxxxxx2").setBackdata("xxx3"));
 * <code/>
 */

public class GetVideoListRequestRequest extends BaseRequest{

    public static final String URL = "https://api.example/api/video/list";

    public GetVideoListRequestRequest(){
        url = URL;
        result = new GetVideoListRequestResult();
        requestMethod = 0;
        urlHasInit = true;
    }

    @Override
    public void loadResponse(String response) {
        ((GetVideoListRequestResult)result).response = fromJson(response, GetVideoListRequestResult.Response.class);
        // Runs after fromJson so the parser receives the already mapped response object held in
        // result.
        GetVideoListRequestSpecialParser.parser(((GetVideoListRequestResult)result).response);
    }

    public GetVideoListRequestResult request(GetVideoListRequestRequestParams params){
        return (GetVideoListRequestResult)super.request(params);
    }

    public boolean requestBackground(GetVideoListRequestRequestParams params, GetVideoListRequestOnResponseListener successLoadListener){
        // Returns false without calling BaseRequest when checkParams fails, so the listener is not
        // invoked in that case.
        if(params.checkParams() == false){
            return false;
        }
        return super.requestBackground(params, successLoadListener);
    }

    public static abstract class GetVideoListRequestOnResponseListener extends OnResponseListener {
        public abstract void onRequestFail(GetVideoListRequestResult result);
        public abstract void onRequestSuccess(GetVideoListRequestResult result);
        @Override
        public <Result extends RequestResult> void onComplete(boolean success, Result result) {
            if(success)
                onRequestSuccess((GetVideoListRequestResult) result);
            else
                onRequestFail((GetVideoListRequestResult) result);
        }
    }
}
