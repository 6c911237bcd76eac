/*
 * Uploads a file to a fixed community URL and parses the JSON reply into a
 * CommunityFileUploadResult with a url and id. The constructor fixes url, result holder and method
 * code. loadResponse fills the holder. requestBackground refuses params that fail checkParams, and
 * the typed listener splits the outcome into success and failure callbacks.
 */
package com.ralrazo.request.CommunityFileUploadRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class CommunityFileUploadRequest extends BaseRequest {

    public static final String URL = "https://weather-service.example/api/scene/file/upload";

    public CommunityFileUploadRequest() {
        url = URL;
        result = new CommunityFileUploadResult();
        requestMethod = 1;
        urlHasInit = true;
    }

    /**
     * Writes the fromJson output onto the CommunityFileUploadResult made in the constructor.
     */
    @Override
    public void loadResponse(String response) {
        ((CommunityFileUploadResult)result).response = fromJson(response,  CommunityFileUploadResult.Response.class);
    }

    public  CommunityFileUploadResult request(CommunityFileUploadRequestParams params) {
        return (CommunityFileUploadResult)super.request(params);
    }

    /**
     * With width, height and file listed as required, checkParams is the gate that can make this
     * return false before any upload starts.
     */
    public  boolean requestBackground(CommunityFileUploadRequestParams params, CommunityFileUploadOnResponseListener responseListener) {
        if (!params.checkParams( )) {
            return false;
        }

        return super.requestBackground(params, responseListener);
    }

    public static abstract class CommunityFileUploadOnResponseListener extends OnResponseListener {

        /**
         * Success or failure is decided by assumeSuccess alone. The result is cast to
         * CommunityFileUploadResult in both branches.
         */
        @Override
        public <Result extends RequestResult> void onComplete(boolean assumeSuccess, Result result) {
            if(assumeSuccess) {
                onRequestSuccess((CommunityFileUploadResult)result);
            } else{
                onRequestFail((CommunityFileUploadResult)result);
            }
        }

        public abstract void onRequestSuccess(CommunityFileUploadResult response);

        public abstract void onRequestFail(CommunityFileUploadResult response);

    }

}
