/*
 * Fetches the channel list from a fixed URL and parses the JSON reply into a
 * CommunityChannelsResult. The caller receives it directly from request or through a
 * CommunityChannelsOnResponseListener. The constructor must have set url, the result holder and
 * the method code before loadResponse can fill that holder.
 */
package com.ralrazo.request.CommunityChannelsRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class CommunityChannelsRequest extends BaseRequest {

    public static final String URL = "https://weather-service.example/api/scene/channels";

    public CommunityChannelsRequest() {
        url = URL;
        result = new CommunityChannelsResult();
        requestMethod = 0;
        urlHasInit = true;
    }

    /**
     * The cast holds because the constructor put a CommunityChannelsResult into result.
     */
    @Override
    public void loadResponse(String response) {
        ((CommunityChannelsResult)result).response = fromJson(response,  CommunityChannelsResult.Response.class);
    }

    public  CommunityChannelsResult request(CommunityChannelsRequestParams params) {
        return (CommunityChannelsResult)super.request(params);
    }

    /**
     * A failed checkParams, for example when hasLocation was never set, ends the call here with
     * false.
     */
    public  boolean requestBackground(CommunityChannelsRequestParams params, CommunityChannelsOnResponseListener responseListener) {
        if (!params.checkParams( )) {
            return false;
        }

        return super.requestBackground(params, responseListener);
    }

    public static abstract class CommunityChannelsOnResponseListener extends OnResponseListener {

        /**
         * Only the assumeSuccess flag decides which abstract callback runs. Subclasses supply both
         * callbacks.
         */
        @Override
        public <Result extends RequestResult> void onComplete(boolean assumeSuccess, Result result) {
            if(assumeSuccess) {
                onRequestSuccess((CommunityChannelsResult)result);
            } else{
                onRequestFail((CommunityChannelsResult)result);
            }
        }

        public abstract void onRequestSuccess(CommunityChannelsResult response);

        public abstract void onRequestFail(CommunityChannelsResult response);

    }

}
