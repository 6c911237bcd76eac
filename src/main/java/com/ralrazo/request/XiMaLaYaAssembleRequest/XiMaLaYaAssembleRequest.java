/*
 * Wraps the audio assemble endpoint in the shared request base. The constructor fixes the URL,
 * result holder and method code 0. loadResponse parses the reply into
 * XiMaLaYaAssembleResult.Response, and the typed overloads cast the base results back. The nested
 * listener converts the base completion call into typed success and failure callbacks.
 */
package com.ralrazo.request.XiMaLaYaAssembleRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class XiMaLaYaAssembleRequest extends BaseRequest{
    public static final String URL = "https://api.calendar.example/api/audio/ximalaya/assemble";

    public XiMaLaYaAssembleRequest() {
        url = URL;
        result =new XiMaLaYaAssembleResult();
        requestMethod = 0;
        urlHasInit = true;
    }

    @Override
    public void loadResponse(String responseData) {
        ((XiMaLaYaAssembleResult)result).response = fromJson(responseData, XiMaLaYaAssembleResult.Response.class);
    }

    public XiMaLaYaAssembleResult request(XiMaLaYaAssembleRequestParams params){
        return (XiMaLaYaAssembleResult)super.request(params);
    }

    /**
     * When checkParams fails, returns false before the base is involved; otherwise it forwards the
     * parameters and listener and returns whatever the base returns.
     */
    public boolean requestBackground(XiMaLaYaAssembleRequestParams params, XiMaLaYaAssembleOnResponseListener listener){
        if(!params.checkParams()){
            return false;
        }
        return super.requestBackground(params,listener);
    }

    public static abstract class XiMaLaYaAssembleOnResponseListener extends OnResponseListener{
        //使用abstract类 使其子类必须重载两个方法

        @Override
        public   <Result extends RequestResult> void onComplete(boolean success, Result result) {
            if(success){
                onRequestSuccess((XiMaLaYaAssembleResult)result);
            }else {
                onRequestFail((XiMaLaYaAssembleResult)result);
            }
        }

        public abstract void onRequestSuccess(XiMaLaYaAssembleResult result);
        public abstract void onRequestFail(XiMaLaYaAssembleResult result);
    }
}
