/*
 * Requests a video's play address. The constructor fixes the endpoint pattern and an empty
 * GetVideoPlayUrlRequestResult, and loadResponse maps the JSON body into that result. request or
 * requestBackground run the call through BaseRequest, and requestBackground stops early when
 * checkParams fails. The nested listener casts the completed result to this type and picks the
 * success or failure callback from the flag.
 */
package com.ralrazo.request.GetVideoPlayUrlRequestRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

/**
 * <code>
 * GetVideoPlayUrlRequestRequest request = new GetVideoPlayUrlRequestRequest();
 * request.request(new GetVideoPlayUrlRequestRequestParams().setSerialNo("xxxxxx2").setExtData("xxx3"));
 * <code/>
 */

public class GetVideoPlayUrlRequestRequest extends BaseRequest{

    /**
    * %s 处填入视频ID
    */
    public static final String URL = "https://api.example/api/video/%s/play?extData=eyJjaGFubmVsX2lkIjoiMiJ9&serialNo=ffkhfahrwefvff";

    public GetVideoPlayUrlRequestRequest(){
        url = URL;
        result = new GetVideoPlayUrlRequestResult();
        requestMethod = 0;
        urlHasInit = true;
    }

    /**
     * The cast holds because result was set to a GetVideoPlayUrlRequestResult in the constructor.
     */
    @Override
    public void loadResponse(String response) {
        ((GetVideoPlayUrlRequestResult)result).response = fromJson(response, GetVideoPlayUrlRequestResult.Response.class);
    }

    public GetVideoPlayUrlRequestResult request(GetVideoPlayUrlRequestRequestParams params){
        return (GetVideoPlayUrlRequestResult)super.request(params);
    }

    public boolean requestBackground(GetVideoPlayUrlRequestRequestParams params, GetVideoPlayUrlRequestOnResponseListener successLoadListener){
        if(params.checkParams() == false){
            return false;
        }
        return super.requestBackground(params, successLoadListener);
    }

    public static abstract class GetVideoPlayUrlRequestOnResponseListener extends OnResponseListener {
        public abstract void onRequestFail(GetVideoPlayUrlRequestResult result);
        public abstract void onRequestSuccess(GetVideoPlayUrlRequestResult result);
        @Override
        public <Result extends RequestResult> void onComplete(boolean success, Result result) {
            // This listener only fits requests whose result is a GetVideoPlayUrlRequestResult; any
            // other type raises ClassCastException at the cast.
            if(success)
                onRequestSuccess((GetVideoPlayUrlRequestResult) result);
            else
                onRequestFail((GetVideoPlayUrlRequestResult) result);
        }
    }
}
