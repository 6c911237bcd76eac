/*
 * Wraps the account id-map endpoint as a typed request. The constructor fixes the URL pattern and
 * a fresh GetOldUserIdResult, and loadResponse maps the body into that result's response field.
 * request or requestBackground send the call through BaseRequest. The nested listener turns the
 * generic completion callback into typed success and failure calls.
 */
package com.ralrazo.request.GetOldUserIdRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class GetOldUserIdRequest extends BaseRequest{

    /**
     * Holds one %s placeholder, so url starts as a format pattern rather than a finished address.
     */
    public static final String URL = "https://api.example/api/account/idmap/%s";

    public GetOldUserIdRequest(){
        url = URL;
        result = new GetOldUserIdResult();
        requestMethod = 0;
        urlHasInit = true;
    }

    /**
     * The cast is valid because the constructor stored a GetOldUserIdResult in result.
     */
    @Override
    public void loadResponse(String response) {
        ((GetOldUserIdResult)result).response = fromJson(response, GetOldUserIdResult.Response.class);
    }

    public GetOldUserIdResult request(GetOldUserIdRequestParams params){
        return (GetOldUserIdResult)super.request(params);
    }

    public boolean requestBackground(GetOldUserIdRequestParams params, GetOldUserIdOnResponseListener successLoadListener){
        if(params.checkParams() == false){
            return false;
        }
        return super.requestBackground(params, successLoadListener);
    }

    public static abstract class GetOldUserIdOnResponseListener extends OnResponseListener {
        public abstract void onRequestFail(GetOldUserIdResult result);
        public abstract void onRequestSuccess(GetOldUserIdResult result);
        @Override
        public <Result extends RequestResult> void onComplete(boolean success, Result result) {
            if(success)
                onRequestSuccess((GetOldUserIdResult) result);
            else
                onRequestFail((GetOldUserIdResult) result);
        }
    }
}
