/*
 * Sends a request to a photo URL template with two %s slots, parses the JSON reply into a
 * CommandSwitchResult and hands it to a typed listener. The constructor sets url, result and
 * method code before any call, loadResponse fills that result, and request and requestBackground
 * narrow the base calls to this class's types.
 */
package com.ralrazo.request.CommandSwitchRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class CommandSwitchRequest extends BaseRequest {

    public static final String URL = "https://photo-service.example/scenes/%s/photos/%s";

    public CommandSwitchRequest() {
        url = URL;
        result = new CommandSwitchResult();
        requestMethod = 2;
        urlHasInit = true;
    }

    /**
     * Stores the fromJson output on the CommandSwitchResult created in the constructor.
     */
    @Override
    public void loadResponse(String response) {
        ((CommandSwitchResult)result).response = fromJson(response,  CommandSwitchResult.Response.class);
    }

    public  CommandSwitchResult request(CommandSwitchRequestParams params) {
        return (CommandSwitchResult)super.request(params);
    }

    /**
     * Returns false without reaching the base method when checkParams rejects params. params must
     * not be null.
     */
    public  boolean requestBackground(CommandSwitchRequestParams params, CommandSwitchOnResponseListener responseListener) {
        if (!params.checkParams( )) {
            return false;
        }

        return super.requestBackground(params, responseListener);
    }

    public static abstract class CommandSwitchOnResponseListener extends OnResponseListener {

        /**
         * assumeSuccess chooses onRequestSuccess or onRequestFail, and both receive the result
         * cast to CommandSwitchResult.
         */
        @Override
        public <Result extends RequestResult> void onComplete(boolean assumeSuccess, Result result) {
            if(assumeSuccess) {
                onRequestSuccess((CommandSwitchResult)result);
            } else{
                onRequestFail((CommandSwitchResult)result);
            }
        }

        public abstract void onRequestSuccess(CommandSwitchResult response);

        public abstract void onRequestFail(CommandSwitchResult response);

    }

}
